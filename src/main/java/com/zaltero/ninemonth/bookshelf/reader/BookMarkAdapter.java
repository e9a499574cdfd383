/*
 * Adapts a list of strings to bookmark rows, with each string shown as its row's title. setData
 * copies the given list into the adapter's own list, and getView inflates reader_bookmark rows,
 * reusing recycled views through a ViewBookmarkHolder kept in the view tag. Each time a row is
 * bound, its position is passed to the AdapterClikcListener, so setListener must be called before
 * the list is displayed.
 */
package com.zaltero.ninemonth.bookshelf.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewBookmarkHolder mViewBookmarkHolder;
	private ArrayList<String> mDataList = new ArrayList<String>(0);
	private AdapterClikcListener mAdapterClikcListener;

	public BookMarkAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setListener(AdapterClikcListener listener) {
		mAdapterClikcListener = listener;
	}

	/**
	 * Copies into the adapter's own list instead of keeping the caller's list; null or empty input
	 * leaves it empty. It does not call notifyDataSetChanged, so callers must do that.
	 */
	public void setData(ArrayList<String> list) {
		if (mDataList == null) {
			mDataList = new ArrayList<String>(0);
		}

		if (mDataList.size() > 0) {
			mDataList.clear();
		}

		if (list != null && list.size() > 0) {
			mDataList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder field is reassigned on each call, so it refers only to the row currently
		// being bound.
		mViewBookmarkHolder = null;
		View view;
		if (convertView == null) {
			mViewBookmarkHolder = new ViewBookmarkHolder();
			view = mLayoutInflater
					.inflate(R.layout.reader_bookmark, null);
			mViewBookmarkHolder.mTitle = (TextView) view
					.findViewById(R.id.bookmark_title);
			mViewBookmarkHolder.mTime = (TextView) view
					.findViewById(R.id.bookmark_time);
			mViewBookmarkHolder.mInfo = (TextView) view
					.findViewById(R.id.bookmark_info);
			mViewBookmarkHolder.mImageView = (ImageView) view
					.findViewById(R.id.bookmark_next);
			view.setTag(mViewBookmarkHolder);
		} else {
			mViewBookmarkHolder = (ViewBookmarkHolder) convertView.getTag();
			view = convertView;
		}

		String node = (String) getItem(position);
		// Only the title is filled; the time, info and image views are never set here and keep
		// what the layout gives them.
		mViewBookmarkHolder.mTitle.setText(node);

		mAdapterClikcListener.onClickButton(position);

		return view;
	}

}
