/*
 * Shows a search panel with a text box, a status line and a result list over the reading page.
 * Pressing Enter starts a background task. The task waits while ZalteroUtil is paging, runs its
 * search on the typed text, and then fills the status line and the adapter on the UI thread. The
 * close button calls finishSearchTask, which stops a running task, empties the list and sends
 * EXIT_SEARCH to the shared handler. Tapping a result hands the item to ZalteroUtil and sends
 * SEARCH_INTENT. ZalteroUtil's stop-search flag is cleared when a task starts and set again when
 * results arrive or the search is closed.
 */
package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.ReadSearchAdapter;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.SearhItem;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.sepreader.utils.ListItemViewSpi;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.List;

/**
 * Search panel over the page. A ZalteroUtil must be set through setfoxitUtil before the first
 * search, because the task reads it without a null check.
 */
public class WSReadSearchView extends LinearLayout implements ViewCommunalSpi,MWIInit{
	private ListView listview;
	private EditText mEditText;
	private Button button;
	private ReadSearchAdapter seAdapter;
	/**
	 * The last task started. It is kept after it ends and replaced only once its status is
	 * FINISHED, so at most one search runs at a time.
	 */
	private SearchContextTask searchtask;
	/**
	 * Receives the EXIT_SEARCH and SEARCH_INTENT messages; it must be non-null before the first
	 * click.
	 */
	private Handler handler;
	private TextView stateTv;
	private InputMethodManager imm;
	private Context context;
	private ZalteroUtil zalteroUtil;
	
	public void setfoxitUtil(ZalteroUtil zalteroUtil){
		this.zalteroUtil=zalteroUtil;
	}
	
	public ZalteroUtil getZalteroUtil(){
		return zalteroUtil;
	}
	
	
	public WSReadSearchView(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initControls();
	}
	@Override
	public void initDatas() {
		
	}
	@Override
	public void initControls() {
		// With attachToRoot true, inflate returns this panel, so each findViewById below searches
		// the layout attached to it.
		View view = LayoutInflater.from(context).inflate(R.layout.wdgt_read_search,this,true);
		mEditText = (EditText) view.findViewById(R.id.EditText);
		stateTv = (TextView)view.findViewById(R.id.TextView);
		listview = (ListView) view.findViewById(R.id.ListView);
		button=(Button) view.findViewById(R.id.Button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSearchTask();
			}
		});
		mEditText.setOnKeyListener(new SearchOnKeyListener());
		// The soft keyboard follows the text box's focus: it is shown when the box gains focus and
		// hidden when it loses focus.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg0.isFocused()){
					imm.showSoftInput(arg0, 0);
				}else{
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				}
			}
		});
	}
	/**
	 * isShowing is true only for VISIBLE, so calling show on an INVISIBLE panel makes it VISIBLE
	 * rather than hiding it.
	 */
	@Override
	public void show() {
		if(isShowing()){
			dismiss();
		}else{
			arise();
		}
	}

	@Override
	public void dismiss() {
		this.setVisibility(View.GONE);
	}

	@Override
	public boolean isShowing() {
		return this.getVisibility() ==View.VISIBLE ? true:false;
	}

	@Override
	public void arise() {
		this.setVisibility(View.VISIBLE);
	}
	/**
	 * The window token comes from the activity's focused view. If the context is not an Activity,
	 * or nothing has focus, the exception is caught and only logged.
	 */
	public void hideSoftKyeboard() {
		try {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			LogUtil.v(e.toString());
		}
	}
	private class SearchOnKeyListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the up event of one Enter press starts a search. Returning true for both events
			// keeps Enter out of the EditText.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() != KeyEvent.ACTION_UP) {
					return true;
				}
				// Old results are cleared as soon as Enter is released, even when the new input is
				// then rejected or a task is still running.
				if (seAdapter != null) {
					seAdapter.setList(null);
				}
				String content = mEditText.getText().toString();
				// toString never yields null, so the empty check is what matters; text made only
				// of spaces still starts a search.
				if (content != null && !"".equals(content)) {
					if (searchtask != null) {
						AsyncTask.Status sta = searchtask.getStatus();
						// An AsyncTask instance can execute only once, so a finished task is
						// replaced by a new instance.
						if(sta.equals(AsyncTask.Status.FINISHED)){
							searchtask = null;
							searchtask = new SearchContextTask();
							searchtask.setContent(content);
							searchtask.execute();
						}else {
							// A task that is PENDING or RUNNING, including one cancelled but still
							// inside doInBackground, causes this request to be dropped with a
							// toast.
							WSHerlper.toastInfo(context, "搜索中!请稍等...");
						}
					} else {
						searchtask = new SearchContextTask();
						searchtask.setContent(content);
						searchtask.execute();
					}
				} else {
					WSHerlper.toastInfo(context, "输入内容为空");
				}
				return true;
			}
			return false;
		}
	}
	private class SearchContextTask extends AsyncTask<Void, Void, List<SearhItem>> {
		/**
		 * Set before execute. It is read in the background for the search and again in
		 * onPostExecute for the status text and adapter tag.
		 */
		private String content;
		public void setContent(String content){
			this.content = content;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stateTv.setVisibility(View.VISIBLE);
			stateTv.setText("正在搜索...");
			// The flag is cleared before the background work starts. onPostExecute and
			// finishSearchTask set it back to true.
			zalteroUtil.setIsStopSearch(false);
		}

		@Override
		protected List<SearhItem> doInBackground(Void... params) {
			// Polls once a second until paging stops, or until an interrupt from cancel ends the
			// wait.
			while (zalteroUtil.isPageingStared()) {// 如果正在分页，等待分页完成再开始搜索
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.toString();
					// The interrupt comes from cancel(true), and AsyncTask then calls onCancelled
					// instead of onPostExecute, so this null is not shown as "not found".
					return null;
				}
			}
			return zalteroUtil.search(content);
		}

		@Override
		protected void onPostExecute(List<SearhItem> result) {
			super.onPostExecute(result);
			// The stop flag is raised once results are back, whether the search found anything or
			// not.
			zalteroUtil.setIsStopSearch(true);
			hideSoftKyeboard();
			for (int i = 0; result != null && i < result.size(); i++) {
				SearhItem searhItem = result.get(i);
				if (searhItem != null) {
					String titles = searhItem.getTitle();
					String txt = searhItem.getText();
					Log.i("章节标题：", "" + titles);
					Log.i("内文：", "" + txt);
				}
			}
			if (null != result) {
				int resultCount = result.size();
				if (resultCount > 0) {
					String str = "搜索完成，共找到  " + resultCount+ "  条结果";
					SpannableStringBuilder builder = new SpannableStringBuilder(str);
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);

					// Example with 12 results: 到 sits at index 7 and 条 at index 14. The span runs
					// from 8 up to, but not including, 13, so it covers the two spaces, "12" and
					// one space, and the digits appear green.
					builder.setSpan(greenSpan, str.indexOf("到") + 1, str.indexOf("条") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stateTv.setText(builder);

					// The adapter is built once, on the first non-empty result, and its item
					// listener is attached only then. Later searches reuse it through setList.
					ListItemViewSpi imp = new SwitchSearchImp();
					if (seAdapter == null) {
						seAdapter = new ReadSearchAdapter(context, result);
						listview.setAdapter(seAdapter);
						seAdapter.setListItemViewSpi(imp);
					}
					// The searched text goes to the adapter together with the new list.
					seAdapter.setTag(content);
					seAdapter.setList(result);
				} else {
					String str = "对不起，没有找到 \" " + content + "\" ";
					SpannableStringBuilder builder = new SpannableStringBuilder(str);
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);
					// Example with "abc": the first quote is at index 9 and the last at 14. The
					// span covers " abc", including the space before the term; because lastIndexOf
					// is used, a quote inside the term does not cut it short.
					builder.setSpan(greenSpan, str.indexOf("\"") + 1, str.lastIndexOf("\""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stateTv.setText(builder);
				}
			} else {
				// A null list from the search shows the same "not found" message as an empty one.
				String str = "对不起，没有找到 \" " + content + "\" ";
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);
				builder.setSpan(greenSpan, str.indexOf("\"") + 1, str.lastIndexOf("\""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stateTv.setText(builder);
			}
		}
	}
	/**
	 * Closes the search: hides the keyboard, stops any task, clears the status line and list, and
	 * always sends EXIT_SEARCH, even when no search ran.
	 */
	public void finishSearchTask() {
		hideSoftKyeboard();
		if (searchtask != null) {
			AsyncTask.Status sta = searchtask.getStatus();
			// The stop flag is raised whether the task has finished or is still running.
			zalteroUtil.setIsStopSearch(true);
			if(sta.equals(AsyncTask.Status.FINISHED)){
				searchtask = null;
			}else{
				// cancel(true) interrupts the worker but keeps the reference. The next Enter
				// replaces the task only once its status reaches FINISHED.
				searchtask.cancel(true);
			}
		}
		stateTv.setText("");
		stateTv.setVisibility(View.GONE);
		// If no search has produced results yet, an empty adapter with its listener is created
		// here, so the list has an adapter after every close.
		if (seAdapter == null) {
			ListItemViewSpi imp = new SwitchSearchImp();
			seAdapter = new ReadSearchAdapter(context, null);
			listview.setAdapter(seAdapter);
			seAdapter.setListItemViewSpi(imp);
		}
		seAdapter.setList(null);
		Message msg = handler.obtainMessage();
		msg.what = ReadWindowEvent.EXIT_SEARCH;
		msg.sendToTarget();
	}
	/**
	 * Click callback for result items; only the item object t is used, not position or t2.
	 */
	private class SwitchSearchImp implements ListItemViewSpi {
		@Override
		public void switchBookDetailView(int position, Object t, Object t2) {
			// The clicked item object is passed straight to zalteroUtil before the handler is
			// notified.
			zalteroUtil.searchIntent(t);
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.SEARCH_INTENT;
			msg.sendToTarget();
		}
	}
}
