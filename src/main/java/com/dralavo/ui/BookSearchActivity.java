/*
 * Runs a book search screen that searches the local bookshelf as the user types and an online
 * catalogue on submit, sharing one PullLoadMoreRecyclerView between two adapters. searchState
 * selects the mode: onBookCitySearch switches to CITY for a non-empty keyword, and init() switches
 * back to SHELF with placeholder rows whenever the box empties or a search finds nothing.
 * SearchController answers through bookShelfResults and the onGetSearchList callbacks, and set()
 * pages online results in. Downloads started from shelf rows are tracked in mUrls and updated from
 * DownloadController and DrmController callbacks, registered in onCreate and removed in onDestroy.
 */
package com.dralavo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.FileUtils;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.KeyBoardUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.MathUtils;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.controller.DownloadController;
import com.dralavo.controller.DrmController;
import com.dralavo.controller.ReaderController;
import com.dralavo.controller.SearchController;
import com.dralavo.db.Manager.SearchWordsMananger;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.bean.DownloadStatus;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.SearchWordEntity;
import com.dralavo.model.httpmsg.TopSearchList;
import com.dralavo.model.httpmsg.TopSearchList.Search;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

public class BookSearchActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher,
        SearchController.BookShelfSearchListener, PullLoadMoreRecyclerView.PullLoadMoreListener,
        SearchController.BookCitySearchListListener, DrmController.DrmdecipherListener, DownloadController.DownloadProcessCallback {
    /**
     * Item view types. setView binds nothing for ITEM_SEARCH_HOT. refreshRecentlySearchs rebinds
     * the last row only when it has type ITEM_SEARCH_RECENTLY.
     */
    public static final int ITEM_SEARCH_HOT = 1;
    public static final int ITEM_SEARCH_RECENTLY = 2;
    private static final int SEARCH_STATE_CITY = 4;
    private static final int SEARCH_STATE_SHELF = 3;
    /**
     * Adapter for online results. It is created by the first non-empty result passed to set() and
     * reused for every later search.
     */
    private BookListCommonAdapter bookCitySearchListAdapter;
    /**
     * Adapter for local shelf results and for the placeholder rows built by init(). It is created
     * in onCreate before anything can call init().
     */
    private SearchListAdapter bookshelfSearchListAdapter;
    @Bind(R.id.rb_price)
    protected RadioButton cbprice;
    @Bind(R.id.rb_sales)
    protected RadioButton cbsales;
    @Bind(R.id.rb_datetime)
    protected RadioButton cbtime;
    @Bind(R.id.layout_sort)
    protected View mLayoutSort;

    /**
     * Paging state for the current online search. Every new onBookCitySearch sets it to null so
     * that set() rebuilds it from that search's total.
     */
    private PageUtil mPageUtils;

    @Bind(R.id.pull_loadmore_recycler_list)
    protected PullLoadMoreRecyclerView mRecyclerView;

    private SearchController mSearchController;

    @Bind(R.id.edit_search_edit)
    protected EditText mSearchEdit;

    @Bind(R.id.pagelist_stateview)
    protected MultiStateView mStateView;

    @Bind(R.id.search_left_back_contianer)
    protected LinearLayout searchLeftBackContianer;
    @Bind(R.id.search_result)
    protected LinearLayout searchResult;
    @Bind(R.id.search_result_content)
    protected TextView searchResultContent;
    /**
     * Sort key and direction sent with paged online requests. sortList sets the key to '0' for
     * date, '1' for sales or '2' for price, and the direction to 'A' or 'D'.
     */
    private String sortType = "0";
    private String sortMode = "A";
    /**
     * Next direction for the price tab: true yields 'A' and false yields 'D'. Each price click
     * flips it.
     */
    private boolean sortModeFlag = true;
    /**
     * Set at the end of onCreate and cleared by the first onResume. The keyboard is thus opened
     * once, not on every return to the screen.
     */
    private boolean isCreate = false;
    /**
     * Starts in shelf mode. onBookCitySearch switches to CITY only for a non-empty keyword while
     * online, and init() always switches back.
     */
    private int searchState = SEARCH_STATE_SHELF;
    /**
     * Maps a download URL to its state and row position in the shelf list. Entries are added when
     * a download starts or reports progress, and removed after a successful finish.
     */
    private Map<String, DownloadStatus> mUrls = new HashMap<>();
    /**
     * Up to eight hot-search tags picked by reloadSearchs, each given a color. init() adds an
     * extra placeholder row only when this list is non-empty.
     */
    private List<Search> topSearchs = new ArrayList<>();
    private List<SearchWordEntity> recentlySearchs = new ArrayList<>();
    private TopSearchList mTopSearchList;
    /**
     * Palette for hot-search tags. reloadSearchs finds colors by exact string match, so the
     * neighbour check relies on the entries being distinct.
     */
    private String colors[] = new String[]{"#6ba2db", "#f1a367", "#64c3ba", "#ddc254", "#bfce35", "#c893c5", "#e59b9f"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booksearch);
        ButterKnife.bind(this);
        // Created before the network branch below because init(), which the offline path calls at
        // once, sets this adapter's list. The list starts as null.
        bookshelfSearchListAdapter = new SearchListAdapter(this,
                null, R.layout.item_bookshelf_list_linerlayout, mRecyclerView.getLayoutManager());
        // When online, init() runs later from getTopSearchList's callbacks, so the placeholder
        // list can include the hot-search row. When offline, it runs now with no hot searches.
        if (NetWorkUtil.isConnectingToInternet(this)) {
            getTopSearchList();
        } else {
            ToastUtil.makeText(R.string.err_network_unreachable,
                    Toast.LENGTH_SHORT);
            init();
        }
        refreshRecentlySearchs();
        searchLeftBackContianer.setVisibility(View.VISIBLE);
        // The list starts in its refreshing state with a linear layout. This activity receives its
        // pull-to-refresh and load-more calls.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setPullLoadMoreListener(this);
        mSearchController = new SearchController(this);
        mSearchController.addListener(this);
        setSearchEdit();
        // Both controllers are held by LocalApp rather than this activity, so onDestroy must
        // remove these listeners or later callbacks would still reach this instance.
        LocalApp.getInstance().mDownloadController.addListener(this);
        LocalApp.getInstance().mDrmController.addListener(this);
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BookSearchActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        if (isCreate) {
            KeyBoardUtil.openKeybord(mSearchEdit, this);
            isCreate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BookSearchActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A NullPointerException thrown during dispatch is only logged. ret keeps its initial
        // true, so the event is reported as handled.
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            LogUtil.e(BookSearchActivity.class.getSimpleName(), e.toString());
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSearchController.removeListener(this);
        LocalApp.getInstance().mDownloadController.removeListener(this);
        LocalApp.getInstance().mDrmController.removeListener(this);
    }

    private void setSearchEdit() {
        InputMethodUtils.showSoftInput(this);
        mSearchEdit.setOnEditorActionListener(this);
        mSearchEdit.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; any other action returns false and falls
        // through to default handling. The keyword is stored as recent before searching, and the
        // toast fires when onBookCitySearch reports an empty keyword.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            addRecentlySearchAndRefresh();
            if (onBookCitySearch()) {
                ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In shelf mode every keystroke runs a local search. In city mode each change reruns the
        // online search from page 1 and stores the text as a recent search.
        if (searchState == SEARCH_STATE_SHELF) {
            onBookShelfSearch();
        } else if (searchState == SEARCH_STATE_CITY) {
            onBookCitySearch();
            addRecentlySearchAndRefresh();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after onTextChanged. An empty box overrides the search state with the placeholder
        // rows from init(); any text keeps the state view visible.
        if (mSearchEdit.getText().length() == 0) {
            mLayoutSort.setVisibility(View.GONE);
            init();
        } else {
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the keyword is empty; in that case it only hides the sort bar and result
     * message. Otherwise it shows loading, and the results arrive in bookShelfResults.
     */
    public boolean onBookShelfSearch() {
        mLayoutSort.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        String searchKey = mSearchEdit.getText().toString();
        boolean isKeyWordEmpty = TextUtils.isEmpty(searchKey);
        if (!isKeyWordEmpty) {
            searchState = SEARCH_STATE_SHELF;
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mSearchController.bookShelfSearch(searchKey);
        }
        return isKeyWordEmpty;
    }

    /**
     * Returns true only when online with an empty keyword. Offline it resets to placeholders,
     * shows the network toast itself and returns false, so callers skip their empty-keyword toast.
     */
    public boolean onBookCitySearch() {
        InputMethodUtils.hideSoftInput(mSearchEdit);
        boolean isKeyWordEmpty;
        if (!NetWorkUtil.isConnectingToInternet(this)) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            this.init();
            ToastUtil.makeText(R.string.err_network_unreachable,
                    Toast.LENGTH_SHORT);
            isKeyWordEmpty = false;
        } else {
            // Dropping the pager makes set() create a fresh one from this search's total.
            mPageUtils = null;
            // Old online results are cleared at once, so they do not stay visible under a new
            // keyword while loading.
            if (mRecyclerView.getAdapter() != null
                    && mRecyclerView.getAdapter() == bookCitySearchListAdapter) {
                bookCitySearchListAdapter.getList().clear();
                bookCitySearchListAdapter.notifyDataSetChanged();
            }
            mRecyclerView.setHasMore(true);
            mRecyclerView.setIsLoadMore(true);
            mRecyclerView.setIsRefresh(true);
            mLayoutSort.setVisibility(View.GONE);
            searchResult.setVisibility(View.GONE);
            String searchKey = mSearchEdit.getText().toString();
            isKeyWordEmpty = TextUtils.isEmpty(searchKey);
            if (!isKeyWordEmpty) {
                searchState = SEARCH_STATE_CITY;
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                // Every new search resets the tabs to date order with direction 'A', re-enables
                // sales and restores the price tab's plain background.
                cbtime.setChecked(true);
                cbsales.setChecked(false);
                cbsales.setEnabled(true);
                cbprice.setChecked(false);
                cbprice.setBackgroundResource(R.drawable.cb_price);
                sortType = "0";
                sortMode = "A";
                // Requests page 1. SearchController reports back through onGetSearchListSuccess,
                // onGetSearchListError or onGetSearchListFail.
                mSearchController.bookCitySearch(this, mSearchEdit.getText().toString(), 1);
            }
        }
        return isKeyWordEmpty;
    }

    @Override
    public void bookShelfResults(List<BookEntity> bookEntities) {
        mStateView.setVisibility(View.VISIBLE);
        // A null or empty result restores the placeholders and then shows the zero-results bar,
        // whose click starts an online search for the same keyword.
        if (bookEntities == null || bookEntities.size() == 0) {
            init();
            showBookShelfSearchReslut();
        } else {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            bookshelfSearchListAdapter.setList(bookEntities);
            bookshelfSearchListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                    BookEntity bookEntity = bookshelfSearchListAdapter.getList().get(position);
                    // The database row is used rather than the list entry, so the download flag
                    // checked is the stored one. A missing row or an unfinished download makes the
                    // click do nothing.
                    bookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(bookEntity.getBookID());
                    if (bookEntity != null && bookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                        File file = new File(bookEntity.getLocalURL());
                        // When the file is gone, the row is rebound. setView then finds the file
                        // absent and shows the download button instead of opening the book.
                        if (!file.exists()) {
                            bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                            bookshelfSearchListAdapter.notifyItemChanged(position);
                        }else{
                            KeyBoardUtil.closeKeybord(mSearchEdit, BookSearchActivity.this);
                            ReaderController.getInstance().openBook(BookSearchActivity.this, bookEntity);
                        }
                    }
                }

                @Override
                public void onItemLongClick(BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                }
            });
            // Adapters are swapped only when a different one is attached; the shelf adapter is
            // reused otherwise.
            if (mRecyclerView.getAdapter() != bookshelfSearchListAdapter) {
                mRecyclerView.setAdapter(bookshelfSearchListAdapter);
            }
            bookshelfSearchListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick({R.id.search_left_back, R.id.img_clear, R.id.btn_search, R.id.rb_datetime,
            R.id.rb_sales, R.id.rb_price, R.id.search_left_back_contianer, R.id.bookshelf_mask_no_search_data_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing an already blank box does nothing. setText("") also fires
                // afterTextChanged, which runs init() as well.
                if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
                    mSearchEdit.setText("");
                    mLayoutSort.setVisibility(View.GONE);
                    init();
                }
                break;
            case R.id.btn_search:
                // The keyword is stored before searching. addRecentlySearch ignores an empty
                // keyword.
                addRecentlySearchAndRefresh();
                if (onBookCitySearch()) {
                    ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
                }
                InputMethodUtils.hideSoftInput(mSearchEdit);
                break;
            case R.id.rb_datetime:
                sortList(R.id.rb_datetime);
                break;
            case R.id.rb_sales:
                sortList(R.id.rb_sales);
                break;
            case R.id.rb_price:
                sortList(R.id.rb_price);
                break;
            // Both back targets hide the keyboard before closing, so it does not stay open over
            // the previous screen.
            case R.id.search_left_back_contianer:
                InputMethodUtils.hideSoftInput(mSearchEdit);
                finish();
                break;
            case R.id.search_left_back:
                InputMethodUtils.hideSoftInput(mSearchEdit);
                finish();
                break;
        }
    }

    @Override
    public void onGetSearchListSuccess(ArrayList<BookEntity> books, int totalSize) {
        // Results that arrive after the screen has returned to shelf mode, for example because the
        // box was cleared, are dropped.
        if (searchState != SEARCH_STATE_SHELF) {
            if (books != null && books.size() > 0) {
                mLayoutSort.setVisibility(View.VISIBLE);
                set(books, 10, totalSize);

            } else {
                this.init();
                showBookCitySearchReslut();
            }
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void onGetSearchListError(String errInfo) {
        ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        this.init();
        showBookCitySearchReslut();
    }

    @Override
    public void onGetSearchListFail(String errInfo) {
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        this.init();
        showBookCitySearchReslut();
    }

    @Override
    public void onRefresh() {
        // mPageUtils stays null until set() builds it from a city result.
        if (mPageUtils == null || !mPageUtils.isNextPage()) {
            // With no pager, or no further page, the pull ends with a no-more-books toast. Unlike
            // onLoadMore, this path leaves setHasMore unchanged.
            ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
            mRecyclerView.setPullLoadMoreCompleted();
        } else {
            // Requests the next page with the current sort. set() appends it to the list unless
            // PageUtil reports page 1.
            mSearchController.bookCitySearch(this, mSearchEdit.getText().toString(), sortType, sortMode, 10,
                    mPageUtils.nextPage());
        }
    }

    @Override
    public void onLoadMore() {
        if (mPageUtils == null || !mPageUtils.isNextPage()) {
            ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
            // setHasMore(false) stops further load-more triggers until onBookCitySearch sets it
            // back to true.
            mRecyclerView.setHasMore(false);
            mRecyclerView.setPullLoadMoreCompleted();
        } else {
            mRecyclerView.setHasMore(true);
            mSearchController.bookCitySearch(this, mSearchEdit.getText().toString(), sortType, sortMode, 10,
                    mPageUtils.nextPage());
        }
    }


    @Override
    public void onFailure(String url) {
        LogUtil.d("onFailure");
        if (bookshelfSearchListAdapter != null) {
            DownloadStatus downloadStatus = mUrls.get(url);
            if (downloadStatus != null) {
                downloadStatus.status = 2;
                // findViewByPosition returns null for rows that are not currently laid out, hence
                // the null check.
                View itemView = mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(downloadStatus.position);
                if (itemView != null) {
                    itemView.findViewById(R.id.iv_load_state).setVisibility(
                            View.VISIBLE);
                    itemView.findViewById(R.id.pb_load_progressbar).setVisibility(
                            View.GONE);

                    ((TextView) itemView.findViewById(R.id.tv_bottom_bookstate)).setText(
                            "下载失败");

                }
            }
        }
    }


    @Override
    public void onSuccess(final String url) {
        if (bookshelfSearchListAdapter != null) {
            DownloadStatus downloadStatus = mUrls.get(url);
            LogUtil.d("download success=" + downloadStatus);
            if (downloadStatus != null) {
                // The list may have changed since the download started, so the book is found by its URL.
                BookEntity bookEntity = null;
                // The loop has no break, so if two entries share a URL, the last match is used.
                for (BookEntity item : bookshelfSearchListAdapter.getList()) {
                    if (url.equals(item.getBookDownUrl())) {
                        bookEntity = item;
                    }
                }
                // A URL that is no longer in the list changes nothing, and its mUrls entry stays.
                if (bookEntity == null) {
                    return;
                }
                // Books with source 3 go through DrmController, which reports back through
                // drmDecipherSuccess or drmDecipherFailed. Other books are marked finished, saved,
                // and passed to drmDecipherSuccess directly so the same row update runs.
                if (bookEntity.getBookSource() == 3) {

                    LocalApp.getInstance().mDrmController.decipher(this, url, bookEntity);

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
        if (bookshelfSearchListAdapter != null) {
            if (bookshelfSearchListAdapter.getList() != null) {
                for (int i = 0; i < bookshelfSearchListAdapter.getList()
                        .size(); i++) {

                    BookEntity bookEntity = bookshelfSearchListAdapter.getList().get(i);
                    if (url.equals(bookEntity.getBookDownUrl())) {
                        DownloadStatus downloadStatus = new DownloadStatus();
                        downloadStatus.status = 0;
                        downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                        downloadStatus.position = i;
                        mUrls.put(url, downloadStatus);
                        break;
                    }
                }
            }

            DownloadStatus downloadStatus = mUrls.get(url);
            if (downloadStatus != null) {
                // The ProgressBar gets the raw counts (max = count, progress = curSize), while the
                // text shows the percentage value.
                downloadStatus.maxProgess = count;
                downloadStatus.currentProgess = curSize;
                downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                View itemView = mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(downloadStatus.position);
                if (itemView != null) {
                    itemView.findViewById(R.id.iv_load_state).setVisibility(View.GONE);
                    ProgressBar downloadProgess = (ProgressBar) itemView.findViewById(R.id.pb_load_progressbar);
                    downloadProgess.setVisibility(View.VISIBLE);
                    downloadProgess.setMax(downloadStatus.maxProgess);
                    downloadProgess.setProgress(downloadStatus.currentProgess);
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_bottom_bookstate);
                    LogUtil.d("download=" + downloadStatus.downloadProgress);
                    textView.setText(downloadStatus.downloadProgress);
                }
            }
        }
        return true;

    }
    @Override
    public void drmDecipherSuccess(final String url, BookEntity bookEntity) {
        // Only downloads tracked in mUrls are handled. The entry is removed after the row update,
        // so a later rebind no longer sees a running download for it.
        if (mUrls.containsKey(url)) {
            // post runs the row update on the list view's UI thread, whichever thread the
            // controller calls from.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatus downloadStatus = mUrls.get(url);
                    downloadStatus.status = 4;
                    View itemView = mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(downloadStatus.position);
                    if (itemView != null) {
                        LogUtil.d("drm success item view");
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_bottom_bookstate);
                        textView.setText(getString(R.string.download_success));
                        itemView.findViewById(R.id.iv_load_state).setVisibility(View.GONE);
                        itemView.findViewById(R.id.pb_load_progressbar).setVisibility(View.GONE);
                    }
                    mUrls.remove(url);
                }
            });
        }
    }

    @Override
    public void drmDecipherFailed(final String url) {
        // A decipher failure reuses onFailure, posted to the UI thread, so the row shows the same
        // failed state as a failed download.
        if (mUrls.containsKey(url)) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(url);
                }
            });
        }
    }

    private void getTopSearchList() {
        // Both callbacks end in init(), so the placeholder list reflects whether hot searches were
        // loaded.
        SendActionHelper.getInstance().getTopSearchList(this, new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                topSearchs.clear();
                mTopSearchList = (TopSearchList) result;
                if (mTopSearchList.topSearchs != null && mTopSearchList.topSearchs.size() > 0) {
                    reloadSearchs(mTopSearchList);
                } else {
                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                BookSearchActivity.this.init();
            }

            @Override
            public void onFail(String result) {
                BookSearchActivity.this.init();
                mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                LogUtil.e("  getTopSearchList  ", "获取热搜词失败！");

            }
        });
    }

    /**
     * Draws one random index per source item and skips repeats without redrawing, so it may keep
     * fewer than the source size; it stops as soon as eight are kept. Example: with 3 items and
     * draws 2, 2, 0, only items 2 and 0 are kept, in that order.
     */
    private void reloadSearchs(TopSearchList mTopSearchList) {
        if (mTopSearchList != null && mTopSearchList.topSearchs != null) {
            topSearchs.clear();
            Random random = new Random();
            for (int i = 0; i < mTopSearchList.topSearchs.size(); i++) {
                int randomInt = random.nextInt(mTopSearchList.topSearchs.size());
                Search randomSearch = mTopSearchList.topSearchs.get(randomInt);
                if (topSearchs.contains(randomSearch)) {
                    continue;
                } else {
                    // The first kept tag gets a plain random color. Each later tag gets a random
                    // color that is moved to a neighbouring palette entry when it equals the
                    // previous tag's color.
                    if (i > 0 && topSearchs.size() > 0) {
                        Search presearch = topSearchs.get(topSearchs.size() - 1);
                        String precolor = presearch.color;
                        // If the previous color is not found in colors, index 0 is assumed.
                        int preColorIndex = 0;
                        for (int t = 0; t < colors.length; t++) {
                            if (TextUtils.equals(colors[t], precolor)) {
                                preColorIndex = t;
                                break;
                            }
                        }
                        String randomColor = colors[random.nextInt(colors.length)];
                        // avoid giving two neighbouring tags the same color
                        if (TextUtils.equals(precolor, randomColor)) {
                            // Example: a clash with '#e59b9f' (index 6, the last) moves to index
                            // 5, '#c893c5'. A clash at index 2 moves to index 3.
                            if (preColorIndex != colors.length - 1) {
                                randomColor = colors[preColorIndex + 1];
                            } else {
                                randomColor = colors[preColorIndex - 1];
                            }
                        }
                        // The color is written onto the Search object taken from mTopSearchList
                        // itself, so that object keeps it.
                        randomSearch.color = randomColor;
                    } else {
                        randomSearch.color = colors[random.nextInt(colors.length)];
                    }
                    topSearchs.add(randomSearch);
                }
                if (topSearchs.size() == 8) {
                    return;
                }
            }
        }
    }

    /**
     * Blank keywords are not stored, and the time is saved as formatted text. A database error is
     * logged and the keyword is not stored.
     */
    private void addRecentlySearch(String searchKey) {
        if (!TextUtils.isEmpty(searchKey)) {
            SearchWordEntity searchWordEntity = new SearchWordEntity();
            searchWordEntity.setSearchword(searchKey);
            searchWordEntity.setDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            try {
                SearchWordsMananger.getInstance(this).add(searchWordEntity);
            } catch (SQLException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    private void refreshRecentlySearchs() {
        // Reloads the recent list from the database. On error the list stays empty after this
        // clear.
        recentlySearchs.clear();
        try {
            recentlySearchs.addAll(SearchWordsMananger.getInstance(this).getSortSearchWordEntity());
        } catch (SQLException e) {
            LogUtil.e("refreshRecentlySearchs", e.toString());
        }
        // Only the last row is rebound, and only when it is the recent-search row.
        if (bookshelfSearchListAdapter != null && bookshelfSearchListAdapter.getItemViewType(bookshelfSearchListAdapter.getItemCount() - 1) == ITEM_SEARCH_RECENTLY) {
            bookshelfSearchListAdapter.notifyItemChanged(bookshelfSearchListAdapter.getItemCount() - 1);
        }
    }

    private void addRecentlySearchAndRefresh() {
        addRecentlySearch(mSearchEdit.getText().toString().trim());
        refreshRecentlySearchs();
    }

    public class SearchListAdapter extends BaseRecyclerViewAdapter<BookEntity> {

        public SearchListAdapter(Context context, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
        }

        @Override
        public int getItemViewType(int position) {
            // Defers entirely to BaseRecyclerViewAdapter; setView branches on the value it
            // returns.
            return super.getItemViewType(position);
        }

        @Override
        public void setView(final int position, final BookEntity item, BaseRecyclerViewHolder holder) {
            switch (getItemViewType(position)) {
                case ITEM_SEARCH_HOT:
                    break;
                default:
                    // A cover URL is used when present. Otherwise Glide loads a cached file named
                    // after the book in the app's image folder.
                    if (item.getCoverimg() != null) {
                        holder.setImageUrl(R.id.iv_cover, item.getCoverimg());
                    } else {
                        final ImageView coverImageView = holder.getView(R.id.iv_cover);
                        final String imagePath = AppUtil.getImageRootFile(BookSearchActivity.this) + "/" + item.getBookName();
                        final File filePath = new File(imagePath);
                        Glide.with(BookSearchActivity.this)
                                .load(imagePath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .crossFade()
                                .into(coverImageView);
                        // extract the cover from the epub file when it has not been cached yet
                        // Only an EPUB holds a cover (epublib loops without end on any other file).
                        if (!filePath.exists() && String.valueOf(item.getLocalURL()).toLowerCase().endsWith("epub")) {
                            // EPUB parsing and the file write run on a background thread. The
                            // Glide reload is posted back to the image view's thread, since Glide
                            // is called from the UI thread elsewhere in this class.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileInputStream fips = null;
                                    try {
                                        fips = new FileInputStream(item.getLocalURL());
                                        EpubReader epubReader = new EpubReader();
                                        Book book = epubReader.readEpub(fips);
                                        // The parent folders and the empty target file are created
                                        // before the cover stream is copied into it.
                                        filePath.getParentFile().mkdirs();
                                        filePath.createNewFile();
                                        FileUtils.write(imagePath, book.getCoverImage().getInputStream());
                                        coverImageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Glide.with(BookSearchActivity.this)
                                                        .load(imagePath)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .crossFade()
                                                        .into(coverImageView);
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Any exception from opening, parsing, the cover lookup or
                                        // writing is only logged. The image view keeps what the
                                        // first Glide load gave it.
                                        LogUtil.e(e.getMessage());
                                    } finally {
                                        if (fips != null) {
                                            try {
                                                fips.close();
                                            } catch (IOException e) {
                                                LogUtil.e(e.getMessage());
                                            }
                                        }
                                    }
                                }
                            }).start();

                        }
                    }
                    holder.setText(R.id.tv_bookName, item.getBookName());
                    holder.setText(R.id.tv_author, item.getAuthor());
                    holder.setText(R.id.tv_booktype, getString(R.string.filetype, BookUtils.getBookTypeName(item)));
                    holder.setText(R.id.tv_fileSize, getString(R.string.filesize, Formatter.formatFileSize(BookSearchActivity.this,
                            item.getFileSize())));
                    holder.getView(R.id.btn_donwload_state).setVisibility(View.GONE);
                    // Books with source 1 have no download state. The row shows read progress in
                    // percent, or the open-read text when progress is null.
                    if (item.getBookSource() == 1) {
                        holder.getView(R.id.iv_load_state).setVisibility(View.GONE);
                        holder.setText(R.id.tv_bottom_bookstate, item.getReadScheduleToPre()
                                == null ? getString(R.string.openread)
                                : item.getReadScheduleToPre() + "%");

                    } else {
                        // Other sources trust the disk over the stored flag: a missing file
                        // downgrades the item to unfinished before the row state is chosen.
                        File file = new File(item.getLocalURL());
                        if (!file.exists()) {
                            item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                        }
                        if (item.getDowloadIsOK() == BookEntity.DOWNLOAD_UNFINISHED) {
                            downloadUnFinished(item, position, holder);
                        } else {
                            downloadFinished(item, holder);
                        }

                    }
                    break;
            }
        }

        private void downloadFinished(BookEntity item, BaseRecyclerViewHolder holder) {
            final TextView bottomText = holder.getView(R.id.tv_bottom_bookstate);
            // An empty progress value shows the download-success text; otherwise progress is shown
            // as a percentage.
            if (TextUtils.isEmpty(item.getReadScheduleToPre())) {
                bottomText.setText(R.string.download_success);
            } else {
                bottomText.setText(item.getReadScheduleToPre() + "%");
            }
            holder.getView(R.id.iv_load_state).setVisibility(View.GONE);
        }

        private void downloadUnFinished(final BookEntity item, final int position, final BaseRecyclerViewHolder holder) {
            holder.setText(R.id.tv_bottom_bookstate, getString(R.string.click_download));
            View downloadBtn = holder.getView(R.id.iv_load_state);
            // The button is hidden while mUrls tracks a download for this URL whose status is not
            // 2. It is shown when no download is tracked or the last one failed.
            downloadBtn.setVisibility(mUrls.get(item.getBookDownUrl()) != null && mUrls.get(item.getBookDownUrl()).status != 2 ? View.GONE : View.VISIBLE);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click hides the button, stores this row's bind-time position under the
                    // URL, and starts the download to the book's local path. Progress returns
                    // through onUpdate, onSuccess and onFailure.
                    v.setVisibility(View.GONE);
                    DownloadStatus downloadStatus = new DownloadStatus();
                    downloadStatus.status = 0;
                    downloadStatus.position = position;
                    mUrls.put(item.getBookDownUrl(), downloadStatus);
                    LocalApp.getInstance().mDownloadController.downloadFileAsync(item.getBookDownUrl(), item.getLocalURL());
                }
            });
        }

    }


    /**
     * The pager is built once per search, from the first page's total. pageCount is the page size
     * and pageAllSize the total count reported by the server.
     */
    private void set(List<BookEntity> bookEntityList, int pageCount, int pageAllSize) {
        if (mPageUtils == null) {
            mPageUtils = new PageUtil(1, pageCount, pageAllSize);
        }
        if (bookCitySearchListAdapter == null) {
            // The first result ever creates the adapter around the passed list itself, so later
            // clears and appends change that list object.
            bookCitySearchListAdapter = new BookListCommonAdapter(BookSearchActivity.this, bookEntityList,
                    R.layout.item_sort_page_list, mRecyclerView.getLayoutManager());
            bookCitySearchListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(BaseRecyclerViewHolder viewHolder, int position) {
                    BookEntity bookEntity = bookCitySearchListAdapter.getList().get(
                            position);
                    IntentUtil.forWordBookDeatails(BookSearchActivity.this, String.valueOf(bookEntity
                                    .getBookID()),
                            String.valueOf(bookEntity.getProductID()));


                }

                @Override
                public void onItemLongClick(BaseRecyclerViewHolder viewHolder, int position) {
                }
            });
        } else {
            // On page 1 the old rows are cleared before appending, so a new search or re-sort
            // replaces the list; later pages extend it.
            if (mPageUtils.getCurrentPage() == 1) {
                bookCitySearchListAdapter.getList().clear();
            }
            bookCitySearchListAdapter.getList().addAll(bookEntityList);
            bookCitySearchListAdapter.notifyDataSetChanged();

        }
        // Both branches attach the online adapter; attaching is skipped only when it is already
        // showing.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(bookCitySearchListAdapter);
        } else if (mRecyclerView.getAdapter() != bookCitySearchListAdapter) {
            mRecyclerView.setAdapter(bookCitySearchListAdapter);
        }
        // Ends the pull or load-more spinner on every call, whether it came from a first page or a
        // further page.
        mRecyclerView.setPullLoadMoreCompleted();
    }


    public class BookListCommonAdapter extends BaseRecyclerViewAdapter<BookEntity> {


        public BookListCommonAdapter(Context ctx, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(ctx, mDatas, itemLayoutId, layoutManager);

        }

        @Override
        public void setView(int position, BookEntity book, BaseRecyclerViewHolder holder) {
            TextView tvItemBookName = holder.getView(R.id.tv_item_book_name);
            TextView tvBookAuthor = holder.getView(R.id.tv_book_author);
            TextView tvBookPrice = holder.getView(R.id.tv_book_price);
            TextView tvBookId = holder.getView(R.id.tv_bookid);
            TextView tvRiginalPrice = holder.getView(R.id.list_book_originalprice);
            TextView tvbookTypeAndfileSize = holder.getView(R.id.tv_book_type_filesize);
            holder.setImageUrl(R.id.iv_item_book_img, book.getCoverimg());
            // A non-empty type must be numeric text, since parseInt is called on it. Codes other
            // than 0 and 1 are shown as the raw code.
            String type = book.getBookType();
            if (type != null && TextUtils.isEmpty(type) == false) {
                //0:Epub,1:PDf
                if (Integer.parseInt(type) == 0) {
                    type = "epub";
                } else if (Integer.parseInt(type) == 1) {
                    type = "pdf";
                }
            }
            String fileSize = Formatter.formatFileSize(BookSearchActivity.this, book.getFileSize());
            // The type and size line is hidden only when both parts are empty.
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(fileSize)) {
                tvbookTypeAndfileSize.setVisibility(View.GONE);
            } else {
                tvbookTypeAndfileSize.setVisibility(View.VISIBLE);
                tvbookTypeAndfileSize.setText("格式：" + type + "   " + "文件大小：" + fileSize);
            }

            tvItemBookName.setText(book.getBookName());
            tvBookAuthor.setText(book.getAuthor());
            tvBookPrice.setText(book.getReadpoint() + "阅点");
            tvBookId.setText(book.getBookID() + "");
            tvRiginalPrice.setText(book.getRiginalPrice() + "");
        }


    }


    private class FixGridLayoutManager extends GridLayoutManager {
        private int lines = 2;

        public FixGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public FixGridLayoutManager(Context context, int spanCount, int lines) {
            super(context, spanCount);
        }
    }


    public void sortList(int id) {
        // Shows loading, updates the sort key and tabs, then reloads page 1 with the new sort.
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (id == R.id.rb_datetime) {
            sortType = "0";
            if (cbtime.isChecked()) {
                sortMode = "A";
                // The checked tab is disabled so it cannot be clicked again, and the other
                // non-price tab is re-enabled.
                cbtime.setEnabled(false);
                cbsales.setEnabled(true);
            }
            // The price tab's background is reset unless price is the checked tab.
            if (!cbprice.isChecked()) {
                cbprice.setBackgroundResource(R.drawable.cb_price);
            }
        } else if (id == R.id.rb_sales) {
            sortType = "1";
            if (cbsales.isChecked()) {
                sortMode = "D";
                cbsales.setEnabled(false);
                cbtime.setEnabled(true);
            }
            if (!cbprice.isChecked()) {
                cbprice.setBackgroundResource(R.drawable.cb_price);
            }
        } else if (id == R.id.rb_price) {
            sortType = "2";
            if (cbprice.isChecked()) {
                cbsales.setEnabled(true);
                cbtime.setEnabled(true);
            }

            // price toggles between ascending and descending on each click
            if (sortModeFlag) {
                // sortModeFlag starts true, so the first price click sends 'A' with the down-arrow
                // background, and the second sends 'D' with the up-arrow background.
                sortMode = "A";
                sortModeFlag = false;
                cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_down);
            } else {
                sortMode = "D";
                sortModeFlag = true;
                cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_up);
            }
        }
        // Resetting to page 1 makes set() clear the old rows, so the re-sorted results replace
        // them instead of being appended.
        mPageUtils.setCurrentPage(1);
        mSearchController.bookCitySearch(this, mSearchEdit.getText().toString(), sortType, sortMode, 10, 1);
    }

    /**
     * Returns to shelf mode with blank BookEntity rows: two when hot searches are loaded, one
     * otherwise. The shelf adapter is reattached if the online adapter is showing, and the state
     * view is set to content.
     */
    private void init() {
        searchState = SEARCH_STATE_SHELF;
        searchResult.setVisibility(View.GONE);
        mLayoutSort.setVisibility(View.GONE);
        ArrayList<BookEntity> bookEntities = new ArrayList<BookEntity>();
        if (topSearchs.size() > 0) {
            bookEntities.add(new BookEntity());
        }
        bookEntities.add(new BookEntity());
        bookshelfSearchListAdapter.setList(bookEntities);
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(bookshelfSearchListAdapter);
            bookshelfSearchListAdapter.notifyDataSetChanged();
        } else if (mRecyclerView.getAdapter() == bookshelfSearchListAdapter) {
            bookshelfSearchListAdapter.notifyDataSetChanged();
        } else if (mRecyclerView.getAdapter() == bookCitySearchListAdapter) {
            mRecyclerView.setAdapter(bookshelfSearchListAdapter);
            bookshelfSearchListAdapter.notifyDataSetChanged();
        }
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }


    /**
     * Builds a quote, the trimmed keyword, a quote and a fixed suffix containing the digit 0, then
     * colours the keyword and that 0. Example: for keyword "abc", bstart is 1 and bend 4; the 0
     * sits at index 7, so fstart is 7 and fend 8.
     */
    private void showBookCitySearchReslut() {
        searchResult.setVisibility(View.VISIBLE);
        String str = "\"" + mSearchEdit.getText().toString().trim() + "\"" + "共有0个搜索结果";
        int bstart = str.indexOf("\"") + 1;
        int bend = bstart + mSearchEdit.getText().toString().trim().length();
        // Searching for "0" from bend skips any zero inside the keyword itself.
        int fstart = str.indexOf("0", bend);
        int fend = fstart + "0".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchResultContent.setText(style);
        // The online-search offer set by the shelf version is removed here.
        searchResult.setOnClickListener(null);
    }

    /**
     * Same layout as the online message with a longer suffix. For "abc" the 0 is found at index 9,
     * so fstart is 9 and fend 10. A click starts an online search for the same keyword and stores
     * it as recent.
     */
    private void showBookShelfSearchReslut() {
        searchResult.setVisibility(View.VISIBLE);
        String str = "\"" + mSearchEdit.getText().toString().trim() + "\"" + "在书架有0个搜索结果" + ",点击去书城搜索";
        int bstart = str.indexOf("\"") + 1;
        int bend = bstart + mSearchEdit.getText().toString().trim().length();
        int fstart = str.indexOf("0", bend);
        int fend = fstart + "0".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchResultContent.setText(style);
        searchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookCitySearch();
                addRecentlySearchAndRefresh();
            }
        });
    }
}
