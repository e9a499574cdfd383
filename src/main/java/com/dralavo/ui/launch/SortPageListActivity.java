/*
 * Lists books page by page. loadDatas shows the loading state and requests page 1. Pull-to-refresh
 * asks for page 1 again, and load-more asks for the page after mPage. load picks the request from
 * the intent's source type and hands each reply to show, which keeps mPage and the rows in step
 * and chooses the empty or content state. A failure turns the screen to the error state only while
 * no rows are shown.
 */
package com.dralavo.ui.launch;

import com.JoyReading.R;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.CidBooks;
import com.dralavo.model.httpmsg.RankList;
import com.dralavo.model.httpmsg.RecentlyBooks;
import com.dralavo.model.httpmsg.SearchList;
import com.dralavo.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list chosen by extra "SOURCE_TYPE": a category (SOURCE_CLASSIFY, "CID"), a ranking
 * (SOURCE_SENIORITY, "RANKID") or other books of the readers of a book (SOURCE_LOOKOTHERBOOK,
 * "BOOKID"). Pages of PAGE_SIZE books; loading more stops after a short page. A book opens its
 * details.
 */
public class SortPageListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Sent as the page size with every request; show compares each reply's size against it.
     */
    private static final int PAGE_SIZE = 20;

    private PullLoadMoreRecyclerView mList;
    private BaseRecyclerViewAdapter<SearchList.Book> mAdapter;
    /**
     * The last page shown. Only show moves it, so a failed load-more leaves it unchanged and the
     * next try asks for the same page.
     */
    private int mPage = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_list;
    }

    @Override
    protected void initVariables() {
        String title = getIntent().getStringExtra("TITLE");
        // the books that readers of a book also read come without a title
        setCenterTitleText(title == null ? getString(R.string.dra_others_read) : title);
    }

    @Override
    protected void initViews() {
        mList = (PullLoadMoreRecyclerView) findViewById(R.id.dra_list);
        mList.setLinearLayout();
        mList.setPullLoadMoreListener(this);
        // The adapter owns the row list; show changes it in place and then notifies the adapter.
        mAdapter = new BaseRecyclerViewAdapter<SearchList.Book>(this, new ArrayList<SearchList.Book>(),
                R.layout.item_sort_page_list, mList.getLayoutManager()) {
            @Override
            public void setView(int position, SearchList.Book book, BaseRecyclerViewHolder holder) {
                holder.setText(R.id.tv_item_book_name, book.bookName);
                holder.setText(R.id.tv_book_author, book.author);
                holder.setText(R.id.tv_book_price, book.readpoint + "阅点");
                holder.setImageUrl(R.id.iv_item_book_img, book.coverimg);
            }
        };
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                // position indexes the same list that show fills, so the tapped row and its book
                // line up.
                SearchList.Book book = mAdapter.getList().get(position);
                IntentUtil.forWordBookDeatails(SortPageListActivity.this, book.bookID, book.productID);
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
            }
        });
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void loadDatas() {
        // Only the first load shows the full-screen loading state; refreshes keep the rows on
        // screen.
        mContentView.setViewState(MultiStateView.ViewState.LOADING);
        load(1);
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 1 and 2 have loaded, mPage is 2 and this asks for page 3.
        load(mPage + 1);
    }

    private void load(final int page) {
        // Each request gets its own callback that captures page, so the reply is filed under the
        // page asked for, whatever mPage is by then.
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                // Any result other than the three reply types leaves books null, which show treats
                // as an empty page.
                List<SearchList.Book> books = null;
                if (result instanceof CidBooks) {
                    books = ((CidBooks) result).books;
                } else if (result instanceof RankList) {
                    books = ((RankList) result).books;
                } else if (result instanceof RecentlyBooks) {
                    books = ((RecentlyBooks) result).books;
                }
                show(page, books);
            }

            @Override
            public void onFail(String failMsg) {
                // The pull or load indicator is stopped on failure too. Rows already shown stay,
                // so a failed load-more keeps the list.
                mList.setPullLoadMoreCompleted();
                if (mAdapter.getList().isEmpty()) {
                    mContentView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        };
        // The type is read on every load, so refresh and load-more repeat the same kind of request
        // as the first load.
        String type = getIntent().getStringExtra("SOURCE_TYPE");
        if ("SOURCE_CLASSIFY".equals(type)) {
            SendActionHelper.getInstance().getBooksByCId(this, getIntent().getStringExtra("CID"), "", "", PAGE_SIZE, page, callback);
        } else if ("SOURCE_SENIORITY".equals(type)) {
            SendActionHelper.getInstance().getRankList(this, PAGE_SIZE, page, getIntent().getStringExtra("RANKID"), callback);
        } else if ("SOURCE_LOOKOTHERBOOK".equals(type)) {
            SendActionHelper.getInstance().getRecentlyBooks(this, getIntent().getStringExtra("BOOKID"), PAGE_SIZE, page, callback);
        } else {
            // An unknown or missing type sends no request and shows the empty state.
            mContentView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /** Page 1 replaces the rows, later pages add to them. */
    private void show(int page, List<SearchList.Book> books) {
        mList.setPullLoadMoreCompleted();
        if (books == null) {
            books = new ArrayList<SearchList.Book>();
        }
        mPage = page;
        if (page == 1) {
            mAdapter.getList().clear();
        }
        mAdapter.getList().addAll(books);
        mAdapter.notifyDataSetChanged();
        // Example: with 20 per page, a reply of 20 books keeps load-more on, while a reply of 7
        // books or of none turns it off.
        mList.setHasMore(books.size() >= PAGE_SIZE);
        // The state follows the whole list, so an empty later page still shows the rows loaded
        // before.
        mContentView.setViewState(mAdapter.getList().isEmpty()
                ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }
}
