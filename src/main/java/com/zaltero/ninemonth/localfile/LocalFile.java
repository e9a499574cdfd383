/*
 * Activity that lists book files on local storage in a ListView and lets the user walk its
 * directories. On the first launch recorded in the "localfirst" preferences, onStart runs
 * LocalTask, which recursively gathers every PDF, TXT and EPUB file below currentPath into one
 * sorted list; later launches run LocalPartTask, which lists only the direct children of
 * currentPath. Tapping a directory, the back key and the top-right button change currentPath and
 * rerun LocalPartTask. Both tasks open the shared loading dialog while working and close it when
 * they finish, unless activitystate marks the activity as leaving.
 */
package com.zaltero.ninemonth.localfile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Mobile.Util.FaUtil;
import com.JoyReading.R;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.localfile.adapter.LocalFileAdapter;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.FaProviderSupport;
import com.zaltero.ninemonth.userinfo.thread.LoginTimeoutCheck;
import com.zaltero.ninemonth.util.FileUtil;
import com.zaltero.ninemonth.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalFile extends Activity {
	public static Context MAINContext;
	private BookInfoSupport mBookInfoSupport;
	private Context mContext;
	private FaProviderSupport mProviderSupport;
	private BookInfoSupport  support;
	private SharedPreferences preferences = null;
	private boolean isone = false;
	private ListView myListView = null;
	private List<BookInfo> list = null;
	private TextView local_index_top_left = null;
	private TextView local_index_top_right = null;
	private LoadingDialog dialog = null;
	private ArrayList<String> paths = null;
	/**
	 * Starts at the storage root; the item click, back key and back button move it down or up one
	 * level, and every task reads it.
	 */
	private String currentPath = ConstContainer.SDCARDPATHROOT;
	/**
	 * Filled by getAllReadFile and never cleared, so each recursive call appends to the same list.
	 */
	private List<BookInfo> listAll = new ArrayList<BookInfo>();//浏览全部本地PDF、TXT、EPUB文件
	/**
	 * 0 while the activity is browsing, 1 once the user leaves; tasks close the dialog only while
	 * it is 0.
	 */
	private int activitystate = 0;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Starts the provider service that onDestroy stops, hands its support object to
	 * BookInfoSupport, and registers this activity with CloseActivity so the leave paths can
	 * remove it.
	 */
	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.localfile_view_index);

		support = BookInfoSupport.getInstance(this);

		mContext = this;
		activitystate = 0;
		dialog = new LoadingDialog(LocalFile.this.mContext);

		FaApplication tApp = (FaApplication) getApplication();

		tApp.initProvider();

		tApp.startProviderService();

		mProviderSupport = tApp.getProviderSupport();
		
		CloseActivity mCloseActivity = CloseActivity.getInstance();
		mCloseActivity.Add((LocalFile)mContext);
		mBookInfoSupport = BookInfoSupport.getInstance(mContext);
		
		mBookInfoSupport.setProviderSupport(mProviderSupport);
		local_index_top_left = (TextView) findViewById(R.id.local_index_top_left);

		local_index_top_left.setOnClickListener(new ShelfOnClickListener());
		local_index_top_right = (TextView) findViewById(R.id.local_index_top_right);
		local_index_top_right.setOnClickListener(new BackOnClickListener());
		myListView = (ListView)this.findViewById(R.id.localfile_list);
		myListView.setBackgroundColor(Color.TRANSPARENT);
		myListView.setCacheColorHint(Color.TRANSPARENT);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from list, the last task's result, so positions match the adapter set by
				// LocalPartTask; a tap on a plain file does nothing here.
				String path = list.get(position).getBookPath();

				File f = new File(path);

				if (f.isDirectory()) {
					currentPath = path;
					new LocalPartTask().execute();
				}

			}

		});

		// Holds the "isone" flag that decides between the full scan and the directory listing in
		// onStart.
		preferences = getSharedPreferences("localfirst", Context.MODE_PRIVATE);

	}



	 //监听屏幕方向的改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) { 
    	super.onConfigurationChanged(newConfig);
    }
    
	/**
	 * Walks path depth first and appends each matching file to listAll; recursive calls ignore
	 * their return value because they write to the same field. The extension test is
	 * case-insensitive, so "Book.Pdf" matches. If path cannot be listed, listFiles gives null and
	 * listAll is returned unchanged.
	 */
	public List<BookInfo> getAllReadFile(String path) {

		File file = new File(path);

		File[] files = file.listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {

					getAllReadFile(files[i].getPath());

				} else {

					if (files[i].getName().toUpperCase().endsWith(".PDF")
							|| files[i].getName().toUpperCase()
									.endsWith(".TXT")
							|| files[i].getName().toUpperCase()
									.endsWith(".EPUB")) {
						BookInfo BookInfo = new BookInfo();
						BookInfo.setBookName(files[i].getName());
						BookInfo.setBookPath(files[i].getAbsolutePath());

						listAll.add(BookInfo);

					}

				}

			}
			
			// Runs once per directory visited, including nested calls, so the whole list gathered
			// so far is sorted again at each level.
			BookInfo[] bookInfos = new BookInfo[listAll.size()];
			listAll.toArray(bookInfos);
			Arrays.sort(bookInfos,new AlphabeticComparator());
			listAll = new ArrayList<BookInfo>();
			for(int j=0;j<bookInfos.length;j++)
			{
				listAll.add(bookInfos[j]);
			}

		}

		return listAll;

	}

	/**
	 * Compares lower-cased book names, so "b.txt" against "A.pdf" compares "b.txt" with "a.pdf"
	 * and sorts the PDF first.
	 */
	class AlphabeticComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			BookInfo s1 = (BookInfo) o1;
			BookInfo s2 = (BookInfo) o2;
			int retval = s1.getBookName().toLowerCase().compareTo(
					s2.getBookName().toLowerCase());

			return retval;
		}
	}

	/**
	 * Wraps every entry of path, directories included and with no extension filter, in a BookInfo
	 * with fixed placeholder values, then returns it through FileUtil.getArrayList.
	 */
	public List<BookInfo> getFiles(String path) {
		List<BookInfo> listtemp = new ArrayList<BookInfo>();

		File file = new File(path);

		File[] files = file.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				BookInfo BookInfo = new BookInfo(files[i].getAbsolutePath(),
						files[i].getName(), "", "", "", 0, 10, 10, 100L, 0L, "");

				listtemp.add(BookInfo);

			}

		}
		return FileUtil.getArrayList(listtemp);
	}

	/**
	 * First refreshes the current directory; isone is set false straight after, so one of the two
	 * later branches always runs.
	 */
	class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			local_index_top_right.setText(getString(R.string.store_str_back)
					.toString());
			final String root = ConstContainer.SDCARDPATHROOT;
			isone = true;
			new LocalPartTask().execute();
			isone = false;
			if (root.equals(currentPath) && !isone) {
				// At the root the first-run flag is stored, the button hidden and the listing run
				// again.
				if (!isOne()) {
					setIsone();
				}
				local_index_top_right.setVisibility(View.GONE);
				new LocalPartTask().execute();				

			} else if (!root.equals(currentPath) && !isone) {
				// Drops the last segment, so "/mnt/sdcard/books" becomes "/mnt/sdcard"; the button
				// stays visible only below the root.
				currentPath = currentPath.substring(0, currentPath
						.lastIndexOf("/"));

				if (!root.equals(currentPath)) {
					local_index_top_right.setVisibility(View.VISIBLE);
				} else {
					local_index_top_right.setVisibility(View.GONE);
				}
				new LocalPartTask().execute();
			}

		}
	}

	class LocalTask extends AsyncTask<Void, Void, String> {
		private List<String> toOperate;
		private LoginTimeoutCheck check = null;

		@Override
		protected String doInBackground(Void... params) {
			// publishProgress makes onProgressUpdate run on the UI thread, where the dialog can be
			// shown.
			publishProgress();
			list = getAllReadFile(currentPath);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
			Toast toast = Toast.makeText(getApplicationContext(),
					"请等待,正在努力为您搜索!", Toast.LENGTH_LONG);

			// Hands the toast and the loading dialog to LoginTimeoutCheck, which runs as a
			// separate thread.
			check = new LoginTimeoutCheck(toast, dialog);

			check.start();

		}

		@Override
		protected void onPostExecute(String result) {

			isone = true;

			// Binds listAll, which is the same object that doInBackground stored in list.
			LocalFileAdapter adapter = new LocalFileAdapter(mContext,
					listAll,support);

			myListView.setAdapter(adapter);

			if (activitystate == 0) {

				disDialog();

			}

		}

	}

	class ShelfOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Marks the activity as leaving so a task that finishes later does not touch the
			// dialog.
			activitystate = 1;
			
			CloseActivity mCloseActivity = CloseActivity.getInstance();
			mCloseActivity.Remove((LocalFile)mContext);
			finish();
			

		}
	}

	class LocalPartTask extends AsyncTask<Void, Void, String> {
		private LoginTimeoutCheck check = null;

		@Override
		protected String doInBackground(Void... params) {
			publishProgress();
			list = getFiles(currentPath);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			// Keeps the old adapter if no listing was produced.
			if (list != null) {				
				LocalFileAdapter adapter = new LocalFileAdapter(mContext,
						list,support);
				myListView.setAdapter(adapter);

			}
			final String root = ConstContainer.SDCARDPATHROOT;
			// The back button is hidden only at the storage root, where there is no level above.
			if(root.equals(currentPath))
			{
				local_index_top_right.setVisibility(View.GONE);
			}else
			{
				local_index_top_right.setVisibility(View.VISIBLE);
			}
			if (activitystate == 0) {

				disDialog();

			}
		}
	}

	/**
	 * Toggles the dialog: it closes one already showing, otherwise it opens it.
	 */
	void show() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
	}

	@Override
	protected void onStop() {
		// Unregisters the SD card listener that onStart registers.
		FaUtil.stopSDCardListener(LocalFile.this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProviderSupport = null;
		FaApplication tApp = (FaApplication) getApplication();
		if (tApp.isProviderRunning()) {
			tApp.stopProviderService();
		}
		dialog = null;
		// Closing the activity also counts as having done the first full scan.
		if (!isOne()) {
			setIsone();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Leaves the activity with a short toast whenever storage is reported unavailable.
		FaUtil.startSDCardListener(LocalFile.this, new FaUtil.sdcardListener() {
			public void onReceiver(boolean isAvailable, boolean isCanWrite) {
				if (!isAvailable) {
					FaUtil.toastShort(
							mContext,
							getString(R.string.pdf_sys_sdcard_not_avaliable));
					finish();
				}
			}
		});

		boolean isone_one = isOne();

		// The first start runs the full recursive scan and then stores the flag, so later starts
		// list one directory.
		if (!isone_one) {
			local_index_top_right.setText(getString(R.string.localfile_one_back));
			new LocalTask().execute();
			setIsone();
		} else {
			local_index_top_right.setText(getString(R.string.localfile_back));
			new LocalPartTask().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			local_index_top_right.setText(getString(R.string.store_str_back)
					.toString());
			final String root = ConstContainer.SDCARDPATHROOT;

			// Below the root the back key goes up one directory; at the root it closes the dialog
			// and leaves the activity.
			if (!root.equals(currentPath)){
					if (!isOne()) {
						setIsone();
					}

					// go up one directory level
					currentPath = currentPath.substring(0, currentPath
							.lastIndexOf("/"));

					new LocalPartTask().execute();
			} else {
					activitystate = 1;
					disDialog();
					
					CloseActivity mCloseActivity = CloseActivity.getInstance();
					mCloseActivity.Remove((LocalFile)mContext);
					
					finish();
				res = true;
			}

		} else {

			// Keys other than back get the default handling.
			res = super.onKeyDown(keyCode, event);

		}

		return res;

	}

	public void setIsone() {
		// Writes only when the flag is still false; commit saves it before returning.
		boolean pathisone = preferences.getBoolean("isone", false);
		if (!pathisone) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isone", true);
			editor.commit();
		}
	}

	public boolean isOne() {
		return preferences.getBoolean("isone", false);
	}

	public void disDialog() {
		// The null check covers calls after onDestroy has cleared dialog.
		if (dialog != null) {
			dialog.dismiss();

		}
	}

}
