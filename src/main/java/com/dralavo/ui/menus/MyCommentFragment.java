/*
 * Lists the user's own comments in a pull-to-refresh recycler view, fetching them page by page
 * through SendActionHelper.getUserComments with a pageCount of 6. The first successful response
 * builds the adapter and a PageUtil from the total the response reports; later responses are
 * appended to the same list. A MultiStateView switches between loading, content and an error state
 * that also serves as the empty message. Tapping a row opens the comment detail screen with that
 * Comment.
 */
package com.dralavo.ui.menus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Comment;
import com.dralavo.model.httpmsg.Usercomments;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.dralavo.ui.menus
 * @Description: 我的评论
 */
public class MyCommentFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * MultiStateView
     */
    @Bind(R.id.stateview_mycomment)
    protected MultiStateView mStateView;
    /**
     * 评论的列表view
     */
    @Bind(R.id.recyc_comment)
    protected PullLoadMoreRecyclerView mRecyclerView;
    /**
     * 评论的适配器
     */
    private MyCommentAdapter mAdapter;
    /**
     * PageUtil 方便加载更多
     */
    private PageUtil mPageUtil;

    public static MyCommentFragment newInstance() {
        Bundle args = new Bundle();
        MyCommentFragment fragment = new MyCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycomment;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().showLeftBack();
        getBaseActivity().setCenterTitleText(R.string.my_comment);
        // The screen starts in the loading state and requests page 1 right away.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setPullLoadMoreListener(this);
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadComments(6, 1);
        // Retry drops the adapter, so the next success is treated as a first page and rebuilds
        // both the adapter and PageUtil.
        mStateView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter = null;
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadComments(6, 1);
            }
        });
    }

    public void loadComments(int pageCount, int currentPage) {
        SendActionHelper.getInstance().getUserComments(getActivity(), pageCount, currentPage, new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                Usercomments usercomments = (Usercomments) result;
                if (usercomments != null && usercomments.usercomments != null) {
                    // A null adapter marks the first page; only then is PageUtil created from
                    // currentPage, pageCount and pageAllSize, and only then is the click listener
                    // set.
                    if (mAdapter == null) {
                        mAdapter = new MyCommentAdapter(getActivity(), usercomments.usercomments, R.layout.item_mycomment, mRecyclerView.getLayoutManager());
                        mPageUtil = new PageUtil(currentPage, pageCount, usercomments.pageAllSize);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                                Bundle bundle = new Bundle();
                                // The item is read from the adapter's current list, so positions
                                // include appended pages; the Comment is passed to the detail
                                // screen as a Serializable under "obj".
                                bundle.putSerializable("obj", (Serializable) mAdapter.getList().get(position));
                                IntentUtil.forWordCommonActivity(getActivity(), "comment_detail", bundle);
                            }

                            @Override
                            public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
                            }
                        });
                    } else {
                        // Later pages are appended and never replace earlier items; whatever the
                        // server returns is added as it comes.
                        mAdapter.getList().addAll(usercomments.usercomments);
                        mAdapter.notifyDataSetChanged();
                    }
                    // This is reached only when the response holds a list, so a null result or a
                    // null list does not stop the loading indicator here.
                    mRecyclerView.setPullLoadMoreCompleted();
                }
                // An empty list, or no adapter at all, shows the error state with its retry button
                // hidden and a fixed no-comments text, so that state doubles as the empty view.
                if (mAdapter != null && mAdapter.getList() != null) {
                    if (mAdapter.getList().size() == 0) {
                        mStateView.setViewState(MultiStateView.ViewState.ERROR);
                        mStateView.findViewById(R.id.retry).setVisibility(View.GONE);
                        ((TextView)mStateView.findViewById(R.id.error_text)).setText("您还没有评论!");
                    } else {
                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                } else if (mStateView != null) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                    mStateView.findViewById(R.id.retry).setVisibility(View.GONE);
                    ((TextView)mStateView.findViewById(R.id.error_text)).setText("您还没有评论!");
                }
            }

            @Override
            public void onFail(String result) {
                // A failed request stops the indicator, and shows the error state only when
                // nothing is loaded yet, without changing the retry button or the message.
                mRecyclerView.setPullLoadMoreCompleted();
                if (mAdapter == null) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Both this handler and onLoadMore expect mPageUtil from a first successful load.
        // Pull-to-refresh does not reload page 1: it appends the next page, or shows a toast and
        // stops refreshing when no page is left.
        if (!mPageUtil.isNextPage()) {
            ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
            mRecyclerView.setRefreshing(false);
        } else {
            loadComments(6, mPageUtil.nextPage());
        }
    }

    @Override
    public void onLoadMore() {
        // With no further page, the indicator is stopped and no request is sent.
        if (!mPageUtil.isNextPage()) {
            mRecyclerView.setPullLoadMoreCompleted();
        } else {
            loadComments(6, mPageUtil.nextPage());
        }
    }

    /**
     * Binds each Comment's cover URL, date, content and vote counts to one row of item_mycomment;
     * row clicks go through the listener set in loadComments.
     */
    public class MyCommentAdapter extends BaseRecyclerViewAdapter<Comment> {
        public MyCommentAdapter(Context context, List<Comment> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
        }

        @Override
        public void setView(int position, Comment item, BaseRecyclerViewHolder holder) {
            holder.setImageUrl(R.id.iv_item_book_img, item.coverimg);
            holder.setText(R.id.tv_commenttime, item.date);
            holder.setText(R.id.tv_item_common_content, item.content);
            holder.setText(R.id.tv_ding, item.ding);
            holder.setText(R.id.tv_cai, item.cai);
        }
    }
}
