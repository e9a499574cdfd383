/*
 * Gives one RecyclerView row typed access to its child views, looking each id up once per holder,
 * and offers chained setters for text and for images loaded with Glide.
 */
package com.dralavo.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/** Row holder of {@link BaseRecyclerViewAdapter}; caches the row's views by id. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public BaseRecyclerViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Loads a web address or a local file path into the ImageView. */
    public BaseRecyclerViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // A leading slash marks a local path, which is loaded as a File; anything else, null
        // included, goes to Glide as a string.
        if (url != null && url.startsWith("/")) {
            // ALL keeps both the source and the resized image in Glide's disk cache.
            Glide.with(mContext).load(new File(url)).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        } else {
            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        }
        return this;
    }
}
