/*
 * Base screen for a two-level expandable list loaded off the UI thread. asyncLoadGroupList shows a
 * progress dialog and runs loadGroupList in the background. On the UI thread it then binds the
 * adapter, calls the end hook, and shows either the list with group mExpendIndex expanded or the
 * no-data layout. Expanding a group starts a separate task that fetches that group's children with
 * loadSubList and hands them to setSubList on the UI thread.
 */
package cn.com.ixratra.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.ixratra.R;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import java.util.ArrayList;

public class MWGroupListActivity extends MWBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

	protected LinearLayout mLlNoData;
	protected ExpandableListView mLvList;
	/**
	 * Index of the group expanded after the list loads; defaults to the first group.
	 */
	protected int mExpendIndex = 0;
	protected boolean mIsLoading = false;
	protected int mNextPage = 0;
	protected int mPrevItemsCount = 0;

	/*
	 * 刷新列表数据
	 */
	protected void asyncLoadGroupList() {
		LoadGroupListTask task = new LoadGroupListTask();
		task.execute(0);
	}

	class LoadGroupListTask extends AsyncTask<Integer, Integer, ArrayList<?>> {

		@Override
		protected void onPreExecute() {
			onLoadGroupListBegin();
			MWProgressDialog.showDialog(MWGroupListActivity.this.self, MWPublic.getResStr(R.string.loading_data));
		}

		@Override
		protected ArrayList<?> doInBackground(Integer... pamas) {
			// The result is discarded, so loadGroupList must store its data where bindListAdapter
			// can reach it.
			loadGroupList();
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<?> data) {
			MWProgressDialog.dismissDialog();
			// The adapter is bound before showList, because showList reads the adapter's count.
			bindListAdapter();
			onLoadGroupListEnd();
			showList();
		}
	}

	/*
	 * 显示列表
	 */
	protected void showList() {
		// A count of 0 shows the no-data layout instead of the list.
		if (mLvList.getAdapter().getCount() > 0) {
			mLvList.setVisibility(View.VISIBLE);
			mLlNoData.setVisibility(View.GONE);
			doExpand();
		} else {
			mLvList.setVisibility(View.GONE);
			mLlNoData.setVisibility(View.VISIBLE);
		}
	}

	protected void doExpand() {
		expandGroup(mExpendIndex);
	}

	protected void expandGroup(int index) {
		// With no adapter bound the count is 0, so nothing is expanded.
		int count = mLvList.getExpandableListAdapter() == null ? 0 : mLvList.getExpandableListAdapter().getGroupCount();
		// The index is checked against the adapter's group count, and out-of-range indexes are
		// skipped.
		if (index < count)
			mLvList.expandGroup(index);
	}

	/**
	 * Expands every group. If this activity is the list's expand listener, each expansion also
	 * starts a child-loading task.
	 */
	protected void expendGroup() {
		// The group count is read once before the loop; expanding adds rows but not groups.
		int count = mLvList.getExpandableListAdapter() == null ? 0 : mLvList.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			mLvList.expandGroup(i);
		}
	}

	protected void loadGroupList() {

	}

	protected void onLoadGroupListBegin() {
	}

	protected void onLoadGroupListEnd() {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int pidx, int idx, long id) {
		// Returning true marks every child click as handled.
		return true;
	}

	@Override
	public void onGroupExpand(int pidx) {
		// Each expansion starts a new task, even for a group loaded before.
		asyncLoadSubList(pidx);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		// Returning false lets the list toggle the group itself.
		return false;
	}

	class LoadSubListTask extends AsyncTask<Integer, Integer, ArrayList<?>> {
		protected int mPidx;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<?> doInBackground(Integer... pidx) {
			// Stored in a field so that onPostExecute, which receives only the data, knows which
			// group the data belongs to.
			mPidx = pidx[0];
			return loadSubList(mPidx);
		}

		@Override
		protected void onPostExecute(ArrayList<?> data) {
			setSubList(mPidx, data);
		}
	}

	/*
	 * 加载子列表
	 */
	protected void asyncLoadSubList(int pidx) {
		LoadSubListTask task = new LoadSubListTask();
		task.execute(pidx);
	}

	protected ArrayList<?> loadSubList(int pidx) {
		// The default null is passed on to setSubList.
		return null;
	}

	protected void onLoadSubListBegin(int pidx) {
	}

	protected void onLoadSubListEnd(int pidx) {
	}

	@Override
	public void initControls() {
		super.initControls();
		bindControls();
	}

	protected void bindControls() {
		// Every subclass layout needs a view with this fixed id.
		mLlNoData = (LinearLayout) findViewById(R.id.llNoData);
		mLvList = (ExpandableListView) findViewById(getListViewResId());
	}

	public int getListViewResId() {
		return -1;
	}

	protected void bindListAdapter() {
	}

	protected BaseExpandableListAdapter getAdapter() {
		return null;
	}

	protected void setSubList(int pidx, ArrayList<?> list) {
		
	}

}
