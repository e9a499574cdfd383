/*
 * Shows parsed comments in an Android list view, inflating one row layout per comment and caching
 * its three text views in a CommentHolder stored as the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JoyReading.R;

import java.util.List;

public class CommentAdater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BookCommentEntry> mData;
	public CommentAdater(Context context, List<BookCommentEntry> BookCommentEntries) {
		mInflater = LayoutInflater.from(context);
		mData = BookCommentEntries;
	}
	@Override
	public int getCount() {
		// Counts the caller's list as it stands, since the adapter keeps a reference to it.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    CommentHolder holder;
	    // A null convertView means there is no row to reuse, so a new one is inflated and given a
	    // holder.
	    if (convertView == null) {
	        holder = new CommentHolder();
	        convertView = mInflater.inflate(R.layout.store_book_detail_info_pinglun, null);
	        //初始化组件
	        holder.setCommentPerson((TextView) convertView.findViewById(R.id.commentPerson));
	        holder.setCommentTime((TextView) convertView.findViewById(R.id.commentTime));
	        holder.setEditorComment((TextView) convertView.findViewById(R.id.editorComment));
	        convertView.setTag(holder);
	    } else {
	        holder = (CommentHolder) convertView.getTag();
	    }
	    // String concatenation turns a null person or time into the text null; the time is
	    // followed by a fixed suffix before the comment body.
	    holder.getCommentPerson().setText(mData.get(position).getCommentPerson()+" ");

	    holder.getCommentTime().setText(mData.get(position).getCommentTime()+" 说:");

	    holder.getEditorComment().setText(mData.get(position).getEditorComment());
	    return convertView;
	}

}
