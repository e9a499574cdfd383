/*
 * Shows the logged-in user's bought books in a paged list that can be searched, and lets each row
 * download or open its book. Pages arrive through SendActionHelper, are converted to BookEntity
 * objects on a worker thread, then merged into mBookEntities on the UI thread and shown by the
 * inner BoughtBookAdapter. A search puts its results into the adapter without touching
 * mBookEntities, and clearing the search box restores the held list. Downloads are tracked in
 * mUrls by URL, and the app-wide download and DRM controllers report back through listener methods
 * that find the visible row by its tag.
 */
package com.dralavo.ui.bookimports;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.MathUtils;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.controller.BookController;
import com.dralavo.controller.DownloadController;
import com.dralavo.controller.DrmController;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.LogoutController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.controller.ReaderController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.bean.DownloadStatus;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BuyBook;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Logout;
import com.dralavo.model.httpmsg.SubmitBook;
import com.dralavo.ui.MainActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the books the user has bought, with search and download
 */
public class BoughtBookFragment extends BaseFragment implements BuyBookWithReadpointController.BuyBookWithReadpointListener, SubmitOrder4AndroidController.SubmitOrder4AndroidListener,
        BookController.BookListener, LoginController.ILoginListener, LogoutController.ILogoutListener, View.OnClickListener, DownloadController.DownloadProcessCallback, DrmController.DrmdecipherListener {
    /**
     * Builds the fragment with an empty argument bundle; no argument is read anywhere in this
     * class.
     */
    public static BoughtBookFragment newInstance() {
        Bundle args = new Bundle();
        BoughtBookFragment fragment = new BoughtBookFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Switches between the loading, content and error panes. The error pane's retry button is
     * reused for retry, login and store actions by rebinding its click listener.
     */
    @Bind(R.id.boughtbook_stateview)
    protected MultiStateView mStateView;
    /**
     * Pull-to-load list; in list mode its load-more event fetches the next page.
     */
    @Bind(R.id.bgbook)
    protected PullLoadMoreRecyclerView mRecyclerView;
    /**
     * Data Collection
     */
    private List<BookEntity> mBookEntities = new ArrayList<>();
    /**
     * The adapter
     */
    private BoughtBookAdapter mAdapter;
    @Bind(R.id.bought_edit)
    protected EditText mBoughtEdit;
    @Bind(R.id.bought_search)
    protected View mSearchBtn;
    @Bind(R.id.bought_clear)
    protected View mClear;
    @Bind(R.id.empty_text)
    protected View mEmptyView;
    /**
     * Bookshelf resources
     */
    private BookController mBookController;
    /**
     * The current list of download url
     */
    private Map<String, DownloadStatus> mUrls = new HashMap<>();
    /**
     * Each page records the parameter tool
     */
    private PageUtil mPageUtil;

    /**
     * Page size sent with each list request and passed to PageUtil.
     */
    private final static int PAGE_COUNT = 30;
    /**
     * Set when a list request is sent and cleared when its callback returns, so a getBuyBooks call
     * made while a request is pending sends nothing.
     */
    private boolean isRefresh = false;
    /**
     * List shows the paged bought books held in mBookEntities. Search shows the results of the
     * last search, which are never copied into mBookEntities.
     */
    public enum ListModel {List,Search}


    /**
     * Starts in list mode. searchBook switches it to Search, and emptying the search box switches
     * it back.
     */
    private ListModel mListModel = ListModel.List;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boughtbook;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(R.string.bought_books);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setHasMore(true);
        mRecyclerView.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            // Pull-to-refresh does nothing here. The list reloads only through retry, login or a
            // purchase callback.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // A search gets all of its results in one request, so in search mode loading more
                // only ends the indicator.
                if(mListModel == ListModel.List) {
                    // When mPageUtil reports no further page, no request is sent and the indicator
                    // is stopped at once.
                    if (mPageUtil.isNextPage()) {
                        getBuyBooks(mPageUtil.nextPage());
                    } else {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }else {
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pauses Glide image requests while the user drags the list and resumes them once
                // it is idle; the settling state leaves them as they are.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    Glide.with(getActivity()).pauseRequests();
                }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(getActivity()).resumeRequests();
                }
            }
        });

        mBoughtEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                mClear.setVisibility(mBoughtEdit.getText().length() == 0 ? View.GONE : View.VISIBLE);
                // Emptying the box, by typing or by the clear button, ends search mode and puts
                // the held bought list back into the adapter and onto the screen.
                if(mBoughtEdit.getText().length() == 0 && mListModel == ListModel.Search){
                    mListModel = ListModel.List;
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A failed search without a list load leaves no adapter.
                    if (mAdapter != null) {
                        mAdapter.setList(mBookEntities);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged above, and that handler does the switch
                // back to list mode.
                mBoughtEdit.setText("");

            }
        });
        // The shared bookshelf controller; setView and the click handler use it to look up, add
        // and update stored books.
        mBookController = LocalApp.getInstance().mBookController;
        // Until needLogin, booklistisEmpty or a failed list load rebinds it, the retry button
        // calls this fragment's onClick, which reloads page 1.
        mStateView.findViewById(R.id.retry).setOnClickListener(this);
        // Registers for app-wide logout, login, download, bookshelf, purchase and DRM events.
        // onDestroy removes each of these seven registrations.
        LocalApp.getInstance().logoutController.addListener(this);
        LocalApp.getInstance().loginController.addListener(this);
        LocalApp.getInstance().mDownloadController.addListener(this);
        LocalApp.getInstance().mBookController.addListener(this);
        LocalApp.getInstance().buyBookWithReadpointController.addListener(this);
        LocalApp.getInstance().submitOrder4AndroidController.addListener(this);
        LocalApp.getInstance().mDrmController.addListener(this);
        // The first page load starts before the search button listener is attached below.
        loadingDatas();
        mSearchBtn.setOnClickListener(this);
        // Only changes the keyboard's action key to a search key; searches themselves start from
        // the search button.
        mBoughtEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Shows the loading pane and requests page 1. When page 1 arrives it rebuilds mPageUtil and
     * replaces the held list.
     */
    private void loadingDatas(){
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        getBuyBooks(1);
    }


    /**
     * Umeng statistics show orders page
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page name reported to Umeng analytics. onPause ends the same name, so the pair times
        // each visit to this screen.
        MobclickAgent.onPageStart("已购");
    }

    /**
     * Umeng statistics show orders page
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("已购");
    }

    @Override
    public void onDestroy() {
        // Removes the seven listeners added in initParams, so the shared controllers stop calling
        // back into this destroyed fragment.
        super.onDestroy();

        LocalApp.getInstance().logoutController.removeListener(this);
        LocalApp.getInstance().loginController.removeListener(this);
        LocalApp.getInstance().mDownloadController.removeListener(this);
        LocalApp.getInstance().mBookController.removeListener(this);
        LocalApp.getInstance().buyBookWithReadpointController.removeListener(this);
        LocalApp.getInstance().submitOrder4AndroidController.removeListener(this);
        LocalApp.getInstance().mDrmController.removeListener(this);
    }


    /**
     * Loads a page of bought books
     */
    public void getBuyBooks(int currentPage) {
        // Sends a request only when logged in and no list request is pending. A logged-out user
        // gets the login prompt instead; a call made while a request is pending is dropped.
        if(UserEntity.getInstance().getLoginstate() && !isRefresh) {
            isRefresh = true;
            // Asks for PAGE_COUNT books on currentPage. The callback reads the same captured
            // currentPage to decide whether to rebuild mPageUtil.
            SendActionHelper.getInstance().getBuyBook(getActivity(), PAGE_COUNT,
                    currentPage, new NetCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            final BuyBook book = (BuyBook) result;
                            // A missing response or a missing book array shows the empty-list pane
                            // instead.
                            if (book != null && book.buybook != null) {
                                // PageUtil is built again from each successful page-1 response, so
                                // the total count comes from that response. pageAllSize must be a
                                // decimal integer string for Integer.valueOf.
                                if(mPageUtil == null || currentPage == 1) {
                                    // Example: page 1 with pageAllSize "75" builds PageUtil(1, 30,
                                    // 75). Later pages reuse that object.
                                    mPageUtil = new PageUtil(currentPage, PAGE_COUNT, Integer.valueOf(book.pageAllSize));
                                }
                                // Conversion and the bookshelf controller's init calls run on a
                                // new thread. getBooksSuccess then posts the merge back to the UI
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<BookEntity> bookEntityList = new ArrayList<BookEntity>();
                                        for (BuyBook.Book bk : book.buybook) {
                                            BookEntity bookEntity = bk.conversionEntity();
                                            // Source 3 is the value the adapter's onSuccess checks
                                            // before sending a finished download through DRM
                                            // decipher.
                                            bookEntity.setBookSource(3);
                                            LocalApp.getInstance().mBookController.init(getActivity(), bookEntity);
                                            bookEntityList.add(bookEntity);
                                        }
                                        getBooksSuccess(bookEntityList);
                                    }
                                }).start();
                            } else {
                                booklistisEmpty();
                            }
                            // The pending flag clears as soon as the conversion thread starts,
                            // before its results reach the list.
                            isRefresh = false;
                        }

                        @Override
                        public void onFail(String result) {
                                //Show the network error state with a retry button
                                mStateView.setViewState(MultiStateView.ViewState.ERROR);
                                // A failed list request shows the network error text in the error
                                // pane.
                                TextView errorText = (TextView) mStateView.findViewById(R.id.error_text);
                                errorText.setText(R.string.err_internet);
                                Button retryBtn = (Button) mStateView.findViewById(R.id.retry);
                                retryBtn.setText(R.string.retry);
                                // The retry button is rebound so that it shows the loading pane
                                // and asks for page 1 again.
                                retryBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mStateView.setViewState(MultiStateView.ViewState.LOADING);
                                        getBuyBooks(1);
                                    }
                                });
                            isRefresh = false;
                        }
                    });
        }else if(!UserEntity.getInstance().getLoginstate()){
            // Reached only when logged out. A logged-in call that is dropped because a request is
            // pending shows nothing.
            needLogin();
        }
    }

    /**
     * Successfully get back
     *
     * @param bookEntities
     */
    public void getBooksSuccess(final List<BookEntity> bookEntities) {
        // Rule: a page-1 response replaces the held list rather than extending it, on the UI
        // thread. Example: 30 held and a reload returns 12, so 12 remain. With 30 held and a
        // next page of 5, there are 35.
        if(mRecyclerView != null) {
            // Posting to the list view runs the merge on the UI thread, because callers reach here
            // from the conversion thread.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if(mBookEntities != null) {
                        if(mPageUtil == null || mPageUtil.getCurrentPage() == 1){
                            mBookEntities.clear();
                        }
                        mBookEntities.addAll(bookEntities);
                    }
                    // In search mode the held list is still updated, but the adapter keeps showing
                    // the search results until the box is cleared.
                    if(mListModel == ListModel.List) {
                        if (mAdapter == null) {
                            // The first load builds the adapter over mBookEntities itself. Later
                            // loads hand that list back through setList and stop the load-more
                            // indicator.
                            mAdapter = new BoughtBookAdapter(getActivity(), mBookEntities, R.layout.item_bookshelf_list_linerlayout, mRecyclerView.getLayoutManager());
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setList(mBookEntities);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();

                        }
                        // Content is shown only while still logged in, so a logout during the load
                        // leaves the login prompt in place.
                        if(UserEntity.getInstance().getLoginstate()) {
                            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }
                }
            });
        }
    }

    /**
     * No login
     */
    public void needLogin(){
        // Reuses the error pane as a login prompt. Its retry button is relabelled and rebound to
        // open the common activity with the "login" key.
        mStateView.setViewState(MultiStateView.ViewState.ERROR);
        TextView errorText = (TextView) mStateView.findViewById(R.id.error_text);
        errorText.setText("您还没有登录哦!先登录才能查看已购列表");
        Button retryBtn = (Button) mStateView.findViewById(R.id.retry);
        retryBtn.setText("登录");
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.forWordCommonActivity(getActivity(), "login");
            }
        });
    }

    /**
     * Empty list, offers a jump to the book store page
     */
    public void booklistisEmpty(){
        // Reuses the error pane for an empty result. The retry button is rebound to switch
        // MainActivity to its book city page; inside any other activity the button does nothing.
        mStateView.setViewState(MultiStateView.ViewState.ERROR);
        TextView errorText = (TextView) mStateView.findViewById(R.id.error_text);
        errorText.setText("一本书都没有,快去书城看看吧!");
        Button reButton = (Button) mStateView.findViewById(R.id.retry);
        reButton.setText("去书城看看");
        mStateView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).switchPage(MainActivity.PAGE_BOOKCITY);
                }
            }
        });
    }
    /**
     * Search or reload the list
     */
    @Override
    @OnClick({R.id.bought_search})
    public void onClick(View v) {
        // Shared by the retry button, while its listener is still this fragment, and by the search
        // button. Any other view id has no effect.
        switch (v.getId()) {
            case R.id.retry:
                loadingDatas();
                break;
            case R.id.bought_search:
                // The raw box text is passed on; searchBook rejects an empty key with a toast.
                String searchKey = mBoughtEdit.getText().toString();
                searchBook(searchKey);
                break;
        }
    }

    /**
     * Download the failure callback
     *
     * @param url
     */
    @Override
    public void onFailure(String url) {
        // Download controller events are passed on to the adapter, which holds the per-URL row
        // logic. Before the first list load there is no adapter, and the events are dropped.
        if (mAdapter != null){
            mAdapter.onFailure(url);
        }
    }

    /**
     * Download the success of the callback
     *
     * @param url
     */
    @Override
    public void onSuccess(String url) {
        // Same forwarding as onFailure: the adapter's onSuccess decides between DRM decipher and
        // marking the book finished.
        if (mAdapter != null) {
            mAdapter.onSuccess(url);
        }
    }

    /**
     * Download progress callback UI update
     *
     * @param url
     * @param curSize
     * @param count
     * @return always true
     */
    @Override
    public boolean onUpdate(String url, int curSize, int count) {
        // Returns true whether or not an adapter took the update.
        if (mAdapter != null) {
            mAdapter.onUpdate(url,curSize,count);
        }
        return true;
    }

    /**
     * Logged in successfully
     *
     * @param login
     */
    @Override
    public void onLoginSuccess(Login login) {
        // A new login reloads page 1, which rebuilds mPageUtil and replaces the held list.
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        getBuyBooks(1);
    }

    /**
     * Login failed
     *
     * @param errInfo
     */
    @Override
    public void onLoginFailed(String errInfo) {

    }

    @Override
    public void onLogoutSuccess(Logout logout) {
        // Clears the adapter's list, which is mBookEntities itself in list mode. It then drops the
        // adapter so the next load builds a new one.
        if (mAdapter != null) {
            mAdapter.getList().clear();
            mAdapter = null;
        }
        needLogin();
    }

    @Override
    public void onLogoutFailed(String errInfo) {

    }

    @Override
    public void drmDecipherSuccess(final String url, BookEntity bookEntity) {
        // Only URLs tracked in mUrls update a row; any other URL is ignored.
        if(mUrls.containsKey(url)) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 4: finished
                    mUrls.get(url).status = 4;
                    // The row is found by the URL tag on its state label. A row that is off screen
                    // is skipped, and setView picks its label from the stored book when it is
                    // bound again.
                    View view = getItemView(url);
                    if(view != null) {
                        view.findViewById(R.id.btn_download_icon).setVisibility(View.GONE);
                        TextView button = (TextView) view.findViewById(R.id.btn_donwload_state);
                        button.setText(R.string.open);
                    }
                    // Removing the entry ends tracking for this download.
                    mUrls.remove(url);
                }
            });
        }
    }

    @Override
    public void drmDecipherFailed(final String url) {
        // Treated as a download failure: the fragment's onFailure passes it on to the adapter,
        // which relabels the row to retry.
        if(mUrls.containsKey(url)) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(url);
                }
            });
        }
    }

    /**
     * Add books
     */
    @Override
    public void addBook() {

    }

    /**
     * Remove books
     */
    @Override
    public void removeBook() {
        // Drops every tracked download and redraws all rows, so setView rebuilds each label from
        // the stored books. The loading and content switch happens within this one call.
        if(mAdapter != null){
            mUrls.clear();
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mAdapter.notifyDataSetChanged();
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }
    /**
     * Updated books
     */
    @Override
    public void updateBook() {

    }

    /**
     * Refresh data
     */
    public void refreshData(){
        // Dropping the adapter makes the next page-1 load build a fresh one over mBookEntities.
        mAdapter = null;
        loadingDatas();
    }

    /**
     * Read point purchase callbacks
     */
    @Override
    public void buyBookWithReadpointSuccess() {
        // A finished read-point purchase reloads the bought list from page 1.
        LogUtil.d("buy book success");
        refreshData();
    }

    @Override
    public void buyBookWithReadpointFail(String err) {

    }

    @Override
    public void buyBookWithReadpointErr(String err) {

    }


    /**
     * Purchase callback
     * @param book
     */
    @Override
    public void submitOrder4AndroidSuccess(SubmitBook book) {
        // A finished order reloads the bought list from page 1, as a read-point purchase does.
        LogUtil.d("submit book success");
        refreshData();
    }

    @Override
    public void submitOrder4AndroidFail(String err) {

    }

    @Override
    public void submitOrder4AndroidErr(String err) {

    }

    /**
     * Based on the URL corresponding to the current viewholder
     *
     * @param url
     * @return
     */
    public View getItemView(String url) {
        // Searches only the rows currently attached to the RecyclerView, so a book scrolled out of
        // view gives null. A row matches when the download URL that setView stores as its state
        // label's tag equals the given URL.
        for (int i = 0; i < mRecyclerView.getRecyclerView().getChildCount(); i++) {
            View view = mRecyclerView.getRecyclerView().getChildAt(i);
            TextView button = (TextView) view.findViewById(R.id.btn_donwload_state);
            if (button != null && url.equals(button.getTag())) {
                return view;
            }
        }
        return null;
    }


    /**
     * search book
     */
    private void searchBook(String searchKey) {
        // A non-empty key switches to search mode and asks for up to 999 results on page 1 in one
        // request, so search results are not paged.
        if(!TextUtils.isEmpty(searchKey)) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mListModel = ListModel.Search;
            SendActionHelper.getInstance().searchBook(getActivity(), 999, 1, searchKey, new NetCallback() {
                @Override
                public void onSuccess(Object result) {
                    final BuyBook book = (BuyBook) result;
                    // A missing result array is handled like a failure and shows the empty view.
                    if (book != null && book.buybook != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<BookEntity> bookEntitys = new ArrayList<BookEntity>();
                                for (BuyBook.Book bk : book.buybook) {
                                    BookEntity bookEntity = bk.conversionEntity();
                                    bookEntity.setBookSource(3);
                                    LocalApp.getInstance().mBookController.init(getActivity(), bookEntity);
                                    bookEntitys.add(bookEntity);
                                }
                                // Results go to the adapter on the UI thread. mBookEntities is
                                // left untouched, so clearing the box can restore it.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mEmptyView.setVisibility(View.GONE);
                                        // Without a list load there is no adapter yet: one is made
                                        // as a list load makes it.
                                        if (mAdapter == null) {
                                            mAdapter = new BoughtBookAdapter(getActivity(), bookEntitys, R.layout.item_bookshelf_list_linerlayout, mRecyclerView.getLayoutManager());
                                            mRecyclerView.setAdapter(mAdapter);
                                        }
                                        mAdapter.setList(bookEntitys);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }else{
                        onFail("");
                    }
                }

                @Override
                public void onFail(String result) {
                    // Failure hides the list and shows the empty view under the content pane.
                    // Search mode stays on until the box is cleared.
                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // An empty key sends no request and leaves the list mode unchanged.
            ToastUtil.makeText("您还没有输入搜索关键字", Toast.LENGTH_LONG);
        }
    }



    /**
     * Bookshelf adapter
     */
    public class BoughtBookAdapter extends BaseRecyclerViewAdapter<BookEntity> implements DownloadController.DownloadProcessCallback {

        /**
         * Passes the rows, the row layout and the list's layout manager to
         * BaseRecyclerViewAdapter, whose mList holds the rows that the click handler reads by
         * position.
         */
        public BoughtBookAdapter(Context context, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
        }

        /**
         * Set the content single item corresponding to the View
         *
         * @param position The current position
         * @param item     Current bookshelf bookentity
         * @param holder   Current viewholder
         */
        @Override
        public void
        setView(final int position, final BookEntity item, BaseRecyclerViewHolder holder) {
            // Fills in the cover, title, author, buy date, type and size, then picks the download
            // label from the stored copy of the book.
            holder.setImageUrl(R.id.iv_cover, item.getCoverimg());
            holder.setText(R.id.tv_bookName, item.getBookName());
            holder.setText(R.id.tv_author,"作者:"+  item.getAuthor());
            // A date in the yyyy-MM-dd HH:mm:ss form that the click handler writes is cut to its
            // first 10 characters, the yyyy-MM-dd part. Shorter strings are shown whole.
            holder.setText(R.id.tv_bottom_bookstate, item.getBuyDate().length()>=10 ? getString(R.string.buydate, item.getBuyDate().substring(0,10)) : getString(R.string.buydate, item.getBuyDate()));
            holder.setText(R.id.tv_booktype, getString(R.string.filetype, BookUtils.getBookTypeName(item)));
            // formatFileSize turns the byte count into a readable size with units for the device's
            // locale.
            holder.setText(R.id.tv_fileSize, getString(R.string.filesize, Formatter.formatFileSize(getActivity(), item.getFileSize())));
            final TextView downloadBtn = holder
                    .getView(R.id.btn_donwload_state);
            final View downloadIcon = holder.getView(R.id.btn_download_icon);
            // The stored copy is found by book id. When there is no stored copy, the row offers a
            // download.
            BookEntity bookEntity = mBookController.getBookEntityManager().queryByBookId(item.getBookID());
            if (bookEntity != null) {
                // A missing local file marks the list item, not the stored copy, as unfinished.
                if (!new File(item.getLocalURL()).exists()) {
                    item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                }
                if (bookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                    downloadIcon.setVisibility(View.GONE);
                    downloadBtn.setText(getString(R.string.open));
                } else if (bookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_UNFINISHED) {
                    downloadBtn.setText(getString(R.string.download));
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                downloadBtn.setText(getString(R.string.download));
                holder.getView(R.id.btn_download_icon).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
                /**
                 * Starts the download, or opens the book once it is downloaded
                 *
                 * @param v View
                 */
                @Override
                public void onClick(View v) {
                    // The download and retry labels both start a download, but only with a network
                    // connection; offline the tap does nothing.
                    if (downloadBtn.getText().toString().equals(getString(R.string.download)) || downloadBtn.getText().toString().equals(getString(R.string.download_retry))) {
                        if(NetWorkUtil.isConnectingToInternet(getActivity())) {
                            // A book not stored yet is added with the current time as its buy
                            // date. A stored one gets its buy date refreshed through updateBook.
                            if (!mBookController.getBookEntityManager().isBookExist(mList.get(position).getLocalURL())) {
                                mList.get(position).setBuyDate(DateUtil.formatTimeShort(
                                        System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                                mBookController.addBook(mList.get(position));
                            } else {
                                BookEntity updateBookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(item.getBookID());
                                updateBookEntity.setBuyDate(DateUtil.formatTimeShort(
                                        System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                                LocalApp.getInstance().mBookController.updateBook(updateBookEntity);
                            }
                            // The URL-keyed entry with the row position lets the adapter's
                            // callbacks find both the book and its row.
                            DownloadStatus downloadStatus = new DownloadStatus();
                            // 0: downloading
                            downloadStatus.status = 0;
                            downloadStatus.position = position;
                            mUrls.put(item.getBookDownUrl(), downloadStatus);
                            downloadIcon.setVisibility(View.GONE);
                            // Fetches the file asynchronously to the book's local path. Progress
                            // and completion return through the download controller's callbacks.
                            LocalApp.getInstance().mDownloadController.downloadFileAsync(item.getBookDownUrl(), item.getLocalURL());
                        }
                        return;
                    }
                    if (downloadBtn.getText().toString()
                            .equals(getString(R.string.open))) {
                        // If the file has gone since the label was set, the row is reset to
                        // download instead of opening the book.
                        if (!new File(item.getLocalURL()).exists()) {
                            item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                            downloadBtn.setText(getString(R.string.download));
                            holder.getView(R.id.btn_download_icon).setVisibility(View.VISIBLE);
                            return;
                        }
                        ReaderController.getInstance().openBook(getActivity(), item);
                    }
                }
            });
            // This tag is what getItemView matches. A book without a download URL gets no tag set
            // here.
            if(!TextUtils.isEmpty(item.getBookDownUrl())) {
                downloadBtn.setTag(item.getBookDownUrl());
            }
        }







        /**
         * Download failed callback update
         *
         * @param url
         */
        @Override
        public void onFailure(String url) {
            // Marks the tracked download failed (status 2) and relabels its visible row to retry,
            // which the click handler treats like download. Untracked URLs are ignored.
            if (mAdapter != null) {
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    // 2: failed
                    downloadStatus.status = 2;
                    View view = getItemView(url);
                    if(view != null) {
                        TextView button = (TextView) view.findViewById(R.id.btn_donwload_state);
                        button.setText(R.string.download_retry);
                    }
                }
            }
        }

        /**
         * Download succeeded Callback Update
         *
         * @param url
         */
        @Override
        public void onSuccess(String url) {
            // The book is read by the position saved when the download was tracked.
            if (mAdapter != null) {
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    BookEntity bookEntity = mAdapter.getList().get(downloadStatus.position);
                    // Source 3 books go through DRM decipher, whose result returns through
                    // drmDecipherSuccess or drmDecipherFailed. Any other book is marked finished,
                    // saved, and passed straight to drmDecipherSuccess to update its row.
                    if (bookEntity.getBookSource() == 3) {
                        LocalApp.getInstance().mDrmController.decipher(getActivity(), url, bookEntity);
                    } else {
                        bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_FINISHED);
                        try {
                            LocalApp.getInstance().mBookController.getBookEntityManager().update(bookEntity);
                        } catch (SQLException e) {
                            LogUtil.e(e.getMessage());
                        }
                        drmDecipherSuccess(url, bookEntity);
                    }
                }
            }
        }

        @Override
        public boolean onUpdate(String url, int curSize, int count) {
            if (mAdapter != null) {
                // Each progress event rebuilds the URL's entry from the first list item with that
                // download URL, so a download started elsewhere is tracked too.
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    BookEntity bookEntity = mAdapter.getList().get(i);
                    if (bookEntity == null) continue;
                    if (url.equals(bookEntity.getBookDownUrl())) {
                        DownloadStatus downloadStatus = new DownloadStatus();
                        downloadStatus.status = 0;
                        downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                        downloadStatus.position = i;
                        mUrls.put(url, downloadStatus);
                        break;
                    }
                }
                // Rows whose URL matches no list item still update if an entry was stored when
                // their download started. The label shows MathUtils.percentage of curSize over
                // count after a fixed prefix.
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                    View view = getItemView(url);
                    if(view != null) {
                        View button = view.findViewById(R.id.btn_download_icon);
                        button.setVisibility(View.GONE);
                        TextView textView = (TextView) view.findViewById(R.id.btn_donwload_state);
                        textView.setText("正在下载" + downloadStatus.downloadProgress);
                    }
                }
            }
            // Returns true for every update, tracked or not.
            return true;
        }
    }
}
