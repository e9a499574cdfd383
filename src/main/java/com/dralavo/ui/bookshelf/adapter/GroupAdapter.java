/*
 * Shows the cover images of the books in one bookshelf group, at most four of them, inside a group
 * row's nested list.
 */
package com.dralavo.ui.bookshelf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.JoyReading.R;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.model.entity.BookEntity;

import java.util.List;

/**
 * 书籍分组适配器
 */
public class GroupAdapter extends BaseRecyclerViewAdapter<BookEntity>{

    public GroupAdapter(Context mContext, List<BookEntity> mDatas,
                        int layoutId, RecyclerView.LayoutManager layoutManager) {
        super(mContext,mDatas,layoutId,layoutManager);
    }

    @Override
    public void setView(int position, BookEntity item, final BaseRecyclerViewHolder holder) {
        holder.setImageUrl(R.id.group_img,item.getCoverimg()); //加载封面
    }


    /**
     * Caps the cell count at four, so a 2-column grid shows at most two rows: a null list gives 0,
     * 3 books give 3, and 7 books give 4, with covers taken from the first four list entries.
     */
    @Override
    public int getItemCount() {

        int count = 0;
        if (getList() == null){
            count = 0;
        }else if (getList().size() < 4){
            count = getList().size();
        }else{
            count = 4;
        }

        return count;
    }
}
