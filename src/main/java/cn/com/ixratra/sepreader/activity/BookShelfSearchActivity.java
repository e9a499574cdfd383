/*
 * Searches the locally stored books by name as the user types. onCreate loads every book on a
 * background thread. Each edit that leaves non-blank text stores a lower-cased key and starts a
 * new thread running search(), which posts either the matches or a no-data code to
 * refreshUIhHandler; that handler updates the list, mask and no-data views on the main thread.
 * onResume schedules one delayed keyboard pop, and handling it also installs the tap-to-close
 * listener. The no-data button hands the typed text to BookCitySearchActivity and broadcasts a
 * pager switch.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.BookShelfListAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.utils.KeyBoardUtils;

import com.JoyReading.R;

import java.util.ArrayList;

/**
 * 书架搜索页面
 *
 */
public class BookShelfSearchActivity extends Activity {
	/**
	 * Message codes that search() posts and refreshUIhHandler dispatches on; the keyboard code is
	 * also removed before finishing.
	 */
	private static final int STATE_SEARCH_NO_DATA = 10001; // 没有搜索数据
	private static final int STATE_SEARCH_RESULT = 10002; // 搜索结果
	private static final int STATE_POP_SOFTINPUT = 10003; //强行弹出软键盘
	
	private ViewGroup header, maskContainer,noData;
	private Button cancel, clear, noDataBtn;
	/**
	 * listresult backs the adapter and is changed only inside the handler, on the main thread;
	 * allbook is assigned by the loader thread started in onCreate.
	 */
	private ArrayList<Book> listresult, allbook, listsearchresult;
	private ListView list;
	private BookShelfListAdapter listadapter;
	private EditText editText;
	/**
	 * Set in onCreate and cleared by the first onResume, so the keyboard pop is scheduled once per
	 * instance rather than on every resume.
	 */
	private boolean popSoftInput = false;
	/**
	 * Written on the main thread and read by search threads, so volatile makes a new key visible
	 * to a search that is already running.
	 */
	private volatile String searchKey;
	private int headerheight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelfsearch);
		// WRAP_CONTENT (-2) is used when the caller passes no header height.
		headerheight = getIntent().getIntExtra("header_height", ViewGroup.LayoutParams.WRAP_CONTENT);
		cancel = (Button) findViewById(R.id.book_mask_search_btn);//取消
		clear = (Button) findViewById(R.id.btn_mask_clear);//清空
		noDataBtn = (Button) findViewById(R.id.bookshelf_mask_no_search_data_btn);
		header = (ViewGroup) findViewById(R.id.book_mask_search_header);
		header.getLayoutParams().height = headerheight;        //搜索框（取消、清空按钮、编辑框）父布局
        editText = (EditText) findViewById(R.id.book_mask_search_edit);
        editText.setHint("搜索书架");                 //请输入要搜索的书名
        // Sizes are fractions of the header height; with a passed height of 100 the edit box is 80
        // tall and the clear button 60 by 60.
        editText.getLayoutParams().height = (int) (headerheight*0.8); 
        clear.getLayoutParams().height = (int) (headerheight*0.6);
        clear.getLayoutParams().width = (int) (headerheight*0.6);
        cancel.setText("取消");
        
		maskContainer = (ViewGroup) findViewById(R.id.bookshelf_mask_container);	//搜索页面蒙板
		noData = (ViewGroup) findViewById(R.id.bookshelf_mask_no_search_data);//无数据蒙板
		popSoftInput = true;	//弹出软键盘
		
		
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing sets empty text, which hides the mask through onTextChanged and starts
				// no search, since afterTextChanged skips blank text.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					editText.setText("");//清空
					KeyBoardUtils.openKeybord(editText, BookShelfSearchActivity.this);
				}
			}
		});

		noDataBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				hideSoftKyeboard();
				/* 发送广播，替换viewPager当前的页面 */
				Intent intent2 = new Intent();
				// Asks MainActivity's receiver to switch its pager to the book-city page before
				// the book-city search opens with the same keyword.
				intent2.setAction("cn.com.ixratra.sepreader.activity.MainActivity.changeViewPagerItemReceiver");
				intent2.putExtra("PAGE_ITEM_TAG", MainActivity.PAGE_ITEM_BOOKCITY);
				sendBroadcast(intent2);

				/* 开启搜索主页面，并带过去参数 */
				Intent intent3 = new Intent();
				intent3.putExtra("STATE_KEY_WORD", editText.getText().toString().trim());
				intent3.setClass(BookShelfSearchActivity.this, BookCitySearchActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Forwards the header height so the next search page sizes its header the same
				// way.
				intent3.putExtra("header_height", headerheight);
				startActivity(intent3);
				finish();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			// Mask visibility follows untrimmed emptiness, so text made only of spaces still shows
			// the mask.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					maskContainer.setVisibility(View.VISIBLE);
				} else {
					maskContainer.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Every non-blank edit starts its own thread; older threads may still be running,
				// and search() drops their results when the key has moved on.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					searchKey = editText.getText().toString().trim().toLowerCase();
					new Thread(searchRun).start();
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only warns on blank input and is consumed either way, because
				// results already come from typing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索确定事件
					if (TextUtils.isEmpty(editText.getText().toString().trim())) {//搜索内容为空
						Toast.makeText(BookShelfSearchActivity.this, "请输入内容", 1000).show();
					}
					return true;
				}
				return false;
			}
		});
		
		list = (ListView) findViewById(R.id.bookshelf_mask_list);
		cancel.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击取消--隐蔽软键盘---销毁页面，回到书架
			 */
			public void onClick(View v) {
				//点击取消时，把任何队列去除，以防出现bug
				refreshUIhHandler.removeMessages(STATE_POP_SOFTINPUT);
				hideSoftKyeboard();
				finish();
				overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
			}
		});

		listresult = new ArrayList<Book>();
		listsearchresult = new ArrayList<Book>();
		listadapter = new BookShelfListAdapter(this, listresult);
		list.setAdapter(listadapter);

		/**
		 * 从本地拿数据
		 */
		new Thread(new Runnable() {
			public void run() {
				// Until this assignment lands, search() returns without posting, so text typed
				// before loading ends shows nothing until the next edit.
				allbook = Book.getList();
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popSoftInput) {
			// The 500 ms delay lets the page lay out before the keyboard opens; cancel and back
			// remove this message so it cannot fire after finish().
			refreshUIhHandler.sendEmptyMessageDelayed(STATE_POP_SOFTINPUT, 500);
			popSoftInput = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			//按返回键时，把任何队列去除，以防出现bug
			refreshUIhHandler.removeMessages(STATE_POP_SOFTINPUT);
			finish();
			overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on a worker thread and never touches views or listresult itself; it reports only
	 * through refreshUIhHandler.
	 */
	public void search() {
		if(allbook ==null)return;// 延迟从本地拿数
		if(listresult ==null)return;
		// Snapshot of the key so the whole loop matches one value even if typing changes searchKey
		// meanwhile.
		String key = searchKey;
		ArrayList<Book> found = new ArrayList<Book>();
		Book book;
		String bookname;
		for (int i = 0; i < allbook.size(); i++) {
			book = allbook.get(i);
			bookname = book.getBookName();
			// Case-insensitive substring match: key "abc" matches the name "xABCy", since both
			// sides are lower-cased and trimmed.
			if (bookname.toLowerCase().trim().contains(key)) {
				found.add(book);// 把搜索到的放进list
			}
		}
		// A newer key means a newer search thread will report, so this stale result is dropped.
		if (!key.equals(searchKey)) return;
		if(found.size()>0){//搜索到数据
			// The new list travels as msg.obj and is copied into listresult on the main thread, so
			// the adapter's list is only changed there.
			refreshUIhHandler.obtainMessage(STATE_SEARCH_RESULT, found).sendToTarget();
		}else{//没搜索到
			refreshUIhHandler.sendEmptyMessage(STATE_SEARCH_NO_DATA);
		}
	}
	
	protected void hideSoftKyeboard() {
		KeyBoardUtils.closeKeybord(editText, this);
	}
	private Runnable searchRun = new Runnable() {
		public void run() {
			search();
		}
	};
	
	/**
	 * Created on the main thread when the activity is built, so handleMessage and the view updates
	 * run on the UI thread.
	 */
	private Handler refreshUIhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dealleMessageByRefreshHandler(msg);
		}
	};
	private void dealleMessageByRefreshHandler(Message msg) {
		Log.e("kkk",msg.what+"");
		switch (msg.what) {
		case STATE_SEARCH_NO_DATA:
			// No match: empties the adapter and swaps the list for the no-data panel, keeping the
			// mask shown.
			listresult.clear();
			listadapter.notifyDataSetChanged();
			maskContainer.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;
		case STATE_SEARCH_RESULT:
			listresult.clear();
			// The cast matches the ArrayList<Book> that search() sends with STATE_SEARCH_RESULT.
			listresult.addAll((ArrayList<Book>) msg.obj);
			maskContainer.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			listadapter.notifyDataSetChanged();
			break;
		case STATE_POP_SOFTINPUT:
			KeyBoardUtils.openKeybord(editText, BookShelfSearchActivity.this);
			/**
			 * 点击非搜索区域，销毁页面
			 */
			findViewById(R.id.shelf_mask).setOnTouchListener(onTouchListener);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击非搜索区域，销毁页面
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return clickDismiss(v, event);
		}
	};

	/**
	 * Acts only while the mask is hidden, meaning the edit box is empty; it then consumes every
	 * event and closes the page on a release below the header's bottom, e.g. with the bottom at
	 * 120 a release at y 300 closes it and one at y 80 does not. While the mask shows it returns
	 * false and lets touches through.
	 */
	private boolean clickDismiss(View v, MotionEvent event) {
		boolean result = false;
		//当搜索页面的蒙板正在显示的话，不执行点击销毁
		if(maskContainer.getVisibility() == View.GONE){
			int headerHeight  = findViewById(R.id.book_mask_search_header).getBottom();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y > headerHeight) {
					hideSoftKyeboard();
					finish();
					overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
				}
			}
			result = true;
		}
		return result;
	}
}
