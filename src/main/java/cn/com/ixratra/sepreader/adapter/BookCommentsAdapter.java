/*
 * Renders a list of book comments, each a map keyed avatar, date, commentator, content, ding and
 * cai. getView inflates a fresh row per call and hides the divider under the last row only. It
 * starts the avatar load through the shared image loader, using the display options inherited from
 * WSBaseAdapter. Each field is written as text, falling back to an empty string when its key is
 * missing or null. The avatar URL and the ding and cai counts are also written into TextViews, so
 * the row itself carries those values.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *书籍评论列表
 */
public class BookCommentsAdapter extends WSBaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context = null;
	private boolean isEditable = false;
	private ArrayList<HashMap<String, Object>> items;

	public BookCommentsAdapter(Context ct, ArrayList<HashMap<String, Object>> arr) {
		this.context = ct;
		this.items = arr;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		myInflater = LayoutInflater.from(context);
		convertView = myInflater.inflate(R.layout.item_comment_list, null);
		
		final HolderAdapter holder = new HolderAdapter();
		
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tvCommentator = (TextView) convertView.findViewById(R.id.tv_commentator);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tvImgUrl = (TextView) convertView.findViewById(R.id.tv_imgurl);
		holder.tvDing = (TextView) convertView.findViewById(R.id.tv_ding);
		holder.tvCai = (TextView) convertView.findViewById(R.id.tv_cai);
		holder.contentDivider = convertView.findViewById(R.id.content_divider);
		
		//设置分割线可见性
		if(position == getCount() - 1){
			holder.contentDivider.setVisibility(View.GONE);
		}else{
			holder.contentDivider.setVisibility(View.VISIBLE);
		} 
		HashMap<String, Object> map = items.get(position);
		
		// A missing avatar becomes "", so displayImage always receives a non-null string.
		String iva = map.get("avatar") != null ? map.get("avatar").toString() : "";
		
		// Logs the avatar URL at error level for every row that is built.
		Log.e("头像地址", iva);
		WSSepReaderApp.imageLoader.displayImage(iva, holder.ivAvatar, options);// 头像
		
		if(map.get("date") != null){
			// Concatenating with "" turns whatever object the map holds into its string form.
			holder.tvDate.setText("" + map.get("date")); // txt_time
		}else{
			holder.tvDate.setText(""); 
		}
		if(map.get("commentator") != null){
			holder.tvCommentator.setText("" + map.get("commentator"));// name 
		}else{
			holder.tvCommentator.setText(""); 
		}
		if(map.get("content") != null){
			holder.tvContent.setText(map.get("content").toString());// txt_coment
		}else{
			holder.tvContent.setText("");
		}
		if(map.get("avatar") != null){
			// The avatar URL is kept in a TextView next to the image, alongside the ding and cai
			// counts below.
			holder.tvImgUrl.setText("" + map.get("avatar"));// avatar
		}else{
			holder.tvImgUrl.setText("");
		}
		if(map.get("ding") != null){
			holder.tvDing.setText("" + map.get("ding"));// dingnum
		}else{
			holder.tvDing.setText("");
		}
		if(map.get("cai") != null){
			holder.tvCai.setText("" + map.get("cai")); // cainum
		}else{
			holder.tvCai.setText("");
		}
		convertView.setTag(holder);
		
		return convertView;
	}

	private class HolderAdapter {
		ImageView ivAvatar; // 头像
		TextView tvDate;// 发布时间
		TextView tvCommentator; // 评论者
		TextView tvContent;// 评论内容
		TextView tvImgUrl;// 图片地址(储存)
		TextView tvDing;// 顶部分(储存)
		TextView tvCai;// 踩部分(储存)
		View contentDivider;
	}
}
