/*
 * Shows the locally stored books and groups in a three-column grid, rebuilding the list from the
 * shared book controller on every resume and whenever the controller reports an add, remove or
 * update. A long press switches the app-wide mode kept in LocalApp from LIST to SELECT. showDelete
 * then reworks the hosting activity's bars, tabs, pager and sliding menu for selection, and
 * showList undoes all of it. Clicks go through itemClick, which opens a book, toggles a selection
 * or opens a group dialog depending on that mode. initParams needs the bound views, and the
 * controller listener it registers is removed in onDestroy.
 */
package com.dralavo.ui.bookshelf;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.JoyReading.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.NoScrollViewPager;
import com.dralavo.controller.BookController;
import com.dralavo.controller.ReaderController;
import com.dralavo.model.bean.BookBean;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.MainActivity;
import com.dralavo.ui.base.fragment.BaseFragment;
import com.dralavo.ui.bookshelf.adapter.LocalBookAdapter;

import java.io.Serializable;
import java.util.List;

// 本地书籍
public class LocalBookFragment extends BaseFragment
        implements BookController.BookListener, View.OnClickListener, BookController.BookSelectListener {
    /**
     * Filled by the view binder from the bgbook id and set back to null on unbind.
     */
    @Bind(R.id.bgbook)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.localbook_stateview)
    protected MultiStateView mStateView;
    /**
     * Null until the first load that finds at least one book, and showList and showDelete do
     * nothing while it is null.
     */
    public LocalBookAdapter mBookAdapter;
    protected GroupLayoutDialog mLayoutDialog;

    /**
     * itemClick opens only BOOK entries in the reader and opens a group dialog only for GROUP
     * entries.
     */
    public enum BookType {
        BOOK,
        GROUP
    }

    /**
     * Stored in LocalApp.model and shared across the app: LIST is normal browsing and SELECT is
     * multi-selection.
     */
    public enum BookModel{
        LIST,
        SELECT
    }

    public static LocalBookFragment newInstance() {
        final Bundle args = new Bundle();
        final LocalBookFragment fragment = new LocalBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_localbook;
    }

    @Override
    protected void initParams(View view) {
        // The scroll listener needs mRecyclerView, so this runs only after the views are bound.
        initRecyclerView();
        initListener();
    }

    private void initRecyclerView() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loading pauses while the user drags and resumes only at idle, so during
                // settling it stays in whatever state the drag left it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initListener(){
        // From here on, each add, remove or update reported by the controller reloads the list
        // through loadLocalBooks.
        LocalApp.getInstance().mBookController.addListener(this);
        // These buttons belong to the hosting activity's layout, so they are looked up through
        // getActivity rather than the fragment view.
        getActivity().findViewById(R.id.remove_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeedbackAPI.mContext, "localbook_delete");
                BookUtils.deleteBook(getActivity());
            }
        });
        getActivity().findViewById(R.id.move_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeedbackAPI.mContext, "localbook_move");
                BookUtils.moveBook(getActivity());
            }
        });
        getActivity().findViewById(R.id.details_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeedbackAPI.mContext, "localbook_details");
                BookUtils.showDetailsBook(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while the fragment was not showing.
        loadLocalBooks();
        MobclickAgent.onPageStart("本地");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("本地");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the controller from calling loadLocalBooks on a destroyed fragment.
        LocalApp.getInstance().mBookController.removeListener(this);
        if (mBookAdapter != null) {
            mBookAdapter.removeListener();
            mBookAdapter = null;
        }
    }

    /**
     * Three cases: a null or empty list shows the empty view, an existing adapter gets the new
     * list, and otherwise the adapter is built. For example, a first load of 4 books builds the
     * adapter, and a later load of 0 books shows the empty view but keeps that adapter.
     */
    private void loadLocalBooks() {
        List<BookEntity> bookEntityList = LocalApp.getInstance().mBookController.getSortList();
        List<BookBean> bookBeans = BookUtils.convertBookBean(bookEntityList);
        if (bookBeans != null && bookBeans.size() > 0) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            if (mBookAdapter != null) {
                mBookAdapter.setList(bookBeans);
                mBookAdapter.notifyDataSetChanged();
            } else {
                loadingBooks(bookBeans);
            }
        } else {
            emptyBooks();
        }
    }

    private void loadingBooks(List<BookBean> bookbeans) {
        // With 3 columns in a vertical grid, 7 items take 3 rows, the last holding one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mBookAdapter = new LocalBookAdapter(mRecyclerView, getActivity(),
                bookbeans, R.layout.item_bookshelf_list_grid, mRecyclerView.getLayoutManager());
        mRecyclerView.setAdapter(mBookAdapter);
        mBookAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                itemClick(holder, position);
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
                itemLongClick();
            }
        });
        // Group cells send their clicks to the same handlers as book cells, so both follow the
        // same mode rules.
        mBookAdapter.setGroupClickListener(new LocalBookAdapter.GroupClickListener() {
            @Override
            public void click(BaseRecyclerViewHolder holder, int position) {
                itemClick(holder, position);
            }

            @Override
            public void longClick(BaseRecyclerViewHolder holder, int position) {
                itemLongClick();
            }
        });
    }

    private void itemLongClick(){
        // A long press has an effect only in LIST mode, so further long presses during selection
        // are ignored.
        if (LocalApp.getInstance().model == BookModel.LIST) {
            LocalApp.getInstance().model = BookModel.SELECT;
            showDelete();
        }
    }

    /**
     * In LIST mode a BOOK opens only once its download is finished and is otherwise ignored; in
     * SELECT mode the adapter handles the click as a selection. The GROUP check below runs in both
     * modes.
     */
    private void itemClick(final BaseRecyclerViewHolder holder, final int position){
        BookBean bookBean = mBookAdapter.getList().get(position);
        if (LocalApp.getInstance().model == BookModel.LIST) {
            if (bookBean.mType == BookType.BOOK) {
                if(bookBean.mBookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                    ReaderController.getInstance().openBook(getActivity(), bookBean.mBookEntity);
                }
            }
        } else {
            mBookAdapter.onItemClick(holder, position);
        }

        if (bookBean.mType == BookType.GROUP) {
            Bundle bundle = new Bundle();
            // The list item is passed as a Serializable, so the cast relies on BookBean
            // implementing it.
            bundle.putSerializable("all", (Serializable) mBookAdapter.getList().get(position));
            bundle.putInt("position", position);
            View tabView = getActivity().findViewById(R.id.bookshelf_select_tabs);
            // The selection tabs are visible only after showDelete, so "bottom" marks a group
            // dialog opened during selection.
            if (tabView.getVisibility() == View.VISIBLE) {
                bundle.putString("bottom", "bottom");
            }
            mLayoutDialog = GroupLayoutDialog.newInstance(bundle);
            mLayoutDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    private void emptyBooks() {
        // Returning to LIST first means that when the shelf empties during selection, for example
        // after the last book is deleted, the selection bars are gone before the empty view
        // appears.
        showList();
        BookUtils.showEmptyBookView(getActivity(), mStateView);
    }

    private void showList(){
        if (mBookAdapter != null) {
            // Resets the mode, the select-all label and the title bars, then re-enables pager
            // swiping and the full-screen sliding menu.
            LocalApp.getInstance().model = BookModel.LIST;
            ((TextView)getActivity().findViewById(R.id.btn_title_select_all)).setText("全选");
            getBaseActivity().findViewById(R.id.layout_delete).setVisibility(View.GONE);
            getBaseActivity().findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            NoScrollViewPager viewPager = (NoScrollViewPager) getActivity().findViewById(R.id.main_viewpgaer);
            viewPager.setNoScroll(false);
            SlidingMenu slidingMenu = (SlidingMenu)getActivity().findViewById(R.id.slidingmenulayout);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            getActivity().findViewById(R.id.bookshelef_bottom).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.bookshelf_select_tabs).setVisibility(View.GONE);
            FrameLayout frameLayout = (FrameLayout)getActivity().findViewById(R.id.layout_content);
            // The bottom padding differs by mode: 55dp here with the normal bottom bar, and 61dp
            // in showDelete while the selection tabs show.
            frameLayout.setPadding(0,0,0, AppUtil.dip2px(getResources(), 55));
            // Clearing the selection before notifying lets every item redraw without selection
            // marks.
            clearSelect();
            mBookAdapter.notifyDataSetChanged();
        }
    }

    private void showDelete(){
        if (mBookAdapter != null) {
            LocalApp.getInstance().model = BookModel.SELECT;
            getBaseActivity().findViewById(R.id.layout_delete).setVisibility(View.VISIBLE);
            getBaseActivity().findViewById(R.id.layout_list).setVisibility(View.GONE);
            // Select-all and enter are routed to this fragment's onClick only while selecting.
            getBaseActivity().findViewById(R.id.btn_title_select_all).setOnClickListener(this);
            getBaseActivity().findViewById(R.id.btn_title_enter).setOnClickListener(this);
            NoScrollViewPager viewPager = (NoScrollViewPager) getActivity().findViewById(R.id.main_viewpgaer);
            // Paging and the sliding menu are locked so a swipe cannot leave the page while books
            // are selected.
            viewPager.setNoScroll(true);
            SlidingMenu slidingMenu = (SlidingMenu)getActivity().findViewById(R.id.slidingmenulayout);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            getActivity().findViewById(R.id.bookshelef_bottom).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bookshelf_select_tabs).setVisibility(View.VISIBLE);
            FrameLayout frameLayout = (FrameLayout)getActivity().findViewById(R.id.layout_content);
            frameLayout.setPadding(0,0,0, AppUtil.dip2px(getResources(), 61));
            clearSelect();
            mBookAdapter.notifyDataSetChanged();
        }
    }

    private void clearSelect() {
        getActivity().findViewById(R.id.select_text).setVisibility(View.GONE);
        // Empties the app-wide set of selected books that the delete, move and details actions
        // work on.
        LocalApp.getInstance().mSelectBookEntitys.clear();
    }

    @Override
    public void addBook() {
        loadLocalBooks();
    }

    @Override
    public void removeBook() {
        loadLocalBooks();
        // After a removal, the selection display is refreshed from the now reduced selection.
        BookUtils.loadSelect(getActivity());
    }

    @Override
    public void updateBook() {
        loadLocalBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_select_all:
                // The button is passed in so the adapter can update its own label when selecting
                // or clearing all.
                mBookAdapter.selectAll((TextView)v);
                break;
            case R.id.btn_title_enter:
                showList();
                break;
        }
    }

    /**
     * Back first leaves SELECT mode, and only in LIST mode does it exit the activity.
     */
    public void onBackPressed(MainActivity activity){
        if (LocalApp.getInstance().model == BookModel.SELECT) {
            showList();
        } else {
            activity.exit();
        }
    }

    @Override
    public void selectStateChange() {
        LogUtil.e("selectStateChange");
        BookUtils.loadSelect(getActivity());
    }

    @Override
    public void tabStateChange() {
        // A tab state change from the controller enters selection mode through showDelete.
        showDelete();
    }
}
