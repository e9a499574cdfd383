/*
 * Turns a list into ListView rows: getCount and getItem read mList, and getView inflates a row
 * only when the ListView has none to recycle, then hands that row's holder to the subclass's
 * setView. A null list becomes an empty one, so the count is 0 rather than a failure. setList
 * replaces the list and asks the ListView to redraw.
 */
package com.dralavo.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter over a list: every row is {@code itemLayoutId}, filled by {@link #setView}. */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context mContext;
    protected List mList;
    protected int mItemLayoutId;

    public BaseListAdapter(Context context, List list, int itemLayoutId) {
        mContext = context;
        mList = list == null ? new ArrayList() : list;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void setView(int position, Object bean, BaseViewHolder viewHolder);

    public List getList() {
        return mList;
    }

    public void setList(List list) {
        mList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // A recycled row always carries the holder put on its tag when it was first inflated, so
        // the cast below finds it.
        if (convertView == null) {
            // false leaves the row unattached, since the ListView adds it itself; parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        setView(position, getItem(position), holder);
        return convertView;
    }
}
