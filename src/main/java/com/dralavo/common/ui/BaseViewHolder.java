/*
 * Holds one ListView row and lets the adapter reach its child views by id, remembering each view
 * after its first lookup so that rebinding a recycled row skips findViewById.
 */
package com.dralavo.common.ui;

import android.util.SparseArray;
import android.view.View;

/** Row holder of {@link BaseListAdapter}; caches the row's views by id. */
public class BaseViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public BaseViewHolder(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
