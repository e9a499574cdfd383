/*
 * Runs the bookshelf screen. It shows local books as a 3-column grid or a 1-column list, chosen by
 * ReaderConfig showstyle 1 or 2. It also shows a bought-books list fetched from the server, a
 * rotating broadcast line, a search filter and multi-select deletion. Worker threads call sort()
 * and post Messages to handler. Its handleMessage passes every message to handlerMsg1 (what/arg1
 * codes 1000, 2000, 3000) and handlerMsg2 (what 5000, 6000, 8000), then checks serviceType for
 * server replies. The ViewFlipper child picks the panel: 0 for shelf books, 1 for the bought list,
 * 2 when there is nothing to show, 4 for the login prompt.
 */
package cn.com.ixratra.sepreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.activity.AutoImportActivity;
import cn.com.ixratra.sepreader.activity.BookShelfSearchActivity;
import cn.com.ixratra.sepreader.activity.FileManagerActivity;
import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.ScanCrCodeActivity;
import cn.com.ixratra.sepreader.activity.WifiSendBookActivity;
import cn.com.ixratra.sepreader.adapter.BookShelfListAdapter;
import cn.com.ixratra.sepreader.adapter.BookrackAdapter;
import cn.com.ixratra.sepreader.adapter.BoughtBooksAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.businesslogic.IntentBL;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.ui.CustomerScrollView;
import cn.com.ixratra.sepreader.ui.MyGridView;
import cn.com.ixratra.sepreader.ui.WSBookShelfHeaderView;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.ImageCache;
import cn.com.ixratra.sepreader.utils.Network;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.UpdateManager;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWSlideDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.ws.string.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookShelfFragment extends Fragment {
	/**
	 * Sending a broadcast with this action makes upDateGridReceiver call updateGrid, which drops
	 * missing imported books and rebinds the shelf.
	 */
	public static final String UPDATEGRIDACTION = "cn.com.ixratra.sepreader.fragment.updategridaction";
	/**
	 * Broadcast items parsed from the getProposeActive reply in updateInterface. It is static, so
	 * every instance of this fragment shares it, and refreshBroadcastRunnable reads it by
	 * broadcastIndex.
	 */
	private static ArrayList<Painfo> result = null;
	private BookrackAdapter adapter;
	private BookShelfListAdapter listadapter;
	private MyGridView gridview;// 书架图书列表
	private ViewFlipper vf;// 书架书籍展示、电子书城、网络入库等控件
	private Button btngoto, showLeft, showRight;
	private Button morefunctionIndicator;
	private EditText etSearch;
	private Button btnSearch;
	private Button btnlogin;
	private Button btncancle;// 取消删除
	private Button btnDelete;// 删除图书
	private RelativeLayout llHeader, llDelete;
	/**
	 * Trimmed search text, written by the text watcher and SearchOnKeyListener and read by
	 * search(); search() needs it set first.
	 */
	private String str;
	private CustomerScrollView scrollview;
	private Button btnSelectAll;// 全(不)选按钮
	private BoughtBooksAdapter bbadapter;// 已购列表的Adapter
	/**
	 * Database ids (Book.getId) of the books checked for deletion, not grid positions. Item clicks
	 * and toggleSelectAll fill it, and delete() walks it.
	 */
	private List<Integer> selectid;
	private ReaderConfig config;
	private ListView bbListView;// 已购ListView
	private ProgressDialog dialog;
	private OnMyButtonClickListener buttonClickListener;
	private Button ivshelfdelete;
	/**
	 * True means the next press of the select-all button selects every book; false means it clears
	 * them.
	 */
	private Boolean isall = true;// 判断"全选"还是"全不选"
	private int checkNum;
	private ContactChoiceDialog delConfirmDlg;// 删除图书确认对话框
	private WSBookShelfHeaderView bookshelfSearchContainer; // 图书架顶部搜索条
	/**
	 * Starts as deleteUI, but initview calls onChangeState(defaultUI), so it is defaultUI once the
	 * view exists.
	 */
	private CurUiState curState = CurUiState.deleteUI; // 当前UI状态
	private ImageView loudspeaker;
	private int screenHeight;
	/**
	 * pagesize and page are passed unchanged to every getBuyBook request.
	 */
	private int pagesize = 300;
	private int page = 0;// 已购列表页码数
	/**
	 * The bought list last shown; updateBuyBook compares its size with each new reply to decide
	 * whether to redraw.
	 */
	private ArrayList<HashMap<String, Object>> pageList = new ArrayList<HashMap<String, Object>>();// 已购列表展示的数据集合
	private LinearLayout broadcastContainer;
	private PainfoTextView painfoTextView;// Painfo TextView，用于广播Grid上方的更新活动信息
	private InputMethodManager imm;
	/**
	 * Id of the user whose bought list was last loaded. It starts at "-1", so the first reply for
	 * a real user id counts as a user change.
	 */
	private String userID = "-1";
	private View root;
	private TimerHelper helper;

	private int broadcastIndex = 0;
	/**
	 * Delay in milliseconds between broadcast items.
	 */
	private int lastActivityChangeTime = 10000;
	private String checkup="";
	private String tag="BookShelfFragment";
	/**
	 * Set in onPause so that onResume restarts the broadcast rotation only after a real pause. On
	 * first start, updateInterface starts it instead.
	 */
	private Boolean onpause=false;
	public static enum CurUiState {
		searchUI, deleteUI, defaultUI
	}

	/**
	 * The host activity must implement this; onAttach casts to it, and btngoto and showRight call
	 * onMyButtonClick.
	 */
	public interface OnMyButtonClickListener {
		void onMyButtonClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the "isupdate" extra of the host activity's intent when present; otherwise checkup
		// stays "".
		if(getActivity().getIntent().getStringExtra("isupdate")!=null)
			checkup=getActivity().getIntent().getStringExtra("isupdate");
		// Inflated with no parent. initview then finds every widget and wires the listeners before
		// the view is returned.
		root = inflater.inflate(R.layout.fagt_main, null);
		initview(root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the server for broadcast items only when a network exists. The reply reaches
		// handler with serviceType getProposeActive and goes to updateInterface. Any exception is
		// only logged.
		try {
				if (MWPublic.hasNetwork()) 
					SendAction.getInstance().getProposeActive(handler);
				else
					WSHerlper.toastInfo(getActivity(),R.string.err_network_unreachable);
		} catch (Exception e) {
			LogUtil.v(e.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Screen height serves as the smallest flipper height and as the height of the empty,
		// login and failure panels.
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		IntentFilter intentFilter = new IntentFilter(UPDATEGRIDACTION);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		getActivity().registerReceiver(upDateGridReceiver, intentFilter);
		// After 1500 ms, caps how far scrollview may scroll at the height of the first child of
		// ll_top. Exceptions, such as missing views, are only logged.
		TimerHelper tt=new TimerHelper(1500, new TimerProcessor() {
		     @Override
		    public void process() {
		    	try {
		    		
		    		LinearLayout ll=( LinearLayout)root.findViewById(R.id.ll_top);
		    		int height=ll.getChildAt(0).getHeight();
					scrollview.setMaxscrollheight(height);
				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
		     }
		 });
		    tt.startTimer();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement OnMyButtonClickListener, a new ClassCastException
			// carrying the activity's name is thrown.
			buttonClickListener = (OnMyButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void onResume() {
		super.onResume();
		// Reloads the shelf only in the default UI and when the header state is 1; state 1 shows
		// shelf books, state 2 the bought list. Both bars are hidden first.
		if(curState == CurUiState.defaultUI && bookshelfSearchContainer.getState()==1){
			llHeader.setVisibility(View.GONE);
			llDelete.setVisibility(View.GONE);
			// sort() reads the book list off the UI thread. The result is posted with arg1 1000
			// (books) or 2000 (empty) and what left at 0, so only the arg1 branch of handlerMsg1
			// acts on it.
			new Thread(){
				public void run() {
					super.run();
					ArrayList<Book> list = sort();
					Message msg=handler.obtainMessage();
					if(list.size()>0){
						msg.arg1= 1000;
						msg.obj=list;
					}else{
						msg.arg1= 2000;
					}
					msg.sendToTarget();
				};
			}.start();
		}
		if(bookshelfSearchContainer.getState()==2)
			showBuyList();
		
		// removeCallbacks before post keeps at most one rotation chain queued.
		if(onpause){
			refreshBroadcastHandler.removeCallbacks(refreshBroadcastRunnable);
			refreshBroadcastHandler.post(refreshBroadcastRunnable);
			onpause=false;
		}
		MobclickAgent.onResume(getActivity());
		User user=User.getInstance();
		// Coming back from BookDetailsActivity with a book opens that book in the reader. The
		// intent source is cleared first, so a later resume does not open it again. The adapter
		// passed matches showstyle (1 grid, else list).
		if("BookDetailsActivity".equals( user.getIntentSource())){
			Book currentBook=user.getBook();
			if(currentBook!=null){
				user.setIntentSource(null);
				int showstyle=ReaderConfig.getInstance(getActivity()).getShowstyle();
				if (showstyle==1)
					IntentBL.intentToRead(getActivity(),currentBook, false,adapter);
				else
					IntentBL.intentToRead(getActivity(),currentBook, false,listadapter);	
			}
		}
	}

	public void onPause() {
		super.onPause();
		// Stops the broadcast rotation while paused; onResume restarts it because onpause is set.
		refreshBroadcastHandler.removeCallbacks(refreshBroadcastRunnable);
		onpause=true;
		 MobclickAgent.onPause(getActivity());
	};

	@Override
	public void onStop() {
		super.onStop();
		// Clears the shared image cache whenever the fragment stops.
		ImageCache.getInstance().clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the rotation chain, which would otherwise keep rescheduling itself, and
		// unregisters the receiver added in onCreate.
		refreshBroadcastHandler.removeCallbacks(refreshBroadcastRunnable);
		if (helper != null) {
			helper.stopTimer();
		}
		getActivity().unregisterReceiver(upDateGridReceiver);
	}

	// 初始化控件
	private void initview(View root) {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		showLeft = (Button) root.findViewById(R.id.btn_showLeft);
		showRight = (Button) root.findViewById(R.id.btn_showRight);
		scrollview = (CustomerScrollView) root.findViewById(R.id.sl_out);

		bookshelfSearchContainer = (WSBookShelfHeaderView) root
				.findViewById(R.id.bookshelf_search_container);
		// The header gets this fragment's handler, so messages it sends arrive in handleMessage.
		bookshelfSearchContainer.initDatas(getActivity(), handler);
		bookshelfSearchContainer.initControls();
		btngoto = (Button) root.findViewById(R.id.btn_gotobookcity);// 进入电子书城按钮
		gridview = (MyGridView) root.findViewById(R.id.gv_bookracklist);
		bbListView = (ListView) root.findViewById(R.id.ListView2);
		selectid = new ArrayList<Integer>();
		vf = (ViewFlipper) root.findViewById(R.id.ViewFlipper);
		btnlogin = (Button) root.findViewById(R.id.btn_login);
		btnlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 10 is handled in onActivityResult, which loads the bought list
				// after a successful login.
				startActivityForResult(intent, 10);
			}
		});

		llHeader = (RelativeLayout) root.findViewById(R.id.rl_bookshelf_search);
		etSearch = (EditText) root.findViewById(R.id.et_bookshelf_searchs);
		loudspeaker = (ImageView) root.findViewById(R.id.loudspeaker);
		broadcastContainer = (LinearLayout) root
				.findViewById(R.id.broadcast_container);

		initpainfoTextView0(broadcastContainer);
		
		morefunctionIndicator = (Button) root.findViewById(R.id.morefunction_indicator);
		morefunctionIndicator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMoreFunctionDialog();
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// 获取搜索字符串
				str = etSearch.getText().toString().trim();
				// 判断搜索状态
				if (bookshelfSearchContainer.getState() == 1&&curState == CurUiState.searchUI) {
					searchRun.run();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});
		etSearch.setOnFocusChangeListener(new BaseOnFocusChangeListener());

		btnSearch = (Button) root.findViewById(R.id.btn_bookshelf_right);// 取消搜索按钮
		llDelete = (RelativeLayout) root.findViewById(R.id.ll_bookshelf_delete);

		btnSelectAll = (Button) root.findViewById(R.id.btn_all);// 全(不)选按钮
		btncancle = (Button) root.findViewById(R.id.btn_cancle);// 取消删除
		btnDelete = (Button) root.findViewById(R.id.btn_delete);// 删除图书
		ivshelfdelete = (Button) root.findViewById(R.id.btn_clear);
		// The header button opens the search activity and also re-sorts the shelf off the UI
		// thread, posting arg1 1000 or 2000 like onResume.
		bookshelfSearchContainer.setOnClickListenerOfButton(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread() {
							@Override
							public void run() {
								jumpToSearchActivity();
								
								ArrayList<Book> list = sort();
								Message msg = handler.obtainMessage();
								if (list.size() > 0) {
									msg.arg1 = 1000;
									msg.obj = list;
								} else {
									msg.arg1 = 2000;
								}
								msg.sendToTarget();
							}
						}.start();
					}
				});
		ivshelfdelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivshelfdelete.setVisibility(View.GONE);
			}
		});

		// Leaves search mode. The full list is posted with what 2000, so handlerMsg1 shows the
		// books, or the empty panel when there are none.
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onChangeState(CurUiState.defaultUI);

				new Thread() {
					@Override
					public void run() {
						super.run();

						ArrayList<Book> list = sort();
						Message msg = Message.obtain();
						msg.what = 2000;
						msg.obj = list;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		gridview.setOnItemClickListener(new ListViewOnItemClickListener());
		gridview.setOnItemLongClickListener(new BookOnItemLongClickListener());
		btngoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClickListener.onMyButtonClick();
			}
		});
		showLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggle();
			}
		});
		showRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClickListener.onMyButtonClick();
			}
		});
		btnSelectAll.setOnClickListener(new SelectallOnClickListener());
		btncancle.setOnClickListener(new DeselectallOnClickListener());
		btnDelete.setOnClickListener(new DeleteBookOnClickListener());
		// The update dialog appears only with a network, non-null update info, and either result 1
		// or a forced update.
		UpdateManager.checkUpdate(getActivity(), new UpdateManager.UpdateListener() {
			
			@Override
			public void onResult(boolean forceUpdate, int result, UpdateManager.UpdateInfo updateInfo) {
				// 判断网络是否可用
				if (Network.isAvailable(getActivity()) && updateInfo != null && (result == 1 || forceUpdate)) {
					// 弹出更新对话框
					UpdateManager.returnUpdateDialog(getActivity(), updateInfo).show();
				}
			}
		});
		// Starts in the default UI, then moves focus onto the header container.
		onChangeState(CurUiState.defaultUI);
		setFocusTop();
	}

	protected void hideSoftKyeboard() {
		try{
			// hideSoftInputFromWindow needs a focused view's window token. If getCurrentFocus()
			// returns null, the resulting exception is caught and logged.
			if (imm.isActive()) {// 软键盘处于活动状态，就去隐藏
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}catch (Exception ex) {
			Log.e("", ex.toString());
			}
	}

	/** 改变页面展示状态 */
	private void onChangeState(CurUiState state) {
		// Does nothing until initview has set scrollview.
		if (scrollview != null) {
			switch (state) {
			case searchUI:
				// Scrolling down by the header's height moves the search header out of view. The
				// touch listener returning true consumes touches on the bar, so they do not reach
				// views behind it.
				scrollview.scrollTo(0, bookshelfSearchContainer.getHeight());
				llHeader.setVisibility(View.VISIBLE);
				llDelete.setVisibility(View.GONE);
				etSearch.requestFocus();
				llHeader.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				curState = CurUiState.searchUI;
				break;
			case deleteUI:
				((MainActivity) getActivity()).setUIToLockedState();
				scrollview.scrollTo(0, bookshelfSearchContainer.getHeight());
				llHeader.setVisibility(View.GONE);
				llDelete.setVisibility(View.VISIBLE);
				llDelete.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				curState = CurUiState.deleteUI;
				((MainActivity) getActivity()).keepstate(curState);
				break;
			case defaultUI:
				((MainActivity) getActivity()).setUIToScrolledState();
				scrollview.scrollTo(0, 0);
				hideSoftKyeboard();
				llHeader.setVisibility(View.GONE);
				llDelete.setVisibility(View.GONE);
				curState = CurUiState.defaultUI;
				((MainActivity) getActivity()).keepstate(curState);
				break;

			}
		}
	}

	/** 重新加载书架图书 */
	public void reLoadBond(boolean isEdit, boolean isGride) {
		ArrayList<Book> list = sort();
		if(list.size()>0){
			if (isGride) {
				if (adapter == null) {
					adapter = new BookrackAdapter(getActivity(), list);
				}
				adapter.setList(list);
				adapter.setObj(getActivity());
				adapter.setEdit(isEdit);
				gridview.setNumColumns(3);
				gridview.setAdapter(adapter);
				
			} else {
				if(listadapter==null){
					listadapter = new BookShelfListAdapter(getActivity(), list);
				}
				listadapter.setList(list);
				listadapter.setObj(getActivity());
				listadapter.setEdit(isEdit);
				gridview.setNumColumns(1);
				gridview.setAdapter(listadapter);
	
			}
		}else{
			vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight));
			vf.setDisplayedChild(2);
		}
	}

	// 删除选中图书
	private void delete(View v) {
		// Only btn_dlgside1 confirms; any other dialog button just cancels the dialog. Files are
		// deleted for every book except those with source 1. The download task and the record are
		// removed for every book.
		if (v.getId() == R.id.btn_dlgside1) {
			for (Integer i : selectid) {
				Book book = Book.getBookBydID(i);
				int bookid = book.getBookID();
				String path = book.getLocalURL();
				if (path != null) {
					if (book.getBookSource() != 1) {
						BookDownLoadUtil.deleteFile(path);
					}
				}
				TaskManerger.getInstance().removeThread(bookid);
				Book.delete(i);
			}
			// Rebinds the shelf in non-edit mode and returns to the default UI after all selected
			// books are gone.
			int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
			if (showstyle == 1) {
				reLoadBond(false, true);
			} else{
				reLoadBond(false, false);
			}
			onChangeState(CurUiState.defaultUI);
		}
		delConfirmDlg.cancel();
	}

	// 全选或全不选
	private void toggleSelectAll() {
		// selectid is cleared first. Selecting marks positions 0..n-1 in BookrackAdapter's static
		// selection map and adds every book id. For example, 4 books give positions 0 to 3 true
		// and 4 ids. Deselecting sets those flags back to false and leaves selectid empty.
		ArrayList<Book> list = sort();
		selectid.clear();
		checkNum = list.size();
		if (isall == true) {
			btnSelectAll.setText("全不选");
			isall = false;
			for (int i = 0; i < checkNum; i++) {
				BookrackAdapter.getIsSelected().put(i, true);
			}
			for (Book bk : list) {
				selectid.add(bk.getId());
			}
		} else {
			btnSelectAll.setText("全选");
			isall = true;
			for (int i = 0; i < checkNum; i++) {
				if (BookrackAdapter.getIsSelected().get(i)) {
					BookrackAdapter.getIsSelected().put(i, false);
				}
			}
		}
		// notfyReset redraws whichever adapter matches showstyle so that the checkboxes follow the
		// map.
		int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
		if (showstyle == 1)
			adapter.notfyReset();
		else
		    listadapter.notfyReset();	
	}

	/**
	 * Only a non-empty parsed list restarts the rotation. removeCallbacks before post keeps a
	 * single chain running.
	 */
	private void updateInterface(String retXml) {
		try {
			PullParseXML pull = new PullParseXML(retXml);
			result = pull.pullPainfoXML();
			if (result != null && result.size() != 0) {
				refreshBroadcastHandler.removeCallbacks(refreshBroadcastRunnable);
				refreshBroadcastHandler.post(refreshBroadcastRunnable);
			}
		} catch (Exception ex) {
			LogUtil.v(ex.toString());
		}
	
	}
	
	/**
	 * Each message passes through handlerMsg1 and handlerMsg2. Local messages carry no bundle, so
	 * getData() returns an empty Bundle, serviceType is null and every server-reply check below
	 * fails.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			handlerMsg1(msg);// 按书架刷新消息处理
			handlerMsg2(msg);// 按整体流程功能有关的消息处理
			String retXml = msg.getData().getString("postData");
			String serviceType = msg.getData().getString("serviceType");

			// 数据获取异常
			if (SendAction.getInstance().httpResultError.equals(serviceType)) {
				WSHerlper.toastInfo(getActivity(),
						R.string.err_server_datafiall);
			}
			// 数据获取成功，并对不同请求进行解析
			else {
				if(SendAction.getInstance().getProposeActive.equals(serviceType)){
					updateInterface(retXml);
				}
				handerMsg(msg,serviceType,retXml);
		  }
	    }
   };

	/**
	 * Used only to post and remove refreshBroadcastRunnable; its handleMessage adds nothing.
	 */
	private Handler refreshBroadcastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows result[broadcastIndex], then advances and wraps to 0. With 3 items it shows 0, 1, 2, 0, … one
	 * every lastActivityChangeTime (10 000 ms). It reschedules itself even when result is empty,
	 * so the chain stops only through removeCallbacks in onPause or onDestroy.
	 */
	private Runnable refreshBroadcastRunnable = new Runnable() {

		@Override
		public void run() {
			if (result != null&&result.size()>broadcastIndex) {
				if(result.get(broadcastIndex)!=null){
				setBroadcastContainer(result.get(broadcastIndex));
				broadcastIndex++;
				if(broadcastIndex==result.size())
				   broadcastIndex=0;
				}
			}
			refreshBroadcastHandler.postDelayed(this, lastActivityChangeTime);
		}
	};

	/** 收到更新广播后刷新书架 */
	private BroadcastReceiver upDateGridReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATEGRIDACTION)) {
				updateGrid();
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	private void initpainfoTextView0(LinearLayout broadcastContainer) {
		painfoTextView = new PainfoTextView(getActivity());
		broadcastContainer.addView(painfoTextView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) painfoTextView
				.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.LEFT;
		painfoTextView.setGravity(Gravity.CENTER);
		painfoTextView.setSingleLine();
		painfoTextView.setEllipsize(TextUtils.TruncateAt.END);
		painfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		painfoTextView.setTextColor(getResources().getColor(R.color.fc8));
	}

	/**
	 * Shows the loudspeaker, stores the item on the view and sets its text. If that throws, the
	 * text view is rebuilt empty and the loudspeaker hidden. The click listener is set on
	 * whichever text view is current afterwards.
	 */
	private void setBroadcastContainer(Painfo painfo) {

		if (loudspeaker != null && loudspeaker.getVisibility() == View.GONE)
			loudspeaker.setVisibility(View.VISIBLE);
		if (painfoTextView == null || painfo == null)
			return;
		try {
			painfoTextView.setPainfo(painfo);
			painfoTextView.setText(painfo.getInfo());
		} catch (Exception e1) {
			broadcastContainer.removeAllViews();
			initpainfoTextView0(broadcastContainer);
			if (loudspeaker != null && loudspeaker.getVisibility() == View.VISIBLE)
				loudspeaker.setVisibility(View.GONE);
		}
		painfoTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the link of the item stored on the clicked view; failures are only
					// logged.
					LinkUtil.setLink(v.getContext(),
							((PainfoTextView) v).getPainfo());
				} catch (Exception e) {
					Log.d(tag, e.toString());
				}
			}
		});
	}


	// 按书架刷新消息处理
	private void handlerMsg1(Message msg) {
		// what 1000 shows the posted books and what 2000 shows them or the empty panel; these
		// branches update adapters only if they already exist. what 3000 clears both adapters
		// after a toast. Showstyle values other than 1 and 2 change nothing in these branches.
		int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
		if (msg.what == 1000) {// 刷新书架
			@SuppressWarnings("unchecked")
			ArrayList<Book> listresult = (ArrayList<Book>) msg.obj;
			if (showstyle == 1) {
				if (adapter != null) {
					adapter.setList(listresult);
					gridview.setNumColumns(3);
					gridview.setAdapter(adapter);
				} 
					// Flipper height comes from the adapter's item count and row height, at least
					// screenHeight.
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
			}else if(showstyle == 2){
				if (listadapter != null) {
					listadapter.setList(listresult);
					gridview.setNumColumns(1);
					gridview.setAdapter(listadapter);
				}
				 
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
			}
		} else if (msg.what == 2000) {// 刷新书架，列表为空时显示空书架
			@SuppressWarnings("unchecked")
			ArrayList<Book> listresult = (ArrayList<Book>) msg.obj;
			if (listresult.size() > 0) {
				if (showstyle == 1) {
					if (adapter!=null){
						adapter.setList(listresult);
						gridview.setNumColumns(3);
						gridview.setAdapter(adapter);
					}
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
				} else if(showstyle == 2){
					if(listadapter != null){
						listadapter.setList(listresult);
						gridview.setNumColumns(1);
						gridview.setAdapter(listadapter);
					}
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
				}
			} else {
				vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight));
				vf.setDisplayedChild(2);
			}
		} else if (msg.what == 3000) {// 书架无搜索结果
			WSHerlper.toastInfo(getActivity(), "无相关搜索结果！");
			if(listadapter != null){
				listadapter.setList(null);
			}
			if (adapter != null) {
				adapter.setList(null);
			}
		}
		
		// The arg1 codes are checked apart from what. In header state 1 they show the shelf,
		// creating adapters on first use and turning edit mode off; in any other state they show
		// the bought list.
		if (msg.arg1 == 2000) {// 书架无图书
			if(bookshelfSearchContainer.getState()==1){
				vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight));
				vf.setDisplayedChild(2);
			}
			else 
				showBuyList();
		} else if (msg.arg1 == 1000) {// 书架有图书
			if(bookshelfSearchContainer.getState()==1){
				bookshelfSearchContainer.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				ArrayList<Book> list = (ArrayList<Book>) msg.obj;
				if (showstyle == 1) {
					if(adapter==null){
						adapter = new BookrackAdapter(getActivity(), list);
					  }
					adapter.setObj(getActivity());
					adapter.setEdit(false);
					adapter.setList(list);
					gridview.setNumColumns(3);
					gridview.setAdapter(adapter);
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
				} else if(showstyle == 2){
					if(listadapter==null){
						listadapter = new BookShelfListAdapter(getActivity(), list);
					  }
					listadapter.setObj(getActivity());
					listadapter.setEdit(false);
					listadapter.setList(list);
					gridview.setNumColumns(1);
					gridview.setAdapter(listadapter);
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, setGridViewHeightBasedOnChildren()));
					vf.setDisplayedChild(0);
				}
			}
			else {
				showBuyList();
			}
		}
	}

	// 搜索，按图书名称筛选书架图书
	private Runnable searchRun = new Runnable() {

		@Override
		public void run() {
			search();
		}
	};

	/**
	 * Matches case-insensitively on trimmed names: "java" matches "Thinking in Java". An empty str
	 * matches every book because contains("") is true. Posts what 1000 with the hits, or what 3000
	 * when none match.
	 */
	public void search() {
		// 获取整体图书列表
		ArrayList<Book> list = sort();
		// 搜索结果
		ArrayList<Book> listresult = new ArrayList<Book>();
		for (int i = 0; i < list.size(); i++) {
			Book book = list.get(i);
			String bookname = book.getBookName();
			if (bookname.toLowerCase().trim()
					.contains(str.toLowerCase().trim())) {
				listresult.add(book);
			}
		}

		Message msg = Message.obtain();
		if (listresult != null && listresult.size() > 0) {
			msg.what = 1000;
			msg.obj = listresult;
		} else {
			msg.what = 3000;
		}
		handler.sendMessage(msg);
	}


	/**
	 * A bottom-right dialog, filling the width, with four import or scan entries. Each entry
	 * starts its activity, then dismisses the dialog 500 ms later.
	 */
	private void showMoreFunctionDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.menudialog);
		// 点击功能项之后延迟隐藏对话框
		final Handler dismissDialogHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		// Sleeps on its own thread, then messages dismissDialogHandler so that the dismiss happens
		// on the UI thread.
		final Runnable dismissDialogRunnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					dismissDialogHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Log.d(tag, e.toString());
				}
			}
		};
    	// This local root and morefunctionIndicator belong to the dialog layout and hide the
    	// fields of the same names.
    	View root = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_fullscreen_dialog, null, false);
    	Button morefunctionIndicator = (Button) root.findViewById(R.id.morefunction_indicator);
    	Button autoScan = (Button) root.findViewById(R.id.row01_logo);
    	Button localImport = (Button) root.findViewById(R.id.row02_logo);
    	Button scanOver = (Button) root.findViewById(R.id.row03_logo);
    	Button wifiImport = (Button) root.findViewById(R.id.row04_logo);
    	
    	autoScan.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent();
    			intent.setClass(getActivity(), AutoImportActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			new Thread(dismissDialogRunnable).start();
    		}
    	});
    	
    	localImport.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent();
    			intent.setClass(getActivity(), FileManagerActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			new Thread(dismissDialogRunnable).start();
    		}
    	});
    	
    	wifiImport.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent();
    			intent.setClass(getActivity(), WifiSendBookActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			new Thread(dismissDialogRunnable).start();
    		}
    	});

    	scanOver.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent();
    			intent.setClass(getActivity(), ScanCrCodeActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			new Thread(dismissDialogRunnable).start();
    		}
    	});

    	
    	morefunctionIndicator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
    	
    	// The back key closes the dialog, but touches outside it do not.
    	dialog.setContentView(root);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(true);
    	Window win = dialog.getWindow();
    	win.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    	WindowManager.LayoutParams lp = win.getAttributes();
    	lp.width=WindowManager.LayoutParams.FILL_PARENT;
    	lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
    	win.setAttributes(lp);
    	if (dialog != null && !dialog.isShowing()){
    		dialog.show();
    	}

    }
	
	/**
	 * Sorts Book.getList() by config value -3 (file time) or -2 (name); any other value keeps the
	 * returned order. Exceptions, such as one from a comparator, are swallowed, and the list comes
	 * back in whatever order it had reached.
	 */
	private ArrayList<Book> sort() {

	    ArrayList<Book> list =Book.getList();
		try{
	        int sort=ReaderConfig.getInstance(getActivity()).getSort();
			switch (sort) {
			case -3:// 按下载时间排序
				Collections.sort(list, new ContentComparatorByDownLoadTime());
				break;
			case -2:// 按书名排序
				Collections.sort(list, new ContentComparatorByName());
				break;
			}
		}catch(Exception e){			
		}
		return list;
		
	}

	// 书架图书按下载时间排序，实现Comparator接口
	private class ContentComparatorByDownLoadTime implements Comparator<Book> {
		@Override
		public int compare(Book o1, Book o2) {
			int compareResult = 1;
			if (o1 != null) {
				if (o2 != null && o2 instanceof Book) {
					long key1 = new File(o1.getLocalURL()).lastModified();
					long key2 = new File(o2.getLocalURL()).lastModified();
					if (key2 <= key1) {
						compareResult = (key2 < key1) ? -1 : 0;
					}
				} else {
					compareResult = -1;
				}
			}
			return compareResult;
		}
	}

	// 书架图书按名称排序，实现Comparator接口
	private class ContentComparatorByName implements Comparator<Book> {
		@Override
		public int compare(Book o1, Book o2) {
			int compareResult = 1;
			String bookname1 = o1.getBookName().toLowerCase();
			String bookname2 = o2.getBookName().toLowerCase();
			boolean cn1 = StringUtil.containsChinese(bookname1.substring(0, 1));
			boolean cn2 = StringUtil.containsChinese(bookname2.substring(0, 1));
			if (cn1 && cn2) {
				compareResult = StringUtil.getPingYin(bookname1).compareTo(
						StringUtil.getPingYin(bookname2));
			} else {
				if (o1 != null) {
					if (o2 != null && o2 instanceof Book) {
						compareResult = bookname1.compareTo(bookname2);
					} else {
						compareResult = -1;
					}
				}
			}
			return compareResult;
		}
	}

	/**
	 * A TextView that keeps the Painfo it shows, so the click listener can pass it to LinkUtil.
	 */
	private class PainfoTextView extends TextView {
		private Painfo painfo;
		private Context context;

		public PainfoTextView(Context context) {
			super(context);
			this.context = context;
			this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}

		private void setPainfo(Painfo painfo) {
			this.painfo = painfo;
		}

		private Painfo getPainfo() {
			return this.painfo;
		}

	}

	/**
	 * Deletes, from the database and from the list, books with source 1 whose local file no longer
	 * exists. It then rebinds the unsorted remainder to the existing adapter. A null or empty list
	 * changes nothing.
	 */
	private void updateGrid() {
		ArrayList<Book> list =Book.getList();
		if (list != null && list.size() > 0) {
			Iterator<Book> iterator = list.iterator();
			while (iterator.hasNext()) {
				Book book = iterator.next();
				if (book.getBookSource() == 1) {
					String s = book.getLocalURL();
					boolean e = new File(s).exists();
					if (!e) {
						Book.delete(book.getId());
						iterator.remove();
					}
				}
			}
			int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
			if (showstyle == 1) {
				if(adapter!=null){
				adapter.setList(list);
				gridview.setNumColumns(3);
				gridview.setAdapter(adapter);
				}
			}else {
				if(listadapter!=null){
				  listadapter.setList(list);
				  gridview.setNumColumns(1);
                  gridview.setAdapter(listadapter);
				}
			}
		}
	}
	
	/**
	 * what 5000 leaves edit mode and reposts the sorted books as what 1000 when there are any.
	 * what 6000 returns to the default UI and posts arg1 1000 or 2000. what 8000 shows the bought
	 * list.
	 */
	private void handlerMsg2(Message msg) {
		switch (msg.what) {
		case 5000:// 返回书架，取消全部选中删除项
			onChangeState(CurUiState.defaultUI);
			if(listadapter!=null)
				listadapter.setEdit(false);// 设置Adapter状态
			if (adapter != null) {
				adapter.setEdit(false);// 设置Adapter状态
			}

			ArrayList<Book> list1 = sort();
			if (list1 != null && list1.size() > 0) {
				Message msg1 = handler.obtainMessage();
				msg1.what = 1000;
				msg1.obj = list1;
				msg1.sendToTarget();
			}
			break;
		case 6000:
			onChangeState(CurUiState.defaultUI);
			ArrayList<Book> list2 = sort();
			Message msgrack = handler.obtainMessage();
			if (list2 != null && list2.size() > 0) {
				msgrack.arg1 = 1000;
				msgrack.obj = list2;
			} else {
				msgrack.arg1 = 2000;
			}
			msgrack.sendToTarget();
			break;
		case 8000:
			onChangeState(CurUiState.defaultUI);
			showBuyList();
			break;
		}
	}

	/**
	 * Without a login state or a user id, it shows the login panel (child 4). A new user gets a
	 * progress dialog and a cleared old list. The same user sees progress only when nothing is
	 * cached. Then the bought list is shown and the request sent.
	 */
	private void showBuyList() {
		boolean state=User.getInstance().getLoginstate();
		String uid = User.getInstance().getUserID();
		if (uid == null || "".equals(uid)||!state) {
			vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight));
			vf.setDisplayedChild(4);
			return;
		} else {
			if (!uid.equals(userID)) {
				if (dialog == null) {
					dialog = new ProgressDialog(getActivity());
					dialog.setMessage("正在获取已购列表数据...");
				}
				dialog.show();
				if (bbadapter != null) {
					bbadapter.setList(null);
				}
				} else {
					if (pageList == null || pageList.size() <= 0) {
						if (dialog == null) {
							dialog = new ProgressDialog(getActivity());
						}
						dialog.show();
					}
				}
				setListViewHeightBasedOnChildren(bbListView);
				vf.setDisplayedChild(1);
				// The reply arrives on handler with serviceType getBuyBook and goes through
				// handerMsg to updateBuyBook.
				SendAction.getInstance().getBuyBook(handler, pagesize, page);
		}
	}
 
	/**
	 * Request 10 comes from the login button: RESULT_OK fetches the bought list; anything else
	 * shows the login panel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10: {
				if (resultCode == Activity.RESULT_OK) {
					 SendAction.getInstance().getBuyBook(handler, pagesize, page);
				} else {
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight));
					vf.setDisplayedChild(4);
				}
			}
			break;
		}
	};
	
	/**
	 * Closes the progress dialog before parsing a bought-books reply; other service types are
	 * ignored here.
	 */
	private void handerMsg(Message msg, String serviceType, String retXml) {
		if (SendAction.getInstance().getBuyBook.equals(serviceType)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			updateBuyBook(retXml);
		}
	}

	// 更新已购列表
	private void updateBuyBook(String xmlResult) {
		try {
			PullParseXML xml = new PullParseXML(xmlResult);
			ArrayList<HashMap<String, Object>> list = xml.pullBookXML();
            String id=User.getInstance().getUserID();
			if (!id.equals(userID)) {
				userID = id;
				if (list != null && list.size() > 0) {
					pageList = list;
					refreshBuylist();
				} else {
					vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight));
					vf.setDisplayedChild(2);
				}
			} else {
				if (list != null && list.size() > 0) {
					if (list.size() != pageList.size()) {
						pageList = list;
						refreshBuylist();
					}
				} else {
					vf.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							screenHeight));
					vf.setDisplayedChild(2);
				}
			}

		} catch (Exception e) {
			vf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight));
			vf.setDisplayedChild(2);
		}
	}

	private void refreshBuylist() {
		// Moves to the bought panel only while the header is in state 2.
		if(bookshelfSearchContainer.getState() == 2){
			vf.setDisplayedChild(1);
		}
		if (bbadapter == null) {
			bbadapter = new BoughtBooksAdapter(getActivity());
		}
		bbadapter.setList(pageList);
		bbListView.setAdapter(bbadapter);
		setListViewHeightBasedOnChildren(bbListView);
	}

	// 设置已购ListView展示高度
	private void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null || bbadapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < bbadapter.getCount(); i++) {
			View listItem = bbadapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, bbadapter.getCount() - 1));
		listView.setLayoutParams(params);

		// 控制ViewFlipper高度
		vf.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, params.height));

	}

	// 计算书架GridView展示高度
	private int setGridViewHeightBasedOnChildren() {
		int h = screenHeight;
		if (gridview == null)
			return h;
		int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
		if (showstyle == 1) {
			if (adapter == null) {
				return h;
			} else {
				int count = adapter.getCount();
				View listItem = adapter.getView(0, null, gridview);
				if (listItem == null) {
					return h;
				}
				listItem.measure(0, 0);
				int height = listItem.getMeasuredHeight();

				if (count > 3) {
					if (count % 3 == 0) {
						h = count / 3 * height + 20;
					} else {
						h = (count / 3 + 1) * height + 20;
					}
					if (h <= screenHeight) {
						h = screenHeight;
					}
				} else {
					h = height + 25;
					if (h <= screenHeight) {
						h = screenHeight;
					}
				}
			}
		} else {
			if (listadapter == null) {
				return h;
			} else {
				View listItem = listadapter.getView(0, null, gridview);
				if (listItem == null) {
					return h;
				}
				listItem.measure(0, 0);
				int height = listItem.getMeasuredHeight();
				h = listadapter.getCount() * height + 25;
				if (h <= screenHeight) {
					h = screenHeight;
				}
			}
		}
		return h;
	}

	/**
	 * Makes the header focusable in touch mode and gives it focus.
	 */
	private void setFocusTop() {
		bookshelfSearchContainer.setFocusable(true);
		bookshelfSearchContainer.setFocusableInTouchMode(true);
		bookshelfSearchContainer.requestFocus();
	}

	/**
	 * Passes the header's current height as "header_height" and fades between the screens.
	 */
	private void jumpToSearchActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BookShelfSearchActivity.class);
		intent.putExtra("header_height", root.findViewById(R.id.main_header).getHeight());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
	}

	/**
	 * Shows the soft keyboard when the view gains focus and hides it when focus leaves.
	 */
	protected class BaseOnFocusChangeListener implements
			OnFocusChangeListener {

		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			if (arg0.isFocused()) {// 控件有输入焦点，显示软键盘
				imm.showSoftInput(arg0, 0);
			} else {
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Enter runs the search and is consumed; an empty text shows a toast but still searches. Other
	 * keys are not handled.
	 */
	class SearchOnKeyListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				str = etSearch.getText().toString().trim();
				if (str == null || "".equals(str)) {
					WSHerlper.toastInfo(getActivity(), "请输入搜索内容");
				}
				searchRun.run();

				return true;
			} else {
				return false;
			}

		}

	}

	/**
	 * With no books checked it only shows a toast. Otherwise, each button of the confirmation
	 * dialog goes to delete(v), which tells them apart by id.
	 */
	class DeleteBookOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (selectid.size() <= 0) {
				WSHerlper.toastInfo(getActivity(), R.string.plece_select);
			} else {
				delConfirmDlg = new ContactChoiceDialog(
						MWPublic.getResStr(R.string.delete_yes), "",
						MWPublic.getResStr(R.string.cancel),
						MWPublic.getResStr(R.string.delete_redown),
						getActivity(), new MWSlideDialog.ButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								delete(v);
							}
						});
				delConfirmDlg.show();
			}
		}
	};

	class SelectallOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			toggleSelectAll();

		}
	};

	/**
	 * Resets the select-all label and flag, rebinds in non-edit mode and returns to the default
	 * UI. selectid is kept; the long-press handler clears it before edit mode begins again.
	 */
	class DeselectallOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			btnSelectAll.setText("全选");
			isall = true;
			int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
			if (showstyle == 1) {
				reLoadBond(false, true);
			} else{
				reLoadBond(false, false);
			}
			onChangeState(CurUiState.defaultUI);
		}
	};

	/**
	 * Only while the delete bar is visible: flips the row's checkbox (the tag is read as
	 * BookrackAdapter.GridHolder in both styles). The flag goes under the row position, and the
	 * book's id is added or removed. In either mode the matching adapter is then redrawn.
	 */
	class ListViewOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
			if (llDelete.getVisibility() == View.VISIBLE) {

				BookrackAdapter.GridHolder holder = (BookrackAdapter.GridHolder) arg1
						.getTag();
				holder.checkbox.toggle();
				int id;
				if (showstyle == 1) {
					BookrackAdapter.getIsSelected().put(arg2,
							holder.checkbox.isChecked());
					id = adapter.getList().get(arg2).getId();
				} else{
					BookShelfListAdapter.getIsSelected().put(arg2,
							holder.checkbox.isChecked());
					id = listadapter.getList().get(arg2).getId();
				}

				if (holder.checkbox.isChecked()) {
					selectid.add(id);
				} else {
					int indexof = selectid.indexOf(id);
					if (indexof > -1) {
						selectid.remove(indexof);
					}
				}
			}
			if (showstyle == 1)
				adapter.notfyReset();
			else
				listadapter.notfyReset();
		}

	};

	/**
	 * Clears earlier selections, rebinds in edit mode and enters the delete UI. Returning true
	 * consumes the long press, so no item click follows it.
	 */
	private class BookOnItemLongClickListener implements
			OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			selectid.clear();
			int showstyle = ReaderConfig.getInstance(getActivity()).getShowstyle();
			if (showstyle == 1) {
				reLoadBond(true, true);
			} else{
				reLoadBond(true, false);
			}
			onChangeState(CurUiState.deleteUI);
			return true;
		}
	};

	public CurUiState getCurState() {
		return curState;
	}

	/**
	 * Changes only the field. onChangeState is what updates the views and the activity.
	 */
	public void setCurState(CurUiState curState) {
		this.curState = curState;
	}

}
