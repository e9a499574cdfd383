/*
 * Hosts a full-screen book reader: it loads the book named by the "bookid" intent extra, builds
 * the menu, outline and loading views, and leaves format-specific paging, rendering and clock
 * display to subclasses through abstract hooks such as instanceZaltero and refreshPage. One
 * main-thread Handler receives both UI events (progress slider, menu, bookmarks, wake lock) and
 * SendAction network replies, which carry a "postData" payload and a "serviceType" in the message
 * data. Buying runs as a chain of replies: price, then whether the book was already bought, then
 * pay type, then the order or payment, and finally the book-detail reply whose download URL starts
 * the full download and closes the reader. Reading progress and bookmarks are saved on pause and
 * on exit. Broadcast receivers track battery level while resumed, and payment events for the
 * activity's whole life.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.ProgressSetView;
import cn.com.ixratra.sepreader.ui.WSReadBuyView;
import cn.com.ixratra.sepreader.ui.WSReadLoaddingView;
import cn.com.ixratra.sepreader.ui.WSReadOutlineView;
import cn.com.ixratra.sepreader.ui.WSReaderMenu;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.Network;
import cn.com.ixratra.sepreader.utils.PayUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SerializableUtil;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.UpdateManager;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读界面的基类
 */
public abstract class BaseReadActivity extends FragmentActivity {
	private static final String TAG = BaseReadActivity.class.getSimpleName();
	protected ViewFlipper mViewFlipper;
	protected WSReaderMenu mWSReaderMenu;
	protected WSReadOutlineView mWSReadOutlineView;
	protected WSReadLoaddingView loaddingBar;
	protected WSReadBuyView buy;
	protected ReaderConfig mReaderConfig;
	protected Display display;
	protected ZalteroUtil mZalteroUtil;
	protected FrameLayout rootLayout;

	/**
	 * Set from the latest price as a rounded hundredfold string; for example, a price of 1.99f
	 * gives Math.round(198.99…) = 199, so "199". It is passed to the pay dialogs and the pay
	 * activities.
	 */
	private String bookreadpoint;
	/**
	 * Read from the default display in initWindow and getWidthHeight, then handed to mZalteroUtil
	 * in initZaltero.
	 */
	protected int pageWidth, pageHeight;
	protected Book book;
	protected String productid;
	protected String bookname;
	protected LinearLayout guideview;
	protected TimerHelper updateTimerHelper, exitTimerHelper;
	/**
	 * LOADING tells saveBookState not to store a reading position; the REFRESH_PAGE and menu cases
	 * switch it to READPAGE.
	 */
	protected WindowState pageState = WindowState.LOADING;
	protected Intent intent;
	protected Bitmap guideBitmap = null;
	protected GestureDetector mGestureDetector;
	protected Drawable drawable;
	// 判断是否是重新下载
	protected boolean isReload = false, isWakelock = false;
	/**
	 * isLoaded is set as soon as init starts its loading thread, before loading finishes; isExit
	 * marks an exit that is waiting for the rotation to portrait.
	 */
	protected boolean isLoaded = false, isExit = false;
	// 获取时间
	protected Calendar calendar;
	/**
	 * Holds the last "HH:mm" text, so curTimeChanged fires only when the displayed minute changes.
	 */
	protected String time = "";
	// 电量用的百分比
	protected int percent = 0;
	protected int bookid;
	/**
	 * Builds a zero-padded clock string; for example, 9:05 becomes "09:05".
	 */
	protected Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			calendar = Calendar.getInstance();
			int iHour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String strHour = "" + iHour;
			String strMinute = "" + minute;
			if (iHour < 10) {
				strHour = "0" + iHour;
			}
			if (minute < 10) {
				strMinute = "0" + minute;
			}

			String strTime = strHour + ":" + strMinute;
			if (!time.equals(strTime)) {
				time = strTime;
				curTimeChanged();
			}
			// Re-posts itself every 60 000 ms; onDestroy removes the callback, which is the only
			// thing that ends the chain.
			handler.postDelayed(this, 1000 * 60);
		}

	};

	/**
	 * Called on the handler's thread after the time field has already been updated.
	 */
	public abstract void curTimeChanged();

	/**
	 * Every message is routed through handlerMsg, including the replies of every SendAction
	 * request that is given this handler.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handlerMsg(msg);
		}
	};
	/**
	 * Counts extra getBookDetail requests made after an empty download URL; it is capped at 3 and
	 * reset once a URL arrives.
	 */
	protected int iGetBookDownUrlCount = 0;

	/**
	 * requestWindowFeature in initWindow must run before setContentView, or Android throws.
	 * initControls must run before initIntentData, because a missing book posts EXCEPTION_EXIT
	 * through the handler and the activity then finishes after onCreate returns.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The battery filter is registered in onResume and unregistered in onPause, so battery
		// updates arrive only while the screen is visible.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// 设置页面状态为加载中
		pageState = WindowState.LOADING;
		initWindow();
		setContentView(R.layout.act_base_reader);
		initControls();
		new IntentFilter("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
		// 初始设置
		if (initIntentData()) {
			initConfiguration();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
		intentFilter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
		intentFilter.addAction("cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons");
		intentFilter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok");
		intentFilter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok");
		// Registered for the activity's whole life and paired with the unregister call in
		// onDestroy.
		registerReceiver(paySuccessReceiver, intentFilter);
		// Prefetches the pay type without opening a dialog, so a later buyBook can skip the
		// request.
		getBuyBookTypeFromServer(false);
		
	}

	protected IntentFilter mIntentFilter;

	@Override
	protected void onResume() {
		// mReaderConfig stays null when the book was not found (the activity is exiting).
		if (mReaderConfig != null && mReaderConfig.getScreenLocked()) {
			wakeLock();
		} else {
			isWakelock = false;
		}
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so registering the receiver delivers the current level
		// at once.
		registerReceiver(mIntentReceiver, mIntentFilter);
	}

	@Override
	protected void onPause() {
		// Saves before releasing the lock, so every departure from the screen stores the position
		// and bookmarks.
		saveBookState();
		if (isWakelock) {
			wakeUnLock();
		}
		super.onPause();
		unregisterReceiver(mIntentReceiver);
	}

	/**
	 * Stops both timers, the clock chain and the pay receiver, and closes any progress dialog
	 * still open from a purchase request.
	 */
	@Override
	protected void onDestroy() {
		if (mZalteroUtil != null) {
			mZalteroUtil.releaseResourse();
			mZalteroUtil.clearPageList();
		}
		if (updateTimerHelper != null) {
			updateTimerHelper.stopTimer();
		}
		if (exitTimerHelper != null) {
			exitTimerHelper.stopTimer();
		}
		handler.removeCallbacks(timeRunnable);
		unregisterReceiver(paySuccessReceiver);
		MWProgressDialog.dismissDialog();
		
		super.onDestroy();
	}

	/**
	 * The flipper then holds the loading bar at index 0 and the outline at index 1; the handler
	 * cases that call setDisplayedChild(2) refer to a third child added after these two.
	 */
	protected void initControls() {
		rootLayout = (FrameLayout) findViewById(R.id.root_layout_reader);
		guideview = (LinearLayout) findViewById(cn.com.ixratra.R.id.linearLayout1);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vf_reader);
		// The menu and the outline get the shared handler, so their actions come back as the
		// message codes handled in handlerReadMsg.
		mWSReaderMenu = new WSReaderMenu(this, handler);
		rootLayout.addView(mWSReaderMenu);
		loaddingBar = new WSReadLoaddingView(this);
		mWSReadOutlineView = new WSReadOutlineView(this, handler);
		mViewFlipper.addView(loaddingBar);
		mViewFlipper.addView(mWSReadOutlineView);
	}

	/**
	 * 锁住.
	 */
	private void wakeLock() {
		// Does nothing when no lock was created in initWindow.
		if (mWakeLock != null) {
			mWakeLock.acquire();
			isWakelock = true;
		}
	}

	/**
	 * 释放.
	 */
	private void wakeUnLock() {
		// The isHeld check matters because releasing a wake lock that is not held throws.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			isWakelock = false;
		}
	}

	protected void initWindow() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; it is
		// acquired only when the screen-lock setting or a WAKELOCK message asks for it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		display = getWindowManager().getDefaultDisplay();
		pageWidth = display.getWidth();
		pageHeight = display.getHeight();
	}

	/**
	 * Requires a non-null book. The stored brightness is applied to the window through
	 * setScreenBrightness.
	 */
	protected void initConfiguration() {
		mReaderConfig = ReaderConfig.getInstance(this);
		setScreenBrightness(mReaderConfig.getBrightness());
		mReaderConfig.setBookid(book.getBookID());
		if (mReaderConfig.getScreenLocked()) {
			isWakelock = true;
		}
	}

	/**
	 * Returns false with no message when the extra is missing or empty. A non-numeric value makes
	 * parseInt throw. A numeric ID with no stored book posts EXCEPTION_EXIT, which toasts and
	 * finishes the activity.
	 */
	protected boolean initIntentData() {
		boolean isInitOK = false;
		intent = getIntent();
		String strID = intent.getStringExtra("bookid");
		if (strID != null && !"".equals(strID)) {
			bookid = Integer.parseInt(strID);
			book = Book.getBookByBookID(bookid);
			if (book != null) {
				bookname = book.getBookName();
				productid = book.getProductID() + "";
			}
			if (book == null) {
				Message msg = handler.obtainMessage();
				msg.what = EXCEPTION_EXIT;
				msg.obj = "图书不存在！";
				msg.sendToTarget();
			} else {
				isInitOK = true;
			}
		}
		return isInitOK;
	}

	protected abstract void instanceZaltero();

	/**
	 * instanceZaltero must come first, because every later line uses the mZalteroUtil it creates.
	 */
	protected void initZaltero() {
		instanceZaltero();
		mWSReadOutlineView.setZalteroUtil(mZalteroUtil);
		mWSReaderMenu.setZalteroUtil(mZalteroUtil);
		// The same path is written by saveBookState, so bookmarks persist per book ID. A missing
		// or unreadable file yields null and leaves the list as it is.
		String marktxt = Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/" + book.getBookID() + ".marktxt";
		List<BookMark> list = (List<BookMark>) SerializableUtil.readObject(marktxt);
		if (list != null) {
			mZalteroUtil.setBlist(list);
		}
		mZalteroUtil.setReaderConfig(mReaderConfig);
		mZalteroUtil.setPageWidthAndHeight(pageWidth, pageHeight);
		mZalteroUtil.setBook(book);
	}

	protected abstract void setPageWH(int width, int height);

	/**
	 * Re-reads the display size, for example after a rotation; setPageWH is the subclass hook for
	 * passing new sizes on.
	 */
	public void getWidthHeight() {
		pageWidth = display.getWidth();
		pageHeight = display.getHeight();
	}

	/**
	 * In landscape, finish is not called here; isExit is set before the rotation so the pending
	 * exit can be recognised.
	 */
	protected void exit() {
		saveBookState();
		// 横屏时先切回竖屏，再结束界面
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isExit = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			finish();
		}
	}

	/**
	 * Handles the EXCEPTION_EXIT message: the text in msg.obj is toasted and the activity
	 * finishes.
	 */
	protected void exceptionExit(String exceptionInfo) {
		WSHerlper.toastInfo(this, exceptionInfo);
		finish();
	}

	/**
	 * All of these codes are at least EXCEPTION_EXIT (999); handlerMsg forwards only codes in that
	 * range to handlerReadMsg.
	 */
	protected static final int EXIT = 1000;
	protected static final int PROGRESS_CHANGING = 1009;
	protected static final int PROGRESS_FINSIH = 1010;
	protected static final int PROGRESS_CATA = 1021;
	protected static final int PROGRESS_INIT = 1019;
	protected static final int MENU_CHANGED = 1016;
	protected static final int MENU_ITEM_TURN_CATA = 1017;
	protected static final int MENU_BOTTOMBAR_GONE = 1040;
	protected static final int MENU_ITEM_TURN_BOOKMAEK = 1018;
	protected static final int EXCEPTION_EXIT = 999;

	/**
	 * Message.getData creates an empty bundle when none is set, so UI messages yield a null
	 * postData and are skipped here.
	 */
	private void handlerBuyMSG(Message msg) {
		String postData = msg.getData().getString("postData");
		String serviceType = msg.getData().getString("serviceType");

		if (postData != null) {
			handleBuyMsg(postData, serviceType);
		}
	}

	/**
	 * A message can pass through both paths: the buy check runs first, then the read handling when
	 * what is 999 or higher.
	 */
	protected void handlerMsg(Message msg) {
		handlerBuyMSG(msg);
		if (msg.what >= EXCEPTION_EXIT) {
			handlerReadMsg(msg);
		}
	}

	private void handlerReadMsg(Message msg) {
		Boolean isLight;
		Object object;

		switch (msg.what) {
		case EXCEPTION_EXIT:
			exceptionExit((String) msg.obj);
			break;
		
		case EXIT:
			exit();
			break;
		// arg1 is the 1-based slider position, and subtracting 1 gives the 0-based page; for
		// example, position 5 jumps to page 4. REFRESH_PAGE is posted, not handled inline, so the
		// view switch and redraw happen in one place.
		case PROGRESS_CHANGING:
			ProgressSetView ps = (ProgressSetView) msg.obj;
			String str = mZalteroUtil.getCatalogueTitle(msg.arg1 - 1);
			if (str != null)
				ps.showTextToast(str);
			mZalteroUtil.progressIntent(msg.arg1 - 1);
			Message mMsg = handler.obtainMessage();
			mMsg.what = ReadWindowEvent.REFRESH_PAGE;
			mMsg.sendToTarget();
			break;
		// The current page is 0-based, so the slider shows curpage + 1; a one-page book cannot be
		// dragged.
		case PROGRESS_INIT:
			ProgressSetView pv = (ProgressSetView) msg.obj;
			int pagecount = mZalteroUtil.getPageCount();
			int curpage = mZalteroUtil.getCurPage();
			pv.setMax(pagecount);
			pv.setProgress(curpage + 1);
			pv.addProgress(curpage + 1);
			if(pagecount==1){
				pv.setDraged(false);
			}else{
				pv.setDraged(true);
			}
			String title = mZalteroUtil.getCatalogueTitle(curpage);
			if (title != null)
				pv.showTextToast(title);
			break;
		// Only previews the chapter title while sliding; no jump is made.
		case PROGRESS_CATA:
			ProgressSetView ps1 = (ProgressSetView) msg.obj;
			String str1 = mZalteroUtil.getCatalogueTitle(msg.arg1 - 1);
			if (str1 != null)
				ps1.showTextToast(str1);
			break;
		// Only the bookmark and search views flip back and close the menu, but the state becomes
		// READPAGE in every case.
		case MENU_CHANGED:
			if (pageState == WindowState.MARKPAGE) {
				mViewFlipper.setDisplayedChild(2);
				mWSReaderMenu.dismiss();
			}else if(pageState == WindowState.SERCHPAGE){
				mViewFlipper.setDisplayedChild(2);
				mWSReaderMenu.dismiss();
			}
			setPageState(WindowState.READPAGE);
			break;
			
		// A null target is ignored and the menu stays open.
		case MENU_ITEM_TURN_CATA:
			object = msg.obj;
			if (object != null) {
				mZalteroUtil.catalogueIntent(object);
				Message mMMsg = handler.obtainMessage();
				mMMsg.what = ReadWindowEvent.REFRESH_PAGE;
				mMMsg.sendToTarget();
				setPageState(WindowState.READPAGE);
				mViewFlipper.setDisplayedChild(2);
				mWSReaderMenu.dismiss();
			}
			break;
		case MENU_ITEM_TURN_BOOKMAEK:
			object = msg.obj;
			mZalteroUtil.bookmarkIntent(object);
			Message MMsg = handler.obtainMessage();
			MMsg.what = ReadWindowEvent.REFRESH_PAGE;
			MMsg.sendToTarget();
			setPageState(WindowState.READPAGE);
			mViewFlipper.setDisplayedChild(2);
			mWSReaderMenu.dismiss();
			break;

		case MENU_BOTTOMBAR_GONE:
			mWSReaderMenu.bottombarIsGone();
			break;
		// msg.obj must be a Boolean; true acquires the lock and false releases it.
		case ReadWindowEvent.WAKELOCK:
			isLight = (Boolean) msg.obj;
			if (isLight) {
				wakeLock();
			} else {
				wakeUnLock();
			}
			break;
		// The outline's bookmark list is reloaded from mZalteroUtil after a deletion, and the
		// bookmark icon is turned off.
		case ReadWindowEvent.DELETE_BOOKMARK:
			mWSReaderMenu.isTagLight(false);
			mWSReadOutlineView.setData2(mZalteroUtil.getBlist());
			break;
		case ReadWindowEvent.ADD_BOOKMARK:
			mWSReaderMenu.isTagLight(true);
			break;
		case ReadWindowEvent.REFRESH_PAGE:
			mViewFlipper.setDisplayedChild(2);
			setPageState(WindowState.READPAGE);
			refreshPage();
			break;
		
			
		}
	}

	/**
	 * 回调刷新页面
	 */
	protected abstract void refreshPage();

	protected BatteryBroadcastReceiver mIntentReceiver = new BatteryBroadcastReceiver();

	/**
	 * Whole-number percent by integer division: level 45 of scale 100 gives 45, and level 3 of
	 * scale 5 gives 60. batteryChanged runs only when that number changes.
	 */
	protected class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getExtras().getInt("scale");
			int percent = level * 100 / scale;
			if (percent != BaseReadActivity.this.percent) {
				BaseReadActivity.this.percent = percent;
				batteryChanged();
			}
		}
	}

	/**
	 * 根据电量百分比选择电池图标
	 */
	public void batteryChanged() {
		// Upper bounds are inclusive: 10 maps to the 0 icon, 11 to the 20 icon, and 100 to the 100
		// icon. A percent outside 0 to 100 leaves drawable unchanged. Only the field is set;
		// nothing is redrawn here.
		if (percent >= 0 && percent <= 10) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_0);
		} else if (percent > 10 && percent <= 20) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_20);
		} else if (percent > 20 && percent <= 40) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_40);
		} else if (percent > 40 && percent <= 60) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_60);
		} else if (percent > 60 && percent <= 80) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_80);
		} else if (percent > 80 && percent <= 100) {
			drawable = getResources().getDrawable(R.drawable.stat_system_battery_100);
		}
	}

	protected PowerManager.WakeLock mWakeLock;

	/**
	 * While the book is still loading, or after a re-download, the stored position is cleared.
	 * Otherwise it is updated only when pagination is not running, so the previous value stays
	 * during paging. Any exception, for example a null book, is logged, and the steps after it are
	 * skipped.
	 */
	protected void saveBookState() {
		try {
			ReaderConfig.getInstance(this).saveConfig();
			book.setLastDate(WSHerlper.getLastDate());
			if (isReload == false) {
				if (pageState == WindowState.LOADING) {
					book.setReadScheduleToCha(null);
				} else {
					if (!mZalteroUtil.isPageingStared()) {
						book.setReadScheduleToCha(mZalteroUtil.getReadProgress());
					}
				}
			} else {
				book.setReadScheduleToCha(null);
			}
			book.update();
			SerializableUtil.writeObject(mZalteroUtil.getBlist(), Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/" + book.getBookID() + ".marktxt");

		} catch (Exception e) {
			Log.e("BaseReadActivity", "" + e.toString());
		}
	}

	/**
	 * Offline, it toasts and closes the pay dialog. Signed in, it requests the latest price, which
	 * starts the purchase chain. Signed out, it opens the login screen.
	 */
	protected class BuyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!WSHerlper.isConnectingToInternet(BaseReadActivity.this)) {
				Toast.makeText(BaseReadActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				if (User.getInstance().getLoginstate()) {
					
					if (CommonUtils.isFastDoubleClick()) {
						return;
					}else{
						getLatestPrice();
					}
				} else {// 未登录时跳转到登录页面
					Intent intent = new Intent(BaseReadActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The update dialog appears only with a network, a non-null update info, and either updateMark
	 * equal to 1 or an automatic check.
	 */
	protected void checkUpdate() {
		UpdateManager.checkUpdate(this, new UpdateManager.UpdateListener() {
			@Override
			public void onResult(boolean isAutoCheck, int updateMark, UpdateManager.UpdateInfo updateInfo) {
				if (Network.isAvailable(BaseReadActivity.this)) {
					if (updateInfo != null) {
						if (updateMark == 1 || isAutoCheck) {
							UpdateManager.returnUpdateDialog(BaseReadActivity.this, updateInfo).show();
						}
					}
				}
			}

		});
	}

	/**
	 * Receives replies to coupon orders on a separate handler. Only a "submitOrder4Android" reply
	 * with isSuccess "T" proceeds to getBookDetail, which fetches the download URL.
	 */
	private void handleSubmitOrderResult(Message msg) {
		try {
			final String postData = msg.getData().getString("postData");
			final String serviceType = msg.getData().getString("serviceType");
			if (MWPublic.hasNetwork()) {
				if (!"httpResultError".equals(serviceType)) {
					if ("submitOrder4Android".equals(serviceType)) {
						try {
							PullParseXML mPullParseXML = new PullParseXML(postData);
							String isSuccess = mPullParseXML.pullXMLtoString("isSuccess");
							if ("T".equals(isSuccess)) {
								WSHerlper.toastInfo(BaseReadActivity.this, getResources().getString(R.string.err_buy_success));
								getBookDetail();
							} else {
								WSHerlper.toastInfo(BaseReadActivity.this, getResources().getString(R.string.err_buy_fail));
							}
						} catch (Exception e) {
							LogUtil.v(e.toString());
						}
						MWProgressDialog.dismissDialog();
					}
				} else {
					WSHerlper.toastInfo(BaseReadActivity.this, R.string.err_server_datafiall);
					MWProgressDialog.dismissDialog();
				}
			} else {
				WSHerlper.toastInfo(BaseReadActivity.this, R.string.err_internet);
				MWProgressDialog.dismissDialog();
			}
		} catch (Exception e) {
			MWProgressDialog.dismissDialog();
		}
	}

	protected void handleBuyMsg(String postData, String serviceType) {
		if ("httpResultError".equals(serviceType)) {
			WSHerlper.toastInfo(this, R.string.err_server_datafiall);
			MWProgressDialog.dismissDialog();
		} else {
			// The loop variable shadows the book field, so this.book is needed to store the price.
			// For a signed-in user, getBuyBook is then asked whether this book was already bought.
			if ("getBooksPrices".equals(serviceType)) {
				try {
					PullParseXML mPullParseXML = new PullParseXML(postData);
					ArrayList<Book> list = mPullParseXML.pullBookXMLToBook();
					for (Book book : list) {
						float price = book.getPrice();
						this.book.setPrice(price);

						bookreadpoint = Math.round(price * 100) + "";
						buy.setPrice("购买 ", new BuyOnClickListener());
						if (User.getInstance().getLoginstate()) {
							SendAction.getInstance().getBuyBook(handler, 10000, 0);// 获取是否购买过
						}
					}
				} catch (Exception e) {
					LogUtil.v(e.toString());
				}
			} else if ("getBookDetailIos".equals(serviceType)) {
				pasalDownUrl(postData);
			} else if ("submitOrder4Android".equals(serviceType)) {
				getBookDetail();
			} else if ("getBuyBook".equals(serviceType)) {
				ArrayList<HashMap<String, Object>> list = null;
				try {
					PullParseXML mPullParseXML = new PullParseXML(postData);
					list = mPullParseXML.pullBookXML();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = list.get(i);
						int bookId = Integer.parseInt(map.get("bookID") + "");
						if (book.getBookID() == bookId) {
							String strUrl = map.get("bookDownUrl") + "";// 获取购买后的图书地址
							dialog(strUrl);
							return;
						}
					}
					buy(book.getPrice());
				} catch (Exception e) {
					Log.e(TAG, "" + e.toString());
				}
			} else if ("getPayType".equals(serviceType)) {// 获取购买图书的方式
				PullParseXML mPullParseXML = new PullParseXML(postData);
				try {
					HashMap<String, String> map = mPullParseXML.getPayType();
					payType = map.get("PayType");
					couponId = map.get("userCouponId");
					userCouponCount = map.get("userCouponCount");
					userAccountBalance = map.get("userAccountBalance");
					if (showbuyBookDiaolog) {
						buyBookLogic();
					}
				} catch (Exception e) {
					payType = null;
					couponId = null;
					userCouponCount = null;
					userAccountBalance = null;
				}
			} else if ("pay".equals(serviceType)) {
				MWProgressDialog.dismissDialog();
				// 这里判断是积分支付成功还是优惠券支付成功
				String isSuccess = null;
				String resultMessage = null;
				String paySuccess = null;
				try {
					PullParseXML mPullParseXML = new PullParseXML(postData);
					HashMap<String, String> map = mPullParseXML.pay();
					isSuccess = map.get("isSuccess");
					resultMessage = map.get("resultMessage");
					paySuccess = map.get("paySuccess");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				if (TextUtils.equals("T", isSuccess)) {
					// 请求成功
					if (TextUtils.equals("T", paySuccess)) {
						// 支付成功
						getBookDetail();
					} else if (TextUtils.equals("F", paySuccess)) {
						Toast.makeText(this, getResources().getString(R.string.err_buy_fail), 1000).show();
					}
				} else {
					Toast.makeText(this, resultMessage, 1000).show();
				}
			}
		}
	}

	/**
	 * 询问是否下载已购买的完整版本
	 */
	protected void dialog(final String url) {
		// Choosing download starts the full download and leaves the reader; cancel only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您已购买过了,是否下载完整版本？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getDownloadUrlIsSeccess(url);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Empty URLs are retried: replies 1 to 3 each raise the count and request again, and the
	 * fourth empty reply just closes the progress dialog. A parse exception is only logged.
	 */
	protected void pasalDownUrl(String postData) {
		try {
			PullParseXML mPullParseXML = new PullParseXML(postData);
			String dowloadurl = mPullParseXML.pullXMLtoString("bookDownUrl");
			if (dowloadurl != null && !"".equals(dowloadurl)) {
				iGetBookDownUrlCount = 0;
				MWProgressDialog.dismissDialog();
				getDownloadUrlIsSeccess(dowloadurl);
			} else {
				Log.e("<<<<图书下载地址", "");
				if (iGetBookDownUrlCount < 3) {
					iGetBookDownUrlCount++;
					getBookDetail();
				} else {
					MWProgressDialog.dismissDialog();
				}
			}
		} catch (Exception e) {
			Log.e(toString(), "" + e.toString());
		}
	}

	private String userAccountBalance;
	private String userCouponCount;

	/**
	 * The progress dialog opened here stays up until buyBookLogic or an error reply dismisses it.
	 * With a null book, an empty ID string is sent.
	 */
	private void getLatestPrice() {
		MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		String bookIDs = "";
		if (book != null) {
			bookIDs = book.getProductID() + "";
		}
		SendAction.getInstance().getBooksPrices(handler, bookIDs);
	}

	/**
	 * The reply comes back as "getBookDetailIos" and is parsed by pasalDownUrl.
	 */
	private void getBookDetail() {
		try {
			 SendAction.getInstance().getBookDetailIos(handler, book.getBookID()
			 +"", book.getProductID() + "");
		} catch (Exception e) {
			LogUtil.v(e.toString());
		}
	}
	/**
	 * Zero or negative prices take the free-order path, whose reply ("submitOrder4Android") leads
	 * to getBookDetail.
	 */
	protected void buy(float price) {
		if (price > 0) {
			buyBook(price);
		} else {
			buyFreeBook();
		}
	}

	/**
	 * 购买免费图书
	 */
	protected void buyFreeBook() {
		SendAction.getInstance().submitOrder4Android(handler, book.getProductID() + "");
	}

	/**
	 * 购买图书
	 * 
	 * @param price
	 */
	protected void buyBook(float price) {
		// With no cached payType, it asks the server with showbuyBookDiaolog set, so the
		// "getPayType" reply opens the purchase dialog itself.
		if (!TextUtils.isEmpty("" + bookid) && !TextUtils.isEmpty(productid)) {
			if (TextUtils.isEmpty(payType)) {
				getBuyBookTypeFromServer(true);
			} else {
				buyBookLogic();
			}
		}
	}

	private String couponId = null;// 优惠券id

	/**
	 * The book fields are changed before the storage checks, so they stay changed even when no SD
	 * card is present. When the card is mounted, Constant.booksDr is created if it is missing.
	 */
	private void getDownloadUrlIsSeccess(String dowloadurl) {
		book.setBookSource(3);
		book.setBookDownUrl(dowloadurl);
		book.setDowloadIsOK(0);
		book.setUsername(User.getInstance().getUserName());
		book.setUserpwd(User.getInstance().getPwd());
		if (!WSHerlper.hasSdcard()) {
			WSHerlper.toastInfo(getApplicationContext(), R.string.err_sdcard);
			return;
		} else {
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				try {// 创建sdcard下的文件夹
					File file = new File(Constant.booksDr);
					if (!file.exists())
						file.mkdirs();
				} catch (Exception e) {
					LogUtil.v(e.toString());
					return;
				}
			}
			BookDownLoadUtil.downloadBoughtBook(book, null, null);
			// isReload must be set before exit, because exit calls saveBookState, which then
			// clears the stored position.
			isReload = true;
			exit();
		}
	}

	/**
	 * 初始化页面
	 */
	protected void init() {
		// Loading and opening run off the main thread; the result reaches the handler as
		// PROGRESS_FINSIH, or as EXCEPTION_EXIT with an error text when loadDoc returns false or
		// openBook throws.
		initZaltero();
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (mZalteroUtil.loadDoc()) {
					try {
						mZalteroUtil.openBook();
						msg.what = PROGRESS_FINSIH;
					} catch (Exception e) {
						msg.what = EXCEPTION_EXIT;
						msg.obj = "图书已损坏，打开失败";
					}
				} else {
					msg.what = EXCEPTION_EXIT;
					msg.obj = "图书已损坏，打开失败";
				}
				msg.sendToTarget();
			}
		}.start();
		isLoaded = true;
	}

	/**
	 * 判断是否是第一使用本软件
	 */
	protected void first() {
		// Only whether the key exists matters, not its value. The subclass's name suffix picks the
		// guide image. Tapping the guide hides it, records the key and recycles the bitmap, so the
		// guide shows once per format.
		SharedPreferences msp = this.getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		final SharedPreferences.Editor editer = msp.edit();
		String classname = this.getClass().getCanonicalName();
		if (classname.endsWith("EpubActivity")) {
			if (msp.contains("isFirstEpubTxt") == false) {
				guideview.setVisibility(View.VISIBLE);
				guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.epub_guide);
				guideview.setBackgroundDrawable(new BitmapDrawable(guideBitmap));
				guideview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideview.setVisibility(View.GONE);
						editer.putBoolean("isFirstEpubTxt", false);
						editer.commit();
						if (guideBitmap != null && !guideBitmap.isRecycled()) {
							guideBitmap.recycle();
							guideBitmap = null;
						}
					}
				});
			}
		} else if (classname.endsWith("PdfActivity")) {
			if (msp.contains("isFirstPdf") == false) {
				guideview.setVisibility(View.VISIBLE);
				guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_guide);
				guideview.setBackgroundDrawable(new BitmapDrawable(guideBitmap));
				guideview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideview.setVisibility(View.GONE);
						editer.putBoolean("isFirstPdf", false);
						editer.commit();
						if (guideBitmap != null && !guideBitmap.isRecycled()) {
							guideBitmap.recycle();
							guideBitmap = null;
						}
					}
				});
			}
		}
	}

	/**
	 * The reader's current screen mode. LOADING is the start state, and READPAGE is set after
	 * navigation and refresh.
	 */
	protected enum WindowState {
		READPAGE, MARKPAGE, SERCHPAGE, BUYPAGE, LOADING
	};

	public void setPageState(WindowState pageState) {
		this.pageState = pageState;
	}

	/**
	 * Maps a 0–255 setting to a window brightness, with a floor of 0.1: 51 gives 0.2, and 10
	 * (about 0.039) becomes 0.1.
	 */
	private void setScreenBrightness(int num) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		float f = (float) num / (float) 255;
		if (f < 0.1) {
			f = 0.1f;
		}
		lp.screenBrightness = f;
		getWindow().setAttributes(lp);
	}

	/**
	 * The values checked by buyBookLogic are "coupon", "readpoint" and "addMoreReadpoint"; this
	 * field and the coupon and balance fields are refreshed by every "getPayType" reply.
	 */
	private String payType;// 付款方式
	/**
	 * Decides whether the next "getPayType" reply opens the purchase dialog or only updates the
	 * cached fields.
	 */
	private boolean showbuyBookDiaolog = false;

	/**
	 * 请求服务器获取最新付款方式
	 */
	private void getBuyBookTypeFromServer(boolean showbuyBookDiaolog) {
		// Both productid and the flag are read when the request is sent, so the request needs
		// initIntentData to have set productid.
		this.showbuyBookDiaolog = showbuyBookDiaolog;
		SendAction.getInstance().getPayType(handler, bookid + "", productid, null, null);
	}

	/**
	 * The order is sent only when a coupon ID is cached. Its reply goes to a dedicated handler and
	 * then to handleSubmitOrderResult, not through handlerMsg.
	 */
	private View.OnClickListener buyBookWithCouponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			PayUtil.cancelAlertDialog();
			if (!WSHerlper.isConnectingToInternet(BaseReadActivity.this)) {
				Toast.makeText(BaseReadActivity.this, getResources().getString(R.string.err_internet), 1000).show();
			} else {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				} else {
					if (!TextUtils.isEmpty(couponId)) {// 如果有优惠券则调用接口购买图书
						MWProgressDialog.showDialog(BaseReadActivity.this, MWPublic.getResStr(R.string.loading_data));
						SendAction.getInstance().submitOrderByPromotion(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								handleSubmitOrderResult(msg);
							}
						}, String.valueOf(book.getProductID()), couponId, "2");
					}
				}
			}
		}
	};
	/**
	 * Opens the pay-method selection screen, with the current price, read points and balances as
	 * extras.
	 */
	private View.OnClickListener otherPaymentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			PayUtil.cancelAlertDialog();
			if (!WSHerlper.isConnectingToInternet(BaseReadActivity.this)) {
				Toast.makeText(BaseReadActivity.this, getResources().getString(R.string.err_internet), 1000).show();
			} else {
				if (!TextUtils.isEmpty(bookid + "") && !TextUtils.isEmpty(productid)) {
					jumpToSelectPayActivity();
				}
			}
		}
	};
	/**
	 * Pays with read points; the reply returns as serviceType "pay" through the main handler.
	 */
	private View.OnClickListener buyBookWithReadpointClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PayUtil.cancelAlertDialog();
			if (!WSHerlper.isConnectingToInternet(BaseReadActivity.this)) {
				Toast.makeText(BaseReadActivity.this, getResources().getString(R.string.err_internet), 1000).show();
			} else {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				} else {
					MWProgressDialog.showDialog(BaseReadActivity.this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().pay(handler, bookid + "", productid, null, null);
				}
			}
		}
	};

	/**
	 * Closes the progress dialog from getLatestPrice first. A payType other than the three checked
	 * values shows nothing more.
	 */
	private void buyBookLogic() {
		MWProgressDialog.dismissDialog();
		if (TextUtils.equals(payType, "coupon")) {
			// 优惠券购买图书
			PayUtil.buyBookLogic(BaseReadActivity.this, bookname, bookid + "", productid, bookreadpoint, payType, buyBookWithCouponClickListener, otherPaymentOnClickListener, true);
		} else if (TextUtils.equals(payType, "readpoint")) {
			// 积分购买图书
			PayUtil.buyBookLogic(BaseReadActivity.this, bookname, bookid + "", productid, bookreadpoint, payType, buyBookWithReadpointClickListener, otherPaymentOnClickListener, true);
		} else if (TextUtils.equals(payType, "addMoreReadpoint")) {
			// 进入支付充值的页面
			Intent intent = new Intent();
			intent.putExtra("bookid", bookid + "");
			intent.putExtra("productid", productid);
			intent.putExtra("bookprice", book.getPrice());
			intent.putExtra("bookreadpoint", bookreadpoint);
			intent.putExtra("userCouponCount", userCouponCount);
			intent.putExtra("userAccountBalance", userAccountBalance);
			intent.putExtra("bookname", bookname);
			PayUtil.jumpToPayImmediately(BaseReadActivity.this, intent, bookid + "", productid);
		}
	}

	/**
	 * Forwards every registered pay broadcast to dealReceiver.
	 */
	private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dealReceiver(intent);
		}
	};

	/**
	 * Broadcasts are ignored once the activity is finishing. A confirmed purchase fetches the
	 * download URL. A coupon choice with an ID submits a coupon order, and without an ID only the
	 * dialog closes. Coupon or recharge changes refresh the cached pay type without opening a
	 * dialog.
	 */
	private void dealReceiver(Intent intent) {
		if (!isFinishing()) {
			if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok".equals(intent.getAction())) {
				getBookDetail();
			} else if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay".equals(intent.getAction())) {
				if (intent != null) {
					// 点击了"确认使用"按钮
					String couponId = intent.getStringExtra("preferentialid");// 优惠券id
					if (TextUtils.isEmpty(couponId)) {
						PayUtil.cancelAlertDialog();
					} else {
						// 请求接口
						PayUtil.cancelAlertDialog();
						MWProgressDialog.showDialog(BaseReadActivity.this, MWPublic.getResStr(R.string.loading_data));
						SendAction.getInstance().submitOrderByPromotion(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								handleSubmitOrderResult(msg);
							}
						}, String.valueOf(book.getProductID()), couponId, "2");
					}
				}

			} else if (intent != null && "cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons".equals(intent.getAction()) || "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok".equals(intent.getAction()) || "cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok".equals(intent.getAction())) {
				// 优惠券状态变化或充值成功后重新获取付款方式
				getBuyBookTypeFromServer(false);
				
			}
		}
	}

	/**
	 * Sends the same extras as the recharge intent in buyBookLogic, taking the book name straight
	 * from book.
	 */
	private void jumpToSelectPayActivity() {
		Intent intent = new Intent();
		intent.setClass(BaseReadActivity.this, SelectPayActivity.class);
		intent.putExtra("bookid", bookid + "");
		intent.putExtra("productid", productid);
		intent.putExtra("bookreadpoint", bookreadpoint);
		intent.putExtra("userCouponCount", userCouponCount);
		intent.putExtra("bookprice", book.getPrice());
		intent.putExtra("userAccountBalance", userAccountBalance);
		intent.putExtra("bookname", book.getBookName());
		startActivity(intent);
	}
}// END
