/*
 * Renders comment rows without reading any list entry into the row. Every row only gets its arrow
 * image and a click that asks the ListItemViewSpi to switch to the book detail view.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.utils.ListItemViewSpi;

import com.JoyReading.R;

import java.util.List;

/**
 * 类描述：
 *展示评论的适配器
 */
public class PinlunItemAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<?> list;
	private ListItemViewSpi listItemViewSpi;
	
	public PinlunItemAdapter(Context context,List<?> list) {
		super();
		this.list=list;
		inflater=LayoutInflater.from(context);
	}

	public ListItemViewSpi getListItemViewSpi() {
		return listItemViewSpi;
	}

	public void setListItemViewSpi(ListItemViewSpi listItemViewSpi) {
		this.listItemViewSpi = listItemViewSpi;
	}
	
	/**
	 * Trims the list to its first 10 entries by removing from the end. A list of 14 loses its last
	 * 4, and a list of 10 or fewer is unchanged.
	 */
	public void removeMoreData(){
		while(list.size()>10){
			list.remove(list.size()-1);
		}
	}
	
	public List<?> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// The count is fixed at 20, independent of the list's size.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if(convertView==null){
			holdView=new HoldView();
			convertView=inflater.inflate(R.layout.item_comment_list,null);
			holdView.imgGo=(ImageView)convertView.findViewById(R.id.iv_comment_go);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView)convertView.getTag();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is fetched without a null check, so setListItemViewSpi must have
				// been called before any row is clicked. The position and item are passed as 0 and
				// null.
				getListItemViewSpi().switchBookDetailView(0,null, null);
			}
		});
		return convertView;
	}
	//评论书籍的列表
    class HoldView{
    	TextView tvNickname;
    	TextView tvContent;
    	TextView tvData;
    	ImageView imgGo;
    	ImageView imgCover;
    }
}
