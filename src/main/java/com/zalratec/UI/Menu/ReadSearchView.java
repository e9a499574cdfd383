/*
 * Runs a full-text search of the book on a background AsyncTask and lists the hits; choosing one
 * goes to its section page and switches back to reading. At most one search runs: each new search,
 * and removeListener when the view is left, cancels the one before. A cancelled AsyncTask never
 * reaches onPostExecute, so a late answer cannot mix into a newer list.
 */
package com.zalratec.UI.Menu;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.ReaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full text search in the book. Choosing a hit goes to its page.
 */
public class ReadSearchView extends LinearLayout {
	private final ReaderActivity mActivity;
	private final EditText mKey;
	private final TextView mState;
	/**
	 * Hits of the last finished search, shared by the adapter and the click handler; changed only
	 * on the main thread, in search and onPostExecute.
	 */
	private final List<ReaderSDKBase.SearchResult> mResults = new ArrayList<ReaderSDKBase.SearchResult>();
	private final ResultAdapter mAdapter = new ResultAdapter();
	/**
	 * The last search started, or null once it has been cancelled.
	 */
	private SearchTask mSearchTask;

	public ReadSearchView(Context context, IReaderEventListener listener) {
		super(context);
		mActivity = (ReaderActivity) context;
		LayoutInflater.from(context).inflate(R.layout.layout_read_search, this, true);
		mKey = (EditText) findViewById(R.id.EditText);
		mState = (TextView) findViewById(R.id.TextView);
		ListView list = (ListView) findViewById(R.id.ListView);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReaderSDKBase.SearchResult result = mResults.get(position);
				mActivity.onJumpToSectionPage(result.mSectionIndex, result.mSectionPage);
				mActivity.setReadLayoutState(Contant.ReadLayoutState.READ);
			}
		});
		findViewById(R.id.Button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is trimmed, so a key of only spaces counts as empty.
				search(mKey.getText().toString().trim());
			}
		});
	}

	private void search(String key) {
		// Cancels any earlier search even when the new key is empty; an empty key then leaves the
		// old results and status as they are.
		removeListener();
		if (key.length() == 0)
			return;
		mResults.clear();
		mAdapter.notifyDataSetChanged();
		mState.setText("正在搜索…");
		mSearchTask = new SearchTask();
		mSearchTask.execute(key);
	}

	/** Called when the view is shown. */
	public void regesterListener() {
		mKey.requestFocus();
	}

	/** Called when the view is left: a search still running is dropped. */
	public void removeListener() {
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	private class SearchTask extends AsyncTask<String, Void, List<ReaderSDKBase.SearchResult>> {
		@Override
		protected List<ReaderSDKBase.SearchResult> doInBackground(String... keys) {
			// Runs off the main thread; only the key is passed in.
			return mActivity.getReaderSDK().search(keys[0]);
		}

		@Override
		protected void onPostExecute(List<ReaderSDKBase.SearchResult> results) {
			// Runs on the main thread only for a task not cancelled, after search has cleared the
			// list.
			mResults.addAll(results);
			mAdapter.notifyDataSetChanged();
			mState.setText(results.isEmpty() ? "没有找到" : "找到" + results.size() + "处");
		}
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_read_search, parent, false);
			ReaderSDKBase.SearchResult result = mResults.get(position);
			((TextView) convertView.findViewById(R.id.tv_item_read_search_title)).setText(result.mTitle);
			((TextView) convertView.findViewById(R.id.tv_item_read_search_text)).setText(result.mText);
			return convertView;
		}
	}
}
