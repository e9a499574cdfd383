/*
 * Lists the book groups reported by the BookController and applies the tapped group to each book
 * in LocalApp's shared selection. Two labels are special: "新建分组" opens CreateGroupDialogFragment
 * with this dialog's arguments, and "书架" clears the group of the selected books. After any
 * assignment the selection is emptied and the controller is told to refresh selection state and to
 * cancel dialogs. Every tap also dismisses this list.
 */
package com.dralavo.ui.bookshelf;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.fragment.BaseDialogFragment;

import java.util.Collection;
import java.util.List;

/**
 * [分组列表]
 */

public class GroupListDialogFragment extends BaseDialogFragment {

    /**
     * Kept as a field so the click handler can read the tapped label by position.
     */
    private BaseRecyclerViewAdapter<String> mAdapter;//分组Adapter
    public static GroupListDialogFragment newInstance() {
        GroupListDialogFragment fragment = new GroupListDialogFragment();
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return GroupListDialogFragment.class.getName();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_grouplist;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_no_window;
    }

    @Override
    protected void initParams(final View contentView, Dialog dialog) {
        contentView.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_recyclerview);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        List<String> nameList = LocalApp.getInstance().mBookController.getGroups();
        // The list height is 55dp per group, capped at half the screen height. Example: if 55dp
        // converts to 165 px, 4 groups give 660 px; on a 1920 px screen the cap is 960, so 660
        // stands, while 8 groups would give 1320 and be cut to 960.
        recyclerView.getLayoutParams().height = AppUtil.dip2px(getResources(), 55.0F);//此处获取所有分组列表并设置RecyclerView高度
        recyclerView.getLayoutParams().height = recyclerView.getLayoutParams().height * nameList.size();

        if (recyclerView.getLayoutParams().height > LocalApp.getInstance().mDisplayMetrics.heightPixels / 2) {
            recyclerView.getLayoutParams().height = LocalApp.getInstance().mDisplayMetrics.heightPixels / 2;
        }

        mAdapter = new BaseRecyclerViewAdapter<String>(getActivity(), nameList, R.layout.item_grouplist, recyclerView.getLayoutManager()) {

            @Override
            public void setView(int position, String item, BaseRecyclerViewHolder holder) {
                // The create row is recognised by its label alone, and only that row shows the
                // create icon.
                if ("新建分组".equals(item)) {
                    holder.getView(R.id.creategroup_icon).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.creategroup_icon).setVisibility(View.GONE);
                }
                holder.setText(R.id.creategroup_text, item);
            }

        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
            }

            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                String name = mAdapter.getList().get(position);
                if ("新建分组".equals(name)) {
                    // This dialog's arguments are passed on unchanged. The dismiss at the end of
                    // the handler closes this list while the create dialog stays open.
                    CreateGroupDialogFragment createGroupDialogFragment = CreateGroupDialogFragment.newInstance(getArguments());//此处为新建分组监听
                    createGroupDialogFragment.show(getFragmentManager());
                } else if ("书架".equals(name)) {//将已选择的书籍清除此书籍的分组信息
                    // Each selected book's group is cleared in memory, and all of them are then
                    // saved in one updateBook call before the selection map is emptied.
                    Collection<BookEntity> bookEntities = LocalApp.getInstance().mSelectBookEntitys.values();
                    for (BookEntity entity : bookEntities) {
                        entity.setGroup("");
                    }
                    LocalApp.getInstance().mBookController.updateBook(bookEntities);
                    LocalApp.getInstance().mSelectBookEntitys.clear();// 清空已选
                    // Both notifications run after the clear, so listeners see an empty selection.
                    LocalApp.getInstance().mBookController.notifySelectState();
                    LocalApp.getInstance().mBookController.notifyDialogCancel();
                } else {//将已选择的书籍修改分组为当前分组信息
                    // Same steps as the bookshelf branch, but each book gets the tapped name; with
                    // nothing selected, updateBook receives an empty collection.
                    Collection<BookEntity> bookEntities = LocalApp.getInstance().mSelectBookEntitys.values();
                    for (BookEntity bookEntity : bookEntities) {
                        bookEntity.setGroup(name);
                    }
                    LocalApp.getInstance().mBookController.updateBook(bookEntities);
                    LocalApp.getInstance().mSelectBookEntitys.clear();
                    LocalApp.getInstance().mBookController.notifySelectState();
                    LocalApp.getInstance().mBookController.notifyDialogCancel();
                }
                // Runs for every branch, the create-group case included.
                dismiss();
            }
        });
    }
}
