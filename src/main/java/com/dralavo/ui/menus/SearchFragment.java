/*
 * Runs a search screen with two modes: searching books already on the local shelf, and searching
 * the online store ("book city"). Typing in the edit box drives searches through the TextWatcher
 * callbacks, with searchState choosing the mode, and SearchController answers through the
 * bookShelfResults and onGetSearchList* callbacks. The shelf list ends in one or two placeholder
 * BookEntity rows that SearchListAdapter draws as hot-search and recent-search tag panels; init()
 * resets the list to just those rows. Download and DRM events from the app-wide controllers update
 * shelf rows through mUrls, keyed by download URL, and through the URL tag on each row's download
 * button.
 */
package com.dralavo.ui.menus;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.dralavo.controller.BookController;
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
import com.dralavo.ui.BookSearchActivity;
import com.dralavo.ui.base.fragment.BaseFragment;
import com.dralavo.ui.widget.FlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Registers itself with SearchController, BookController, DownloadController and DrmController in
 * initParams and unregisters from all four in onDestroy.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher, SearchController.BookShelfSearchListener,
        PullLoadMoreRecyclerView.PullLoadMoreListener, SearchController.BookCitySearchListListener,
        DrmController.DrmdecipherListener, DownloadController.DownloadProcessCallback, BookController.BookListener {

    @Bind(R.id.edit_search_edit)
    protected EditText mSearchEdit;

    @Bind(R.id.pagelist_stateview)
    protected MultiStateView mStateView;
    @Bind(R.id.layout_sort)
    protected View mLayoutSort;

    @Bind(R.id.rb_datetime)
    protected RadioButton cbtime;
    @Bind(R.id.rb_sales)
    protected RadioButton cbsales;
    @Bind(R.id.rb_price)
    protected RadioButton cbprice;

    @Bind(R.id.search_result)
    protected LinearLayout searchResult;

    @Bind(R.id.search_result_content)
    protected TextView searchResultContent;

    //广场搜索列表
    @Bind(R.id.pull_loadmore_recycler_list)
    protected PullLoadMoreRecyclerView mRecyclerViewBookCity;

    //广场搜索接口
    private SearchController mSearchController;
    //书架搜索适配器
    private SearchListAdapter bookshelfSearchListAdapter;
    //广场搜索适配器
    private BookListCommonAdapter bookCitySearchListAdapter;

    private BookController mBookController;
    private PageUtil mPageUtils;

    /**
     * sortType is "0", "1" or "2" for time, sales or price order, as set in sortList; sortMode is
     * "A" or "D". Both are sent with every paged store request.
     */
    private String sortType = "0";
    private String sortMode = "A";
    /**
     * True means the next price click sorts with "A"; each price click flips it, so price order
     * alternates between "A" and "D".
     */
    private boolean sortModeFlag = true;

    private static final int SEARCH_STATE_SHELF = 3;
    private static final int SEARCH_STATE_CITY = 4;
    /**
     * Chooses what onTextChanged does. onBookCitySearch and the tag clicks set it to
     * SEARCH_STATE_CITY, and init() sets it back to SEARCH_STATE_SHELF.
     */
    private int searchState = SEARCH_STATE_SHELF;

    @Bind(R.id.pull_loadmore_recycler_list_booksehlf)
    protected PullLoadMoreRecyclerView mRecyclerViewBookShelf;

    /**
     * Download URL to DownloadStatus. An entry is added when a row starts a download or when
     * progress arrives for a row's URL, and it is removed in drmDecipherSuccess. Failure and DRM
     * callbacks ignore URLs that are not in the map.
     */
    private Map<String, DownloadStatus> mUrls = new HashMap<String, DownloadStatus>();
    /**
     * Holds at most twelve words, picked by reloadSearchs. Whether it is empty decides if the
     * hot-search placeholder row exists.
     */
    private List<TopSearchList.Search> topSearchs = new ArrayList<TopSearchList.Search>();//热门搜索
    private List<SearchWordEntity> recentlySearchs = new ArrayList<SearchWordEntity>();// 最近搜索
    /**
     * Keeps the full server list so the refresh icon can pick a new random set without another
     * network call.
     */
    private TopSearchList mTopSearchList;

    /**
     * View types that getItemViewType returns for the trailing placeholder rows.
     */
    public static final int ITEM_SEARCH_HOT = 1;
    public static final int ITEM_SEARCH_RECENTLY = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booksearch;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText("搜索");

        // The shelf adapter is created with no data before anything can call init() or the
        // hot-word callback, because both of those call setList on it.
        bookshelfSearchListAdapter = new SearchListAdapter(getActivity(), null, R.layout.item_booksearch_list_linerlayout, mRecyclerViewBookShelf.getLayoutManager());
        mRecyclerViewBookShelf.setAdapter(bookshelfSearchListAdapter);

        // When online, the hot-word request's callbacks call init(). When offline, init() runs at
        // once, so the placeholder rows appear without hot words.
        if (NetWorkUtil.isConnectingToInternet(getActivity())) {
            getTopSearchList();
        } else {
            ToastUtil.makeText(R.string.err_network_unreachable, Toast.LENGTH_SHORT);
            init();
        }
        // Loads the saved recent words before the recent-search row is first bound.
        refreshRecentlySearchs();
        mRecyclerViewBookCity.setRefreshing(true);
        mRecyclerViewBookCity.setLinearLayout();
        mRecyclerViewBookCity.setPullLoadMoreListener(this);
        mRecyclerViewBookShelf.setRefreshing(false);
        mRecyclerViewBookShelf.setLinearLayout();
        mSearchController = new SearchController(getActivity());
        mSearchController.addListener(this);
        mBookController = LocalApp.getInstance().mBookController;
        // The book controller is the single app-wide instance, so removeBook here fires for
        // deletions made anywhere.
        LocalApp.getInstance().mBookController.addListener(this);
        // The text and editor listeners are attached only after the adapters and controllers
        // exist, because the first keystroke already calls into them.
        setSearchEdit();
        LocalApp.getInstance().mDownloadController.addListener(this);
        LocalApp.getInstance().mDrmController.addListener(this);
        // Asks the window to keep the soft keyboard hidden when the screen appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Takes no arguments; all setup happens in initParams.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The four controllers live on after this fragment. Without these calls they would keep
        // calling back into a destroyed fragment.
        super.onDestroy();
        mSearchController.removeListener(this);
        LocalApp.getInstance().mDownloadController.removeListener(this);
        LocalApp.getInstance().mDrmController.removeListener(this);
        LocalApp.getInstance().mBookController.removeListener(this);
    }

    private void setSearchEdit() {
        InputMethodUtils.showSoftInput(getActivity());
        mSearchEdit.setOnEditorActionListener(this);
        mSearchEdit.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            addRecentlySearchAndRefresh();
            if (onBookCitySearch()) {
                ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchState == SEARCH_STATE_SHELF) {
            onBookShelfSearch();
        } else if (searchState == SEARCH_STATE_CITY) {
            onBookCitySearch();
            addRecentlySearchAndRefresh();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mSearchEdit.getText().length() == 0) {
            mLayoutSort.setVisibility(View.GONE);
            init();
        } else {
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the key is empty; in that case the list is only switched to shelf view and
     * no query is sent. Results arrive later in bookShelfResults.
     */
    public boolean onBookShelfSearch() {
        mLayoutSort.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        mRecyclerViewBookCity.setVisibility(View.GONE);
        mRecyclerViewBookShelf.setVisibility(View.VISIBLE);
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
     * Returns true only when online with an empty key. When offline it returns false after
     * resetting to the placeholder rows and showing a toast, so callers that treat false as
     * "search started" also run when offline.
     */
    public boolean onBookCitySearch() {
        // 隐藏键盘
        InputMethodUtils.hideSoftInput(mSearchEdit);
        boolean isKeyWordEmpty;
        if (!NetWorkUtil.isConnectingToInternet(getActivity())) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            init();
            ToastUtil.makeText(R.string.err_network_unreachable, Toast.LENGTH_SHORT);
            isKeyWordEmpty = false;
        } else {
            String searchKey = mSearchEdit.getText().toString();
            isKeyWordEmpty = TextUtils.isEmpty(searchKey);
            if (!isKeyWordEmpty) {
                mRecyclerViewBookCity.setVisibility(View.VISIBLE);
                mRecyclerViewBookShelf.setVisibility(View.GONE);
                // Dropping the pager makes set() build a new PageUtil from the new query's total
                // count.
                mPageUtils = null;
                // bookCitySearchListAdapter is created lazily in set(), so an adapter on the
                // RecyclerView means the field is set as well; old results are cleared before the
                // new query.
                if (mRecyclerViewBookCity.getAdapter() != null) {
                    bookCitySearchListAdapter.getList().clear();
                    bookCitySearchListAdapter.notifyDataSetChanged();
                }
                mRecyclerViewBookCity.setHasMore(true);
                mRecyclerViewBookCity.setIsLoadMore(true);
                mRecyclerViewBookCity.setIsRefresh(true);
                mLayoutSort.setVisibility(View.GONE);
                searchResult.setVisibility(View.GONE);
                searchState = SEARCH_STATE_CITY;
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                // Resets the sort controls to time order, matching sortType "0" and sortMode "A"
                // below. sortModeFlag is left as it was.
                cbtime.setChecked(true);
                cbsales.setChecked(false);
                cbsales.setEnabled(true);
                cbprice.setChecked(false);
                cbprice.setBackgroundResource(R.drawable.cb_price);
                sortType = "0";
                sortMode = "A";
                mSearchController.bookCitySearch(getActivity(), mSearchEdit.getText().toString(), 1);
            }
        }
        return isKeyWordEmpty;
    }

    /**
     * 整合数据，设置到View.
     *
     * @param bookEntities
     */
    @Override
    public void bookShelfResults(List<BookEntity> bookEntities) {
        mStateView.setVisibility(View.VISIBLE);
        // The placeholder rows are appended to the list that was passed in. Example: with 3 books
        // and hot words the list grows to 5, and getItemViewType treats position 3 as the hot row
        // and 4 as the recent row.
        if (bookEntities != null && bookEntities.size() != 0) {
            // 显示
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            bookEntities.add(new BookEntity());
            if (topSearchs.size() > 0) {
                bookEntities.add(new BookEntity());
            }
            bookshelfSearchListAdapter.setList(bookEntities);
            bookshelfSearchListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                    // Reloads the book from the database by id so the download state is current,
                    // not the state in the search result.
                    BookEntity bookEntity = bookshelfSearchListAdapter.getList().get(position);
                    bookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(bookEntity.getBookID());
                    if (bookEntity != null && bookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                        String path = bookEntity.getLocalURL();
                        File file = new File(path);
                        // A book marked finished whose file has gone is marked unfinished in
                        // memory and redrawn, so its row offers download again.
                        if (file.exists()) {
                            KeyBoardUtil.closeKeybord(mSearchEdit, getActivity());
                            ReaderController.getInstance().openBook(getActivity(), bookEntity);
                        } else {
                            bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                            bookshelfSearchListAdapter.notifyItemChanged(position);
                        }
                    }
                }

                @Override
                public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {

                }
            });
            bookshelfSearchListAdapter.notifyDataSetChanged();

        } else {
            //当书架有搜索item要存在
            init();
            showBookShelfSearchReslut();
        }
    }

    @Override
    @OnClick({R.id.img_clear, R.id.btn_search,R.id.rb_datetime, R.id.rb_sales, R.id.rb_price, R.id.bookshelf_mask_no_search_data_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing only acts when the box holds non-blank text. setText("") already fires
                // afterTextChanged, and init() here also covers text made only of spaces.
                if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
                    mSearchEdit.setText("");
                    mLayoutSort.setVisibility(View.GONE);
                    init();
                }
                break;
            case R.id.btn_search:
                // The word is saved only when the search did not ask for a keyword; offline also
                // counts, since onBookCitySearch then returns false.
                if (onBookCitySearch()) {
                    ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
                } else {
                    addRecentlySearchAndRefresh();
                    InputMethodUtils.hideSoftInput(mSearchEdit);
                }
                break;
            // All three sort buttons go through sortList, which re-requests page 1.
            case R.id.rb_datetime:
                sortList(R.id.rb_datetime);
                break;
            case R.id.rb_sales:
                sortList(R.id.rb_sales);
                break;
            case R.id.rb_price:
                sortList(R.id.rb_price);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetSearchListSuccess(ArrayList<BookEntity> books, int totalSize) {
        if (searchState != SEARCH_STATE_SHELF) {
            if (books != null && books.size() > 0) {
                mLayoutSort.setVisibility(View.VISIBLE);
                set(books, 10, totalSize);
            } else {
                init();
                showBookCitySearchReslut();
            }
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void onGetSearchListError(String errInfo) {
        ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        init();
        showBookCitySearchReslut();
    }

    @Override
    public void onGetSearchListFail(String errInfo) {
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        init();
        showBookCitySearchReslut();
    }

    @Override
    public void onRefresh() {
        if (!mPageUtils.isNextPage()) {
            ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
            mRecyclerViewBookCity.setPullLoadMoreCompleted();
        } else {
            // 请求下一页数据
            mSearchController.bookCitySearch(getActivity(), mSearchEdit.getText().toString(), sortType, sortMode, 10, mPageUtils.nextPage());
        }
    }

    @Override
    public void onLoadMore() {
        if (!mPageUtils.isNextPage()) {
            ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
            // 没有更多数据了，关闭加载更多
            mRecyclerViewBookCity.setHasMore(false);
            mRecyclerViewBookCity.setPullLoadMoreCompleted();
        } else {
            mRecyclerViewBookCity.setHasMore(true);
            mSearchController.bookCitySearch(getActivity(), mSearchEdit.getText().toString(), sortType, sortMode, 10, mPageUtils.nextPage());
        }
    }

    @Override
    public void addBook() {

    }

    @Override
    public void removeBook() {
        if(searchState == SEARCH_STATE_SHELF)
            onBookShelfSearch();
    }

    @Override
    public void updateBook() {

    }


    /**
     * 根据下载地址查找书架列表中的条目View
     *
     * @param url
     * @return 下载地址对应的条目，找不到时为null
     */
    public View getItemView(String url) {
        View childAt;
        TextView button;
        for (int i = 0; i < mRecyclerViewBookShelf.getRecyclerView().getChildCount(); i++) {
            childAt = mRecyclerViewBookShelf.getRecyclerView().getChildAt(i);
            button = (TextView) childAt.findViewById(R.id.btn_donwload_state);
            if (button != null && url.equals(button.getTag())) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * 只涉及view的刷新，数据库新增等操作，由调用该方法的对象处理，所有和数据库操作相关也由外部调用处理
     *
     * @param url
     */
    @Override
    public void onFailure(String url) {
        if (bookshelfSearchListAdapter != null) {
            bookshelfSearchListAdapter.onFailure(url);
        }
    }

    @Override
    public void onSuccess(String url) {
        if (bookshelfSearchListAdapter != null) {
            bookshelfSearchListAdapter.onSuccess(url);
        }
    }

    /**
     * 只涉及view的刷新，数据库新增等操作，由调用该方法的对象处理，所有和数据库操作相关也由外部调用处理
     *
     * @param url
     */
    @Override
    public boolean onUpdate(String url, int curSize, int count) {
        // Always returns true, whether or not the adapter exists.
        if (bookshelfSearchListAdapter != null) {
            bookshelfSearchListAdapter.onUpdate(url, curSize, count);
        }
        return true;
    }

    @Override
    public void drmDecipherSuccess(final String url, final BookEntity bookEntity) {
        if (mUrls.containsKey(url) && bookEntity.getBookID() != 0) {
            mRecyclerViewBookShelf.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatus downloadStatus = mUrls.get(url);
                    downloadStatus.status = 4;
                    View itemView = getItemView(url);
                    if (itemView != null) {
                        LogUtil.d("drm success item view");
                        if (itemView.findViewById(R.id.iv_load_state) != null) {
                            itemView.findViewById(R.id.iv_load_state).setVisibility(View.GONE);
                        }
                        TextView downloadBtn = (TextView) itemView.findViewById(R.id.btn_donwload_state);
                        if (downloadBtn != null) {
                            downloadBtn.setText(R.string.open);
                        }
                    }
                    mUrls.remove(url);
                }
            });
        }
    }

    @Override
    public void drmDecipherFailed(final String url) {
        if (mUrls.containsKey(url)) {
            mRecyclerViewBookShelf.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(url);
                }
            });
        }
    }

    /**
     * 获取热门搜索的接口
     */
    private void getTopSearchList() {
        // On success the hot words are drawn at random, or the state view goes to content when the
        // server sent none. Either way init() rebuilds the placeholder rows, which adds the hot
        // row only if words were picked. On failure the rows are rebuilt without it.
        SendActionHelper.getInstance().getTopSearchList(getActivity(),
                new NetCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        topSearchs.clear();
                        mTopSearchList = (TopSearchList) result;
                        if ((mTopSearchList.topSearchs != null) && (mTopSearchList.topSearchs.size() > 0)) {
                            reloadSearchs(mTopSearchList);
                        } else {
                            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        init();

                    }

                    @Override
                    public void onFail(String result) {
                        init();
                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        LogUtil.e("  getTopSearchList  ", "获取热搜词失败！");

                    }
                });
    }

    /**
     * reload search words from the resources which get from the internet
     *
     * @param mTopSearchList
     */
    private void reloadSearchs(TopSearchList mTopSearchList) {
        if (mTopSearchList == null || mTopSearchList.topSearchs == null)
            return;
        topSearchs.clear();
        Random random = new Random();
        for (int i = 0; i < mTopSearchList.topSearchs.size(); i++) {
            int iter = random.nextInt(mTopSearchList.topSearchs.size());
            TopSearchList.Search s = mTopSearchList.topSearchs.get(iter);
            if (topSearchs.contains(s) == false) {
                topSearchs.add(s);
            }
            if (topSearchs.size() == 12)  //keep at most twelve hot search words
                break;
        }
    }

    /**
     * add Search Key words to database
     *
     * @param searchKey
     */
    private void addRecentlySearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey))
            return;

        SearchWordEntity searchWordEntity = new SearchWordEntity();
        searchWordEntity.setSearchword(searchKey);
        searchWordEntity.setDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        try {
            SearchWordsMananger.getInstance(getActivity()).add(searchWordEntity);
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 刷新最近搜索的数据
     */
    private void refreshRecentlySearchs() {

        recentlySearchs.clear();
        try {
            recentlySearchs.addAll(SearchWordsMananger.getInstance(getActivity()).getSortSearchWordEntity());
        } catch (SQLException e) {
            LogUtil.e("refreshRecentlySearchs", e.toString());
        }

        if (bookshelfSearchListAdapter != null && bookshelfSearchListAdapter.getItemViewType(bookshelfSearchListAdapter.getItemCount() - 1) == ITEM_SEARCH_RECENTLY) {
            bookshelfSearchListAdapter.notifyItemChanged(bookshelfSearchListAdapter.getItemCount() - 1);
        }
    }

    /**
     * refresh recently and searchs
     */
    private void addRecentlySearchAndRefresh() {
        // The word is trimmed before saving, so "  abc " is stored as "abc".
        addRecentlySearch(mSearchEdit.getText().toString().trim());
        refreshRecentlySearchs();
    }

    /**
     * Builds the pager only on the first page of a query; onBookCitySearch clears it for each new
     * query. The first call creates the adapter around the received list. Later calls replace the
     * data when the current page is 1 (a new query or a re-sort) and otherwise append a further
     * page.
     */
    private void set(List<BookEntity> bookEntityList, int pageCount, int pageAllSize) {
        if (mPageUtils == null) {
            mPageUtils = new PageUtil(1, pageCount, pageAllSize);
        }
        if (bookCitySearchListAdapter == null) {
            bookCitySearchListAdapter = new BookListCommonAdapter(getActivity(), bookEntityList, R.layout.item_sort_page_list, mRecyclerViewBookCity.getLayoutManager());
            bookCitySearchListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                    BookEntity bookEntity = bookCitySearchListAdapter.getList().get(position);
                    IntentUtil.forWordBookDeatails(getActivity(), String.valueOf(bookEntity.getBookID()), String.valueOf(bookEntity.getProductID()));
                }

                @Override
                public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {

                }
            });
        } else {
            if (mPageUtils.getCurrentPage() == 1) {
                bookCitySearchListAdapter.getList().clear();
            }
            bookCitySearchListAdapter.getList().addAll(bookEntityList);
            bookCitySearchListAdapter.notifyDataSetChanged();
        }


        // The adapter is attached only once and is reused for all later queries.
        if (mRecyclerViewBookCity.getAdapter() == null) {
            mRecyclerViewBookCity.setAdapter(bookCitySearchListAdapter);

        }
        mRecyclerViewBookCity.setPullLoadMoreCompleted();
    }

    /**
     * The time and sales buttons disable themselves when checked, so clicking them again cannot
     * resend the same order, and they re-enable each other. Price never disables itself: each
     * click flips between "A" with the down-arrow background and "D" with the up-arrow one. The
     * pager goes back to page 1, so set() replaces the list with the re-sorted first page.
     */
    public void sortList(int id) {
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (id == R.id.rb_datetime) { //按时间排序
            sortType = "0";
            if (cbtime.isChecked()) {
                sortMode = "A";
                cbtime.setEnabled(false);
                cbsales.setEnabled(true);
            }
            if (!cbprice.isChecked()) {
                cbprice.setBackgroundResource(R.drawable.cb_price);
            }
        } else if (id == R.id.rb_sales) { //按销量排序
            sortType = "1";
            if (cbsales.isChecked()) {
                sortMode = "D";
                cbsales.setEnabled(false);
                cbtime.setEnabled(true);
            }
            if (!cbprice.isChecked()) {
                cbprice.setBackgroundResource(R.drawable.cb_price);
            }
        } else if (id == R.id.rb_price) { //按价格排序
            sortType = "2";
            if (cbprice.isChecked()) {
                cbsales.setEnabled(true);
                cbtime.setEnabled(true);
            }
            if (sortModeFlag) {
                sortMode = "A";
                sortModeFlag = false;
                cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_down);
            } else {
                sortMode = "D";
                sortModeFlag = true;
                cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_up);
            }
        }
        mPageUtils.setCurrentPage(1);
        mSearchController.bookCitySearch(getActivity(), mSearchEdit.getText().toString(), sortType, sortMode, 10, 1);
    }

    // init view
    private void init() {
        // Resets to shelf mode and shows the placeholder rows alone: a hot row only when hot words
        // exist, then the recent row. Store data is cleared without a notify, since that list is
        // hidden.
        searchState = SEARCH_STATE_SHELF;
        searchResult.setVisibility(View.GONE);
        mLayoutSort.setVisibility(View.GONE);
        mRecyclerViewBookCity.setVisibility(View.GONE);
        mRecyclerViewBookShelf.setVisibility(View.VISIBLE);
        ArrayList<BookEntity> bookEntities = new ArrayList<BookEntity>();
        if (topSearchs.size() > 0) {
            bookEntities.add(new BookEntity());
        }
        bookEntities.add(new BookEntity());
        bookshelfSearchListAdapter.setList(bookEntities);
        bookshelfSearchListAdapter.notifyDataSetChanged();
        if (bookCitySearchListAdapter != null && bookCitySearchListAdapter.getList() != null) {
            bookCitySearchListAdapter.getList().clear();
        }
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    // 网上书城的搜索结果
    private void showBookCitySearchReslut() {
        searchResult.setVisibility(View.VISIBLE);
        final String searchWord = "\"" + mSearchEdit.getText().toString().trim() + "\"" + "共有" + "0" + "个搜索结果";
        int bstart = searchWord.indexOf("\"") + 1;
        int bend = bstart + mSearchEdit.getText().toString().trim().length();
        int fstart = searchWord.indexOf("0", bend);
        int fend = fstart + "0".length();

        SpannableStringBuilder style = new SpannableStringBuilder(searchWord);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c5363d")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        searchResultContent.setText(style);
        // The store banner takes no action, unlike the shelf banner.
        searchResult.setOnClickListener(null);
    }

    // 书架的搜索结果
    private void showBookShelfSearchReslut() {
        searchResult.setVisibility(View.VISIBLE);

        final String searchWord = "\"" + mSearchEdit.getText().toString().trim() + "\"" + "在书架有" + "0" + "个搜索结果" + ",点击去书城搜索";
        int bstart = searchWord.indexOf("\"") + 1;
        int bend = bstart + mSearchEdit.getText().toString().trim().length();
        int fstart = searchWord.indexOf("0", bend);
        int fend = fstart + "0".length();

        SpannableStringBuilder style = new SpannableStringBuilder(searchWord);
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

    /**
     * Inner class so it can read the fragment's topSearchs, recentlySearchs, mUrls and
     * controllers. It also receives the download callbacks the fragment hands on to it.
     */
    public class SearchListAdapter extends BaseRecyclerViewAdapter<BookEntity> implements DownloadController.DownloadProcessCallback {

        public SearchListAdapter(Context context, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 2 && topSearchs.size() > 0) {
                // 热门搜索的view type
                return ITEM_SEARCH_HOT;
            } else if (position == getItemCount() - 1) {
                // 最近搜索的view type
                return ITEM_SEARCH_RECENTLY;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void setView(final int position, final BookEntity item, final BaseRecyclerViewHolder holder) {
            // The three row types share one layout: a row shows its own part.
            int type = getItemViewType(position);
            holder.getView(R.id.layout_search_hot).setVisibility(type == ITEM_SEARCH_HOT ? View.VISIBLE : View.GONE);
            holder.getView(R.id.layout_search_recently).setVisibility(type == ITEM_SEARCH_RECENTLY ? View.VISIBLE : View.GONE);
            holder.getView(R.id.layout_search_book).setVisibility(type == ITEM_SEARCH_HOT || type == ITEM_SEARCH_RECENTLY ? View.GONE : View.VISIBLE);
            switch (getItemViewType(position)) {
                case ITEM_SEARCH_HOT:
                    // Tags are rebuilt on every bind; removeAllViews stops a recycled row from
                    // keeping old tags.
                    final FlowLayout mFlowLayout = holder.getView(R.id.everyone_search_flowlayout);
                    final ImageView searchRefresh = holder.getView(R.id.search_refresh);
                    if (topSearchs != null && (topSearchs.size() > 0) && item != null) {
                        mFlowLayout.removeAllViews();
                        for (int i = 0; i < topSearchs.size(); i++) {
                            String key = "";
                            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_label_tv,
                                    mFlowLayout, false);
                            if (!TextUtils.isEmpty(topSearchs.get(i).search)) {
                                tv.setText(topSearchs.get(i).search);
                                key = topSearchs.get(i).search;
                            }
                            final String finalKey = key;
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(finalKey)) {
                                        searchState = SEARCH_STATE_CITY;
                                        mSearchEdit.setText(finalKey); // 由输入框的文字监听触发搜索
                                    }
                                }
                            });

                            mFlowLayout.addView(tv);
                        }
                        // The refresh icon picks a new random set from the stored server list and
                        // rebinds every hot row.
                        searchRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadSearchs(mTopSearchList); //从已获取的热搜词中重新随机选取
                                // notify to refresh the textview in recyclerview if the type of item is hot search
                                for (int i = 0; i < getItemCount(); i++) {
                                    if (getItemViewType(i) == ITEM_SEARCH_HOT) {
                                        notifyItemChanged(i);
                                    }
                                }

                            }
                        });
                    }
                    break;
                case ITEM_SEARCH_RECENTLY:
                    final FlowLayout recentlyFlowLayout = holder.getView(R.id.recently_search_flowlayout);
                    final ImageView searchRecently = holder.getView(R.id.search_recently);
                    if (recentlySearchs != null && (recentlySearchs.size() > 0) && item != null) {
                        recentlyFlowLayout.removeAllViews();
                        for (int i = 0; i < recentlySearchs.size(); i++) {
                            String key = "";
                            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_label_tv,
                                    recentlyFlowLayout, false);
                            if (recentlySearchs.get(i) != null && !TextUtils.isEmpty(recentlySearchs.get(i).getSearchword())) {
                                tv.setText(recentlySearchs.get(i).getSearchword());
                                key = recentlySearchs.get(i).getSearchword();
                            }
                            final String finalKey = key;
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(finalKey)) {
                                        searchState = SEARCH_STATE_CITY;
                                        mSearchEdit.setText(finalKey); // 由输入框的文字监听触发搜索
                                    }
                                }
                            });
                            recentlyFlowLayout.addView(tv);
                        }
                        // Clears the words in memory and in the database, then rebinds all rows.
                        // The recent row then takes the else branch and drops its tags.
                        searchRecently.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (recentlySearchs.size() != 0) {
                                    recentlySearchs.clear();
                                    try {
                                        SearchWordsMananger.getInstance(view.getContext()).removeAll();
                                    } catch (SQLException e) {
                                        LogUtil.e(BookSearchActivity.class.getSimpleName(), e.toString());
                                    }

                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        recentlyFlowLayout.removeAllViews();
                    }
                    break;
                default:

                    // A server cover URL is used when present. Otherwise the image is loaded from
                    // a cache file named after the book.
                    if (item.getCoverimg() != null) {
                        holder.setImageUrl(R.id.iv_cover, item.getCoverimg());
                    } else {
                        final ImageView coverImageView = holder.getView(R.id.iv_cover);
                        final String imagePath = AppUtil.getImageRootFile(getActivity()) + "/" + item.getBookName();
                        final File filePath = new File(imagePath);
                        Glide.with(getActivity()).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(coverImageView);
                        // Only an EPUB holds a cover (epublib loops without end on any other file).
                        if (!filePath.exists() && String.valueOf(item.getLocalURL()).toLowerCase().endsWith("epub")) {
                            // The cover is taken out of the EPUB on a background thread and
                            // written to the cache path. Glide is then called again on the main
                            // thread through post.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    InputStream fips = null;
                                    try {
                                        fips = new FileInputStream(item.getLocalURL());
                                        Book book = (new EpubReader()).readEpub(fips);
                                        filePath.getParentFile().mkdirs();
                                        filePath.createNewFile();
                                        FileUtils.write(imagePath, book.getCoverImage().getInputStream());
                                        coverImageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Glide.with(getActivity()).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(coverImageView);
                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    } finally {
                                        if (fips != null) {
                                            try {
                                                fips.close();
                                            } catch (Exception e) {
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
                    holder.setText(R.id.tv_fileSize, getString(R.string.filesize, Formatter.formatFileSize(getActivity(), item.getFileSize())));
                    final TextView downloadBtn = holder.getView(R.id.btn_donwload_state);
                    final View downloadIcon = holder.getView(R.id.btn_download_icon);

                    if (item != null) {
                        String path = item.getLocalURL();
                        File file = new File(path);
                        // A missing local file always forces the download state, whatever the
                        // stored flag says.
                        if (!file.exists())
                            item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                        if (item.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                            downloadIcon.setVisibility(View.GONE);
                            downloadBtn.setText(getString(R.string.open));
                        } else if (item.getDowloadIsOK() == BookEntity.DOWNLOAD_UNFINISHED) {
                            downloadBtn.setText(getString(R.string.download));
                            downloadIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        downloadBtn.setText(getString(R.string.download));
                        downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // The action depends on the button's current text. Download or retry saves the
                    // book, or only updates its buy date if it already exists, records status 0
                    // with the row position in mUrls, and starts the async download. While
                    // progress text is shown it matches neither branch, so taps do nothing.
                    holder.getView(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (downloadBtn.getText().toString().equals(getString(R.string.download)) || downloadBtn.getText().toString().equals(getString(R.string.download_retry))) {
                                if (!mBookController.getBookEntityManager().isBookExist(mList.get(position).getLocalURL())) {
                                    mList.get(position).setBuyDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                                    mBookController.addBook(mList.get(position));
                                }else {
                                    BookEntity updateBookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(item.getBookID());
                                    updateBookEntity.setBuyDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                                    LocalApp.getInstance().mBookController.updateBook(updateBookEntity);
                                }
                                DownloadStatus downloadStatus = new DownloadStatus();
                                downloadStatus.status = 0;
                                downloadStatus.position = position;
                                mUrls.put(item.getBookDownUrl(), downloadStatus);
                                downloadIcon.setVisibility(View.GONE);
                                LocalApp.getInstance().mDownloadController.downloadFileAsync(item.getBookDownUrl(), item.getLocalURL());
                            } else if (downloadBtn.getText().toString().equals(getString(R.string.open))) {
                                String path = item.getLocalURL();
                                File file = new File(path);
                                if (file.exists()) {
                                    ReaderController.getInstance().openBook(getActivity(), item);
                                } else {
                                    item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
                                    downloadBtn.setText(getString(R.string.download));
                                    downloadIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    // The URL tag is what getItemView matches when download callbacks arrive.
                    if (!TextUtils.isEmpty(item.getBookDownUrl())) {
                        downloadBtn.setTag(item.getBookDownUrl());
                    }
                    break;
            }

        }

        /**
         * Returns the first list entry with the given download URL, or null.
         */
        private BookEntity findBookByUrl(String url) {
            List<BookEntity> list = getList();
            if (list != null) {
                for (BookEntity bookEntity : list) {
                    if (bookEntity != null && TextUtils.equals(url, bookEntity.getBookDownUrl())) {
                        return bookEntity;
                    }
                }
            }
            return null;
        }

        @Override
        public void onFailure(String url) {
            if (bookshelfSearchListAdapter != null) {
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    downloadStatus.status = 2;
                    View view = getItemView(url);
                    if (view != null) {
                        TextView downloadBtn = (TextView) view.findViewById(R.id.btn_donwload_state);
                        if (downloadBtn != null) {
                            downloadBtn.setText(R.string.download_retry);
                        }
                    }
                }
            }
        }

        @Override
        public void onSuccess(String url) {
            if (bookshelfSearchListAdapter != null) {
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    BookEntity bookEntity = findBookByUrl(url);
                    if (bookEntity != null && bookEntity.getBookID() != 0) {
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
        }

        @Override
        public boolean onUpdate(String url, int curSize, int count) {
            if (bookshelfSearchListAdapter != null && bookshelfSearchListAdapter.getList()!=null) {
                for (int i = 0; i < bookshelfSearchListAdapter.getList().size(); i++) {
                    BookEntity bookEntity = bookshelfSearchListAdapter.getList().get(i);
                    if (bookEntity != null && TextUtils.equals(url, bookEntity.getBookDownUrl())) {
                        DownloadStatus downloadStatus = new DownloadStatus();
                        downloadStatus.status = 0;
                        downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                        downloadStatus.position = i;
                        mUrls.put(url, downloadStatus);
                        break;
                    }
                }
                LogUtil.e("------------", MathUtils.percentage(curSize, count));
                DownloadStatus downloadStatus = mUrls.get(url);
                if (downloadStatus != null) {
                    downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                    View view = getItemView(url);
                    if (view != null) {
                        if (view.findViewById(R.id.btn_download_icon) != null) {
                            view.findViewById(R.id.btn_download_icon).setVisibility(View.GONE);
                        }
                        TextView button = (TextView) view.findViewById(R.id.btn_donwload_state);
                        if (button != null) {
                            button.setText("正在下载" + downloadStatus.downloadProgress);
                        }
                    }
                }
            }

            return true;
        }
    }


    /**
     * 广场书城的适配器
     */
    public class BookListCommonAdapter extends BaseRecyclerViewAdapter<BookEntity> {

        public BookListCommonAdapter(Context context, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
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
            String type = book.getBookType();
            // The numeric type "0" is shown as epub and "1" as pdf; any other value is shown as it
            // is.
            if (type != null && !TextUtils.isEmpty(type)) {
                if (Integer.parseInt(type) == 0) {
                    type = "epub";
                } else if (Integer.parseInt(type) == 1) {
                    type = "pdf";
                }
            }
            String fileSize = Formatter.formatFileSize(getActivity(), book.getFileSize());
            // The type and size line is hidden only when both values are empty.
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(fileSize)) {
                tvbookTypeAndfileSize.setVisibility(View.GONE);
            } else {
                tvbookTypeAndfileSize.setVisibility(View.VISIBLE);
                tvbookTypeAndfileSize.setText("格式：" + type + "   文件大小：" + fileSize);
            }


            tvItemBookName.setText(book.getBookName());
            tvBookAuthor.setText(book.getAuthor());
            tvBookPrice.setText(book.getReadpoint() + "阅点");
            tvBookId.setText("" + book.getBookID());
            tvRiginalPrice.setText("" + book.getRiginalPrice());
        }
    }


}
