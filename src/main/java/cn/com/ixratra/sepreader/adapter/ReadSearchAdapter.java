/*
 * Lists search results as a title plus a text snippet. The first match of the search term, held in
 * tag, is highlighted green through Html.fromHtml. Clicking a row hands its position and SearhItem
 * to the ListItemViewSpi, if one is set.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.SearhItem;
import cn.com.ixratra.sepreader.utils.ListItemViewSpi;

import com.JoyReading.R;

import java.util.List;

public class ReadSearchAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SearhItem> list;
	private ListItemViewSpi listItemViewSpi;
	private String tag;
	public ReadSearchAdapter(Context context,List<SearhItem> list) {
		super();
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	
	public String getTag() {
		return tag;
	}

	/**
	 * This is the search term used for highlighting. It must be set before rows are drawn, since
	 * getView calls indexOf and length on it.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public ListItemViewSpi getListItemViewSpi() {
		return listItemViewSpi;
	}

	public void setListItemViewSpi(ListItemViewSpi listItemViewSpi) {
		this.listItemViewSpi = listItemViewSpi;
	}
	
	/**
	 * Drops entries from the end until at most 10 remain, without notifying the list.
	 */
	public void removeMoreData(){
		while(list.size()>10){
			list.remove(list.size()-1);
		}
	}

	/**
	 * Replacing the list redraws immediately. A null list makes getCount return 0.
	 */
	public void setList(List<SearhItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public List<SearhItem> getList() {
		return list;
	}

	@Override
	public int getCount() {
		int size =0;
		if(list!=null){
			size = list.size();
		}
		return size;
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
		View view = null;
		if(list != null){
				HoldView holdView;
				if(convertView==null){
					holdView=new HoldView();
					convertView=inflater.inflate(R.layout.item_read_search,null);
					
					holdView.title=(TextView)convertView.findViewById(R.id.tv_item_read_search_title);
					holdView.text=(TextView)convertView.findViewById(R.id.tv_item_read_search_text);
					
					convertView.setTag(holdView);
				}else{
					holdView=(HoldView)convertView.getTag();
				}
				final SearhItem item =list.get(position);
				holdView.title.setText(item.getTitle());
				String txt = item.getText();
				// Worked case: text abcKEYdef with tag KEY gives index 3, so str1 is abc, str2 is
				// the coloured KEY and str3 is def. At index 0, str1 stays empty. When the term is
				// absent (index -1), str3 holds the whole text, unhighlighted. Only the first
				// occurrence is coloured.
				int index = txt.indexOf(getTag());
				int length = getTag().length();
				String str1 = "";
				if(index>0){
					str1= txt.substring(0,index);
				}
				// highlight the search keyword
				String str2 = index>=0 ? "<font color=\"#008000\">"+getTag()+"</font>" : "";
				String str3 = index>=0 ? txt.substring(index +length) : txt;
				// An ellipsis is appended in every case.
				String nText = str1+str2+str3+"...";
				holdView.text.setText(Html.fromHtml(nText));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListItemViewSpi spi = getListItemViewSpi();
						if(spi!=null){
							spi.switchBookDetailView(position, item, null);
						}
					}
				});
				view = convertView;
			}
		return view;
	}
    class HoldView{
    	TextView title;
    	TextView text;
    }
}
