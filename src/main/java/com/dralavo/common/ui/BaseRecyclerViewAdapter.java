/*
 * Turns a typed list into RecyclerView rows. onCreateViewHolder inflates itemLayoutId into a
 * BaseRecyclerViewHolder, and onBindViewHolder passes the item at that position to the subclass's
 * setView and then wires the row's clicks to the registered listener. getList and setList share
 * the list by reference, so a caller that changes it must notify the adapter; a null list is
 * replaced by an empty one.
 */
package com.dralavo.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: every row is {@code itemLayoutId}, filled by
 * {@link #setView(int, Object, BaseRecyclerViewHolder)}; row clicks go to the
 * {@link OnItemClickLitener}.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(BaseRecyclerViewHolder holder, int position);

        void onItemLongClick(BaseRecyclerViewHolder holder, int position);
    }

    protected Context mContext;
    protected List<T> mList;
    protected int mItemLayoutId;
    protected RecyclerView.LayoutManager mLayoutManager;
    private OnItemClickLitener mOnItemClickLitener;

    public BaseRecyclerViewAdapter(Context context, List<T> list, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
        mContext = context;
        mList = list == null ? new ArrayList<T>() : list;
        mItemLayoutId = itemLayoutId;
        mLayoutManager = layoutManager;
    }

    public abstract void setView(int position, T item, BaseRecyclerViewHolder holder);

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, while the holder keeps mContext for its image loads.
        return new BaseRecyclerViewHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        setView(position, mList.get(position), holder);
        // Listeners are attached only if one is registered when the row is bound; a listener set
        // later reaches rows only after they are bound again, for example after setList.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that moved since binding
                    // reports where it is now, not where it was bound.
                    mOnItemClickLitener.onItemClick(holder, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder, holder.getLayoutPosition());
                    // Returning true consumes the long press, so the plain click does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
