/*
 * Shows the items in a plain ListView, each drawn as its toString text. A tap first dismisses the
 * dialog, then reports the tapped row's view, item and position to the listener, if one is set.
 */
package com.dralavo.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A dialog listing items; tapping one closes it and reports the item. */
public class SimpleListDialog<T> extends Dialog {

    public interface OnItemClickListener<T> {
        /**
         * position is the row index, the same as the item's index in the list.
         */
        void onItemClick(View v, T item, int position);
    }

    private final List<T> mItems;
    private OnItemClickListener<T> mListener;

    public SimpleListDialog(Context context, List<T> items) {
        super(context);
        // The same list backs the adapter and the click lookup, so a position always maps to the
        // item shown there.
        mItems = items;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (mListener != null) mListener.onItemClick(view, mItems.get(position), position);
            }
        });
        setContentView(list);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }
}
