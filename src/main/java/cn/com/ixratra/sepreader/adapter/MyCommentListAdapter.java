/*
 * Fills comment list rows from a list of string-keyed maps, one map per row. Each row's cover
 * image is loaded by URL, and the map's fields are copied into text views.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentListAdapter extends WSBaseAdapter{

	private ArrayList<HashMap<String, Object>> items=null;
	private LayoutInflater myInflater=null;   
	private Context context = null;

	
	public MyCommentListAdapter(Context ct,
			ArrayList<HashMap<String, Object>> arr) {
		this.context = ct;
		this.items = arr;
	}
	@Override
	public int getCount() {
		// The size comes straight from the caller's list, which must not be null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused. The holder is
		// only attached as the view's tag.
		myInflater = LayoutInflater.from(context);
		View view = myInflater.inflate(R.layout.item_mycomment, null);

		HolderAdapter holder = new HolderAdapter();
		
		holder.ivItemBookImg = (ImageView)view.findViewById(R.id.iv_item_book_img);
		holder.tvComments = (TextView)view.findViewById(R.id.tv_item_common_content);
		holder.tvCommonTime = (TextView)view.findViewById(R.id.tv_commenttime);
		holder.tvDing = (TextView)view.findViewById(R.id.tv_ding);
		holder.tvCai = (TextView)view.findViewById(R.id.tv_cai);
		holder.tvBookId = (TextView)view.findViewById(R.id.tv_bookid);
		holder.tvBookImg = (TextView)view.findViewById(R.id.tv_bookimg);
		holder.tvBookName = (TextView)view.findViewById(R.id.tv_bookname);
		holder.tvAuthor = (TextView)view.findViewById(R.id.tv_bookauthor);
		
		HashMap<String, Object> map = items.get(position);
		// Content is the only field checked for null. The others go through string concatenation,
		// which renders a missing value as the text null.
		if(map.get("content")!=null){
			holder.tvComments.setText(map.get("content").toString());
		}
		// The coverimg value is loaded into the image view here and is also set as text on
		// tvBookImg below.
		WSSepReaderApp.imageLoader.displayImage(map.get("coverimg").toString(), holder.ivItemBookImg,options,new MyImageLoadingListener());
		holder.tvCommonTime.setText(map.get("date")+"");
		// Vote counts are wrapped in brackets, so a ding of 5 shows as (5).
		holder.tvDing.setText("("+map.get("ding")+")");
		holder.tvCai.setText("("+map.get("cai")+")");
		holder.tvBookId.setText(map.get("bookID")+"");
		holder.tvBookImg.setText(map.get("coverimg")+"");
		holder.tvBookName.setText(map.get("bookName")+"");
		holder.tvAuthor.setText(map.get("author")+"");
		view.setTag(holder);
		return view;
	}

	public static class HolderAdapter {
		ImageView ivItemBookImg;
		TextView tvComments;
		TextView tvCommonTime;
		TextView tvDing;
		TextView tvCai;
		TextView tvBookId;
		TextView tvBookImg;
		TextView tvBookName;
		TextView tvAuthor;
	}

}
