/*
 * Runs a book-store search screen: the user types a keyword, or one arrives through the
 * SEARCH_KEY_WORD extra, and the activity asks SendAction for one page of results using the
 * current sort type, sort mode, page size and page number. Replies come back on handler, where
 * dealMessage parses the XML with PullParseXML. For the first page it posts a state code to
 * refreshUIhHandler, which switches the loading, no-network, no-data and result panels and
 * rebuilds the list. Later pages are parsed into listload and appended to pageList by a delayed
 * what 1 message on the same handler. The page, pagesize, sortType and sortMode fields are shared
 * by the search, sort, reload and load-more paths, so each path sets them before calling
 * getDataFromServer.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.BookListCommonAdapter;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.KeyBoardUtils;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 书架，搜索输入框，搜索按钮
 */
public class BookCitySearchActivity extends Activity {

	private static final String TAG = BookCitySearchActivity.class.getSimpleName();
	/**
	 * Intent extra key; a non-empty value is put in the search box and searched at once in the
	 * first onResume.
	 */
	public static final String SEARCH_KEY_WORD = "STATE_KEY_WORD";
	/**
	 * Codes handled by refreshUIhHandler, each choosing which panels inside maskContainer are
	 * shown.
	 */
	private static final int STATE_SEARCH_NO_DATA = 10001;
	private static final int STATE_SEARCH_RESULT = 10002;
	private static final int STATE_POP_SOFTINPUT = 10003;
	private static final int STATE_SEARCH_NO_NET = 10004;
	private static final int STATE_ON_LOADING = 10005;
	private EditText editText;
	private Button searchBtn;
	private Button clear;
	private ViewGroup header;
	/**
	 * Header height in pixels from the caller. With a 100 px header, the edit box gets 80 px and
	 * the clear button a 60 by 60 square.
	 */
	private int headerheight;
	private LinearLayout listContainer;
	private FrameLayout maskContainer;
	private LinearLayout noNetContainer;
	private LinearLayout onLoadingContainer;
	private LinearLayout noDataContainer;
	private LinearLayout llNodata;
	private LinearLayout llOrderby;
	private PullDownUpListView listView;
	private String keyWordFromBookShelf;
	private String values;
	/**
	 * Set in onCreate and cleared in the first onResume, so the opening search or keyboard pop
	 * runs once per creation, not on every return from book details.
	 */
	private boolean popSoftInput = false;
	/**
	 * Direction of the next price-sort click: true makes the next click ascending ("A"), false
	 * makes it descending ("D").
	 */
	private boolean des = true;
	private boolean showSoftInput = false;
	private String title;
	
	private RadioButton cbtime;
	private RadioButton cbsales;
	private RadioButton cbprice;
	private Button btnreload;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return setClickDissmiss(v, event);
		}
	};

	/**
	 * Holds the latest parsed later page until the what 1 message appends it to pageList.
	 */
	private ArrayList<HashMap<String, Object>> listload = null;

	private BookListCommonAdapter listadapter;
	/**
	 * Rows asked for per request; a sort click can raise it to the number of rows already loaded.
	 */
	private int pagesize = 10;
	private int pageallsize;
	/**
	 * 1-based page number. A reply for page 1 replaces pageList; any other page is appended to it.
	 */
	private int page = 1;
	/**
	 * Set by onSortClick: "0" for time, "1" for sales, "2" for price. sortMode is "A" or "D".
	 */
	private String sortType = "0";
	private String sortMode = "A";
	private ArrayList<HashMap<String, Object>> pageList = null;
	private BookListCommonAdapter adapter;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastDoubleClick()) {
				// Drops a result redraw still queued from an earlier reply before the new sort
				// request goes out.
				refreshUIhHandler.removeMessages(STATE_SEARCH_RESULT);
				onSortClick(v);
			}
		}
	};
	private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoad() {
			// Advances the page before the request so the reply takes the append path in
			// dealMessage. No progress dialog is shown for this request.
			page = page + 1;

			getDataFromServer(editText.getText().toString().trim(), false);
		}
	};


	/**
	 * Receives SendAction replies and its own delayed what 1 append message. It is created on the
	 * UI thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dealMessage(msg);
		}
	};
	
	private Handler refreshUIhHandler = new Handler() {

		public void handleMessage(Message msg) {
			dealMessageByRefreshHandler(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcitysearch);
		Intent intent = getIntent();
		headerheight = intent.getIntExtra("header_height", LinearLayout.LayoutParams.WRAP_CONTENT);
		header = (ViewGroup) findViewById(R.id.book_mask_search_header);
		popSoftInput = true;
		searchBtn = (Button) findViewById(R.id.book_mask_search_btn);

		clear = (Button) findViewById(R.id.btn_mask_clear);

		editText = (EditText) findViewById(R.id.book_mask_search_edit);
		editText.setHint("搜索书城");
		searchBtn.setText("搜索");
		header.getLayoutParams().height = headerheight;
		editText.getLayoutParams().height = (int) (headerheight * 0.8);
		clear.getLayoutParams().height = (int) (headerheight * 0.6);
		clear.getLayoutParams().width = (int) (headerheight * 0.6);


		maskContainer = (FrameLayout) findViewById(R.id.bookcity_mask_container);
		listContainer = (LinearLayout) findViewById(R.id.bookcity_mask_listcontainer);
		noNetContainer = (LinearLayout) findViewById(R.id.bookcity_mask_no_net);
		onLoadingContainer = (LinearLayout) findViewById(R.id.bookcity_mask_on_search);
		llNodata=(LinearLayout) findViewById(R.id.llNodata);
		llNodata.setVisibility(View.VISIBLE);
		llOrderby=(LinearLayout) findViewById(R.id.ll_orderby);
		noDataContainer = (LinearLayout) findViewById(R.id.bookcity_mask_no_search_data);
		listView = (PullDownUpListView) findViewById(R.id.bookcity_mask_list);
		listView.setOnRefreshOrLoadListener(listener);
		
		cbtime = (RadioButton) findViewById(R.id.rb_datetime);
		cbsales = (RadioButton) findViewById(R.id.rb_sales);
		cbprice = (RadioButton) findViewById(R.id.rb_price);
		btnreload = (Button) findViewById(R.id.btn_reload);
		btnreload.setOnClickListener(onClickListener);
		cbtime.setOnClickListener(onClickListener);
		cbsales.setOnClickListener(onClickListener);
		cbprice.setOnClickListener(onClickListener);
		// Same rule as onSortClick: the checked time tab is disabled so tapping it again sends no
		// repeat query.
		if (cbtime.isChecked()) {
			cbtime.setEnabled(false);
		} else {
			cbtime.setEnabled(true);
		}
		if(intent!=null)
			keyWordFromBookShelf=intent.getStringExtra(SEARCH_KEY_WORD);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when there is text. setText("") fires the watcher, which hides
				// maskContainer.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					editText.setText("");
					if (pageList != null) {
						pageList.clear();
					}
					KeyBoardUtils.openKeybord(editText, BookCitySearchActivity.this);
				}
			}
		});
		/**
		 * 列表条目点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(BookCitySearchActivity.this, BookDetailsActivity.class);

				// Each row carries id views. An extra is added only when its view exists, and it
				// is passed as a CharSequence.
				TextView tv_bookID = (TextView) arg1.findViewById(R.id.tv_bookid);
				if (tv_bookID != null) {
					intent.putExtra("bookID", tv_bookID.getText());
				}
				TextView tv_productID = (TextView) arg1.findViewById(R.id.tv_productid);
				if (tv_productID != null) {
					intent.putExtra("productID", tv_productID.getText());
				}
				startActivity(intent);

			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				values = s.toString();
				// Emptying the box hides the results, which lets setClickDissmiss close the screen
				// on a tap again.
				if (TextUtils.isEmpty(s)) {
					maskContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 搜索功能
					if (TextUtils.isEmpty(editText.getText().toString().trim())) {
						Toast.makeText(BookCitySearchActivity.this, "请输入内容", 1000).show();
					} else {
						// Old rows are dropped before a new search so the list starts empty.
						if (pageList != null) {
							pageList.clear();
						}
						// a new search starts at its first page
						page = 1;
						hideSoftKyeboard();
						// The loading panel is shown before the request; the state sent from the
						// reply replaces it.
						refreshUIhHandler.sendEmptyMessage(STATE_ON_LOADING);
						getDataFromServer(editText.getText().toString().trim(), true);
					}

					return true;
				}
				return false;
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same path as the keyboard search action, except pageList is not cleared here;
				// the page 1 reply replaces it anyway.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					page = 1;
					hideSoftKyeboard();
					refreshUIhHandler.sendEmptyMessage(STATE_ON_LOADING);
					getDataFromServer(editText.getText().toString().trim(), true);
				} else {
					Toast.makeText(BookCitySearchActivity.this, "请输入内容", 1000).show();
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (popSoftInput) {
			// A keyword from the caller is searched immediately. Otherwise the keyboard opens
			// after 500 ms through STATE_POP_SOFTINPUT.
			if(!TextUtils.isEmpty(keyWordFromBookShelf)){
				editText.setText(keyWordFromBookShelf);
				refreshUIhHandler.sendEmptyMessage(STATE_ON_LOADING);
				getDataFromServer(keyWordFromBookShelf, true);
			}else{
				refreshUIhHandler.sendEmptyMessageDelayed(STATE_POP_SOFTINPUT, 500);
			}
			popSoftInput = false;
			// Lets taps on the blank area dismiss the screen while no results are shown.
			findViewById(R.id.shelf_mask).setOnTouchListener(touchListener);
		}
	}
	
	/**
	* 按钮监听
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		// Removes a keyboard pop still queued from onResume so it cannot fire after finish.
		refreshUIhHandler.removeMessages(STATE_POP_SOFTINPUT);
		finish();
		overridePendingTransition(R.anim.fading_in, R.anim.fading_out);

		}
	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MWProgressDialog.dismissDialog();
	}

	protected void hideSoftKyeboard() {

		KeyBoardUtils.closeKeybord(editText, this);

	}

	private void updateInterface() {
		try {
			// With no rows, the sort bar and the list are hidden.
			if (pageList != null && pageList.size() != 0) {
				listView.setVisibility(View.VISIBLE);

			} else {

				llOrderby.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

			}
			// The adapter is rebuilt over the same pageList object that later pages are appended
			// to.
			adapter = new BookListCommonAdapter(this, pageList);
			listView.setAdapter(adapter);

			// Turns load-more on only when pageAllSize exceeds the page size. With pageAllSize 8
			// and pagesize 10 the listener is removed; with 25 and 10 it stays on.
			if (pageallsize <= pagesize) {
				listView.setOnRefreshOrLoadListener(null);
				listView.setMore(false);
			} else {
				listView.setOnRefreshOrLoadListener(listener);
				listView.setMore(true);
			}

		} catch (Exception e) {
			Log.e("SortPageListActivity", e.toString());
		}
		// Runs even after a caught exception, so the dialog never stays up.
		MWProgressDialog.dismissDialog();
	}

	private void getDataFromServer(String key, Boolean isShowLoding) {
		if (isShowLoding) {
			MWProgressDialog.showDialog(BookCitySearchActivity.this, MWPublic.getResStr(R.string.loading_data));

		}
		// The reply reaches handler as a Message whose bundle holds "postData" (the XML) and
		// "serviceType", as read in dealMessage.
		SendAction.getInstance().getSearchList(handler, key, sortType, sortMode, pagesize, page);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	private void onSortClick(View v) {
		int vid = v.getId();

		if (vid == R.id.rb_datetime) {
			page = 1;
			// Re-fetches from page 1 with enough rows to cover what was already loaded. With 30
			// rows shown, pagesize becomes 30; with 4, it stays at 10.
			pagesize = Math.max(10, pageList == null ? 0 : pageList.size()); // at least a page
			sortType = "0";
			if (cbtime.isChecked()) {
				sortMode = "A";
				cbtime.setEnabled(false);
				cbsales.setEnabled(true);
			}
			if (!cbprice.isChecked()) {
				cbprice.setBackgroundResource(R.drawable.cb_price);
			}

		} else if (vid == R.id.rb_sales) {

			page = 1;
			pagesize = Math.max(10, pageList == null ? 0 : pageList.size()); // at least a page
			sortType = "1";
			if (cbsales.isChecked()) {
				sortMode = "D";
				cbsales.setEnabled(false);
				cbtime.setEnabled(true);
			}

			if (!cbprice.isChecked()) {

				cbprice.setBackgroundResource(R.drawable.cb_price);
			}

		} else if (vid == R.id.rb_price) {
			page = 1;
			pagesize = Math.max(10, pageList == null ? 0 : pageList.size()); // at least a page
			sortType = "2";
			if (cbprice.isChecked()) {

				cbsales.setEnabled(true);
				cbtime.setEnabled(true);
			}

			// Each price click flips the order. The first click sends "A" and shows the down
			// image, the second sends "D" and shows the up image, and so on.
			if (des) {
				sortMode = "A";
				des = false;
				cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_down);
			} else {
				sortMode = "D";
				des = true;
				cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_up);
			}
		} else if (vid == R.id.btn_reload) {
			// Reload repeats the last request with the current page, page size and sort.
			refreshUIhHandler.sendEmptyMessage(STATE_ON_LOADING);
			getDataFromServer(editText.getText().toString().trim(), true);
			return;
		}
		// Every sort tab ends here with a fresh request carrying the new parameters.
		getDataFromServer(editText.getText().toString().trim(), true);
	}
	
	/**
	 * 点击空白处隐藏搜索
	 * 
	 * @param event
	 * @param v
	 */
	private boolean setClickDissmiss(View v, MotionEvent event) {
		boolean isHasDis = false;
		// Only while the results are hidden. Returning true claims the touch stream so the later
		// ACTION_UP reaches this listener; while results show, false lets the touch pass on.
		if (maskContainer.getVisibility() == View.GONE) {
			isHasDis = true;
			int height = findViewById(R.id.book_mask_search_header).getBottom();
			int y = (int) event.getY();
			// A lift below the bottom edge of the header closes the keyboard and the screen.
			if (event.getAction() == MotionEvent.ACTION_UP && y > height) {
				hideSoftKyeboard();
				finish();
				overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
			}
		}
		return isHasDis;
	}
	
	// //////////////Handler
	// Begin/////////////////////////////////////////////////////

	public void dealMessage(Message msg) {

		String retXml = msg.getData().getString("postData");
		String serviceType = msg.getData().getString("serviceType");

		// The network check also covers what 1 messages, so a later page handled while offline
		// shows the no-network panel instead of being appended.
		if (MWPublic.hasNetwork()) {
			if (SendAction.getInstance().httpResultError.equals(serviceType)) {
				refreshUIhHandler.sendEmptyMessage(STATE_SEARCH_NO_NET);
				return;
			} else if (SendAction.getInstance().getSearchList.equals(serviceType)) {

				try {
					if (page != 1) {

						PullParseXML pxml1 = new PullParseXML(retXml);
						listload = pxml1.pullBookXML();
						// The 200 ms what 1 message carries no serviceType, so it matches neither
						// service check and reaches the msg.what == 1 branch below.
						handler.sendEmptyMessageDelayed(1, 200);

					} else {
						PullParseXML pxml = new PullParseXML(retXml);
						pageList = pxml.pullBookXML();
						// A new parser over the same XML is made for each value pulled.
						pxml = new PullParseXML(retXml);
						// A missing or non-numeric pageAllSize throws here. It is caught below and
						// a toast is shown, though pageList has already been replaced.
						pageallsize = Integer.parseInt(pxml.pullXMLtoString("pageAllSize"));
						pxml = new PullParseXML(retXml);
						title = pxml.pullXMLtoString("title");
						if (pageList != null && pageList.size() != 0) {
							refreshUIhHandler.sendEmptyMessage(STATE_SEARCH_RESULT);
						} else {
							refreshUIhHandler.sendEmptyMessage(STATE_SEARCH_NO_DATA);
						}

					}
				} catch (Exception e) {
					Log.e("", e.toString());
					Toast.makeText(this, getResources().getString(R.string.err_getdatafromserver), 1000).show();
				}
				return;
			}
			// Appends the later page kept in listload. An empty or null page is ignored, and the
			// list is not told the load finished.
			if (msg.what == 1) {
				if (listload != null && listload.size() > 0) {
					ArrayList<HashMap<String, Object>> strlist = listload;
					for (int i = 0, size = strlist.size(); i < size; i++) {
						pageList.add(strlist.get(i));
					}
					int allsize;
					if (pageallsize == 0)
						allsize = 0;
					else
						allsize = pageallsize;
					// Tells the list how many rows it now holds and the pageAllSize value from the
					// reply.
					listView.onFinishLoad(pageList.size(), allsize);

				}
			}
		} else {
			refreshUIhHandler.sendEmptyMessage(STATE_SEARCH_NO_NET);
		}

	};
	
	/**
	 * Each state shows maskContainer and sets the four panels inside it. The result and no-data
	 * states also close the progress dialog, directly or through updateInterface.
	 */
	public void dealMessageByRefreshHandler(Message msg){
		Log.e(TAG, "refreshUIhHandler what:"+msg.what);
		switch (msg.what) {
		case STATE_POP_SOFTINPUT:
			KeyBoardUtils.openKeybord(editText, this);
			findViewById(R.id.shelf_mask).setOnTouchListener(touchListener);
			break;
		case STATE_SEARCH_RESULT:
			maskContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			noNetContainer.setVisibility(View.GONE);
			onLoadingContainer.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.GONE);
			updateInterface();
			break;
		case STATE_SEARCH_NO_DATA:
			maskContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			noNetContainer.setVisibility(View.GONE);
			onLoadingContainer.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.VISIBLE);
			MWProgressDialog.dismissDialog();
			break;
		case STATE_SEARCH_NO_NET:
			maskContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			onLoadingContainer.setVisibility(View.GONE);
			noNetContainer.setVisibility(View.VISIBLE);
			noDataContainer.setVisibility(View.GONE);
			MWProgressDialog.dismissDialog();
			break;
		case STATE_ON_LOADING:
			// The loading state leaves the progress dialog to getDataFromServer, which shows it
			// when asked to.
			maskContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			noNetContainer.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.GONE);
			break;
			default:
				break;
				
		}
	};
}
