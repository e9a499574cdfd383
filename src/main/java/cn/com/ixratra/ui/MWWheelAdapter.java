/*
 * A wheel text adapter over a list: each row is inflated from getResId's layout, and its text goes
 * into txtItemName. getItemText returns an empty string here, so rows show text only when a
 * subclass overrides it.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ixratra.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MWWheelAdapter<T> extends AbstractWheelTextAdapter{
	protected ArrayList<T> mItems;

	public MWWheelAdapter(Context context, ArrayList<T> items) {
        // No layout is given to the superclass; the item layout is set right after through
        // getResId, so subclasses can swap it by overriding that method.
        super(context, 0);
        if (items == null) {
        	// A null list becomes an empty one, so getItemsCount returns 0 rather than failing.
        	mItems = new ArrayList<T>();
        } else {
            // The caller's list is kept by reference, so later changes to it show up in
            // getItemsCount.
            mItems = items;
        }
        this.setItemResource(this.getResId());
        this.setItemTextResource(R.id.txtItemName);
    }
	
	public int getResId() {
		return R.layout.wdgt_wheel_item;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		return mItems.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return "";
	}
}
