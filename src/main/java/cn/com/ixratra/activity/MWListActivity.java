/*
 * Base screen for a flat list with optional paging. initControls finds the no-data layout and the
 * list, and makes this activity its scroll, click and long-click listener. When mIsAsyncLoad is
 * set, it also adds a hidden loading footer. When the scroll state changes while the last row is
 * visible, asyncLoadList runs loadList off the UI thread unless a load is already in progress. The
 * begin and end hooks toggle mIsLoading and the footer around that load.
 */
package cn.com.ixratra.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ixratra.R;

import java.util.ArrayList;

public class MWListActivity extends MWBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	protected ListView mLvList;
	protected LinearLayout mLlNoData;
	protected int mPageSize;
	protected int mPage;
	protected int mPrevItemsCount;
	protected LinearLayout mListViewFooter;
	protected boolean mIsAsyncLoad;
	protected boolean mIsLoading;

	protected void showList() {
		// The footer is subtracted so a loading row alone does not count as data. Example: an
		// adapter count of 1 with 1 footer gives 0, which shows the no-data layout.
		if (mLvList.getAdapter().getCount() - mLvList.getFooterViewsCount() > 0) {
			mLvList.setVisibility(View.VISIBLE);
			mLlNoData.setVisibility(View.GONE);
		} else {
			mLvList.setVisibility(View.GONE);
			mLlNoData.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 绑定控件
	 */
	public void initControls() {
		super.initControls();
		mLlNoData = (LinearLayout) findViewById(R.id.llNoData);
		initListControl();
	}

	public void initListControl() {
		mLvList = (ListView) findViewById(getListViewResId());
		mLvList.setOnScrollListener(this);
		mLvList.setOnItemClickListener(this);
		mLvList.setOnItemLongClickListener(this);
		// mIsAsyncLoad is read only here, so set it in initDatas.
		if (mIsAsyncLoad) {
			mListViewFooter = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.wdgt_data_loading, null);
			showListViewFooter(false);
			// Added as a non-selectable row before bindListAdapter, because older Android versions
			// reject footers added after an adapter is set.
			mLvList.addFooterView(mListViewFooter, null, false);
		}

		bindListAdapter();
	}

	public void showListViewFooter(boolean isShow) {
		if (mListViewFooter != null)
			mListViewFooter.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public int getListViewResId() {
		return -1;
	}

	protected void bindListAdapter() {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mIsAsyncLoad
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			asyncLoadList();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void loadList() {
	}

	class LoadListTask extends
			AsyncTask<Integer, Integer, ArrayList<?>> {
		@Override
		protected void onPreExecute() {
			onLoadListBegin();
		}

		@Override
		protected ArrayList<?> doInBackground(Integer... pamas) {
			loadList();
			// loadList runs on a background thread and its result is discarded, so it must store
			// its own data.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<?> data) {
			onLoadListEnd();
		}
	}

	public void asyncLoadList() {
		// onPreExecute sets mIsLoading synchronously inside execute, so a second call right after
		// the first is ignored.
		if (!mIsLoading) {
			LoadListTask task = new LoadListTask();
			task.execute(0);
		}
	}

	public void onLoadListBegin() {
		mIsLoading = true;
		showListViewFooter(true);
	}

	public void onLoadListEnd() {
		mIsLoading = false;
		showListViewFooter(false);
	}

	protected int getListCount() {
		return 0;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

	}
}
