/*
 * Base for drop-down adapters: refreshData swaps in a list and clamps the selected index, and each
 * row is a simple_list_item_1 showing the item's toString text.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表的适配器基类
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/** 列表项被选中 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list is held by reference, not copied. Clamp example: with 5 items, selIndex 7 becomes 4
	 * and -3 becomes 0; an empty list ends at -1.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the element's text, so getView shows each object's toString.
		return mObjects.get(pos).toString();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(pos).toString());
		return convertView;
	}
}
