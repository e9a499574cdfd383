/*
 * Runs the book-reading screen: openBook stores a book description in a static field, onCreate
 * builds a reader engine for it, and InitAsyncTask opens the file off the main thread before
 * building the pager, menu, outline and search views. A ViewFlipperEx holds the loading view,
 * reading frame, outline and search as children 0 to 3, and setReadLayoutState switches between
 * them by those indexes. The screen orientation decides when the open task starts, and isInited
 * gates progress saving and re-layout on configuration changes. Battery broadcasts and a
 * per-minute clock feed weakly held listeners, a Timer accumulates reading time in shared
 * preferences, and most menu and pager events are passed on to the book's IReaderEventListener.
 */
package com.zalratec.UI;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Entity.SectionInfoEntityManager;
import com.zalratec.Font.FontControler;
import com.zalratec.Helper.DeviceUtils;
import com.zalratec.Helper.ReaderFactory;
import com.zalratec.Helper.SharedPreferenceHelper;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.SDK.ReaderSDKFixtTxt;
import com.zalratec.UI.Flip.ReaderViewPager;
import com.zalratec.UI.Flip.ReaderViewPagerAdapter;
import com.zalratec.UI.Flip.ReaderViewPagerPdfAdapter;
import com.zalratec.UI.Listener.BatteryAndTimeChangedListener;
import com.zalratec.UI.Listener.FontChangedCallback;
import com.zalratec.UI.Listener.IReadSettingMenuEventListenter;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.Listener.PagingCallBackEx;
import com.zalratec.UI.Menu.ReadLoadingView;
import com.zalratec.UI.Menu.ReadMenuGroup;
import com.zalratec.UI.Menu.ReadOutlineView;
import com.zalratec.UI.Menu.ReadSearchView;
import com.zalratec.UI.Menu.ViewFlipperEx;
import com.zalratec.UI.Page.PageView;
import com.sytalio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ReaderActivity extends FragmentActivity implements IReaderEventListener, IReadSettingMenuEventListenter, BatteryAndTimeChangedListener {
	private static final String TAG = "ReaderActivity";
	/**
	 * Static so that openBook can hand the book to the instance that the system creates; onCreate
	 * finishes at once when it is null, and a later openBook call replaces it for any live
	 * instance too.
	 */
	private static ReaderInitBookInfo mReaderBookInfo;

	private ReadConfigEntity mReaderCfg;
	private ReaderViewPager mReaderViewPager;
	private ViewFlipperEx mViewFlipperEx;

	private ReadMenuGroup mMenuGroup;
	private ReadOutlineView mReadOutlineView;
	private ReadSearchView mReadSearchView;
	private ReadLoadingView mReadLoadingView;

	/**
	 * Starts as LOADING to match flipper child 0 added in onCreate; saveReaderProgress and
	 * onKeyDown branch on it.
	 */
	private Contant.ReadLayoutState mReadLayoutState = Contant.ReadLayoutState.LOADING;
	private ReaderSDKBase mReaderSDK;
	private PagingCallBackEx mPagingCallBackExCatalogue;
	private PagingCallBackEx mPagingCallBackExProgress;
	/**
	 * Seeded from the saved progress, replaced by onReaderProgressChanged, and passed unchanged to
	 * setReaderProgress and the host listener when progress is saved.
	 */
	private int iProgress;
	private BatteryBroadcastReceiver mIntentReceiver = new BatteryBroadcastReceiver();
	private IntentFilter mIntentFilter;
	
	/**
	 * Weak references keep registered listeners from being held alive by the activity; cleared
	 * entries stay in the list until onStop clears it.
	 */
	private ArrayList<WeakReference<BatteryAndTimeChangedListener> > mBatteryAndTimeChangedListeners = new ArrayList<WeakReference<BatteryAndTimeChangedListener>>();
	
	private boolean isInited = false;
	public Contant.BookResource mBookResource;
	private int[] batteryID = null;
	{
		// Six drawables ordered from empty to full; setBatteryPercent picks an index from
		// percentage buckets.
		int[] batteryIDS= {
				R.drawable.stat_system_battery_0,
				R.drawable.stat_system_battery_20,
				R.drawable.stat_system_battery_40,
				R.drawable.stat_system_battery_60,
				R.drawable.stat_system_battery_80,
				R.drawable.stat_system_battery_100
		};
		batteryID = batteryIDS;
	}
	/**
	 * Starts at 0, so a first broadcast that also reports 0 is treated as no change and
	 * getBatteryBitmap keeps returning null until the level moves.
	 */
	private int percent = 0;
	private String time = "";
	private Bitmap battery = null;

	private LinearLayout guideview;
	private FrameLayout mFrameLayout;
	private Bitmap guideBitmap;
	/**
	 * Created with the activity, so timeRunnable runs on the main thread, where listeners may
	 * touch views.
	 */
	private Handler handler = new Handler() {};
	private Runnable timeRunnable = new Runnable() {

		private Calendar calendar;

		public void run() {

			// Builds a zero-padded 24-hour clock with four leading spaces, for example 9:05 gives
			// "    09:05", then notifies listeners and reschedules itself.
			calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String h = "" + hour;
			String m = "" + minute;
			if (hour < 10)
				h = "0" + hour;
			if (minute < 10)
				m = "0" + minute;
			setTime("    " + h + ":" + m);

			timeChanged();

			handler.postDelayed(this, 60 * 1000); // 时间1分钟刷新一次
		}
	};
	/**
	 * An AsyncTask runs at most once, so onConfigurationChanged starts it only while its status is
	 * still PENDING.
	 */
	private InitAsyncTask mInitAsyncTask = new InitAsyncTask();

	@SuppressLint({ "SdCardPath", "DefaultLocale" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animation; the finish override plays the matching exit slide.
		overridePendingTransition(R.anim.reader_fb_slide_in_from_right, R.anim.reader_none);
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Window features must be requested before setContentView is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		
		mReaderCfg = ReadConfigEntity.getInstance(this);
		if (mReaderBookInfo == null) {
			this.finish();
			return;
		}
		this.mBookResource = mReaderBookInfo.bookResource;

		this.iProgress = mReaderBookInfo.mReaderProgress.mProgress;
		// The engine type comes from the local file path; the third argument is a per-book file
		// under external storage named from the book id.
		mReaderSDK = ReaderFactory.createReaderSDKByType(this, ReaderFactory.getDocTypeByName(mReaderBookInfo.mLocalFilePath), Environment.getExternalStorageDirectory() + "/SepReader/" + mReaderBookInfo.mBookid + ".marktxt");

		// Only the loading view exists now; children 1 to 3 are added by InitAsyncTask after the
		// file opens.
		mViewFlipperEx = new ViewFlipperEx(this);
		mReadLoadingView = new ReadLoadingView(this);
		mViewFlipperEx.addView(mReadLoadingView);
		setContentView(mViewFlipperEx);
		// In portrait the book opens now. Otherwise landscape is requested first; if the screen is
		// already landscape the book opens now, else onConfigurationChanged starts the init task
		// once the rotation arrives, while isInited is still false.
		if (mReaderCfg.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mInitAsyncTask.execute();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				mInitAsyncTask.execute();
		}
		
		onRegesterActivity(this);
		

		// Daemon timer firing every timeInterval seconds, first after 30000 ms; it runs on its own
		// thread, so the task only posts a message to timeHandler.
		timer = new Timer(true);
		timer.schedule(task, timeInterval*1000, timeInterval*1000);
	
	}

	protected void onResume() {
		// A 1 ms delay refreshes the clock right away on resume; onPause removes the callback so
		// the clock stops while paused.
		this.handler.postDelayed(timeRunnable, 1);
		super.onResume();
		// The battery broadcast is sticky, so registering delivers the current level at once; the
		// receiver is only registered between onResume and onPause.
		registerReceiver(mIntentReceiver, mIntentFilter);
	}
	protected void onPause() {
		
		// Saved while the page views are still present; this does nothing until the book has
		// opened.
		saveReaderProgress();
		this.handler.removeCallbacks(timeRunnable);
		
		super.onPause();
		unregisterReceiver(mIntentReceiver);
	}

	protected void onStop() {
		mReaderCfg.saveConfig();
		// All weak listener entries are dropped, so listeners must register again to keep
		// receiving battery and time updates.
		removeBatteryAndTimeChangedListener();
		super.onStop();
	}


	protected void onDestroy() {
		// Null tells the host listener that this activity is no longer available.
		onRegesterActivity(null);
		
		// cancel(true) interrupts a still-running open, and a cancelled task does not reach
		// onPostExecute, so no views are built for a closing activity.
		if (mInitAsyncTask != null && mInitAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mInitAsyncTask.cancel(true);
			mInitAsyncTask = null;
		}
		if(mReaderViewPager!=null){
			mReaderViewPager.removeAllViews();
			mReaderViewPager = null;
		}

		if (mReaderSDK != null) {
			mReaderSDK.release();
		}
		if(timer != null){
			timer.cancel();
		}
		
		super.onDestroy();
	}



	public static void openBook(Context context,ReaderInitBookInfo book) {
		// Stored before the intent is sent; a null book still overwrites the static field but
		// starts nothing.
		mReaderBookInfo = book;
		Intent intent = new Intent(context, ReaderActivity.class);
		if (mReaderBookInfo != null)
			context.startActivity(intent);
	}
	


	public String getTime() {
		return time;
	}

	private void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * 返回电池图像的bitmap
	 * @return
	 */
	public Bitmap getBatteryBitmap(){
		return battery;
	}
	
	/**
	 * 电池百分比，也就是电池电量
	 * @param percent
	 */
	private void setBatteryPercent(int percent){
		// Buckets: 0 to 10 give index 0, 11 to 20 index 1, then steps of 20 up to 100 for index 5;
		// values below 0 or above 100 fall to index 4. For example 55 gives index 3. A new bitmap
		// is made on every change.
		this.percent = percent;
		Drawable drawable = null;
		if(this.percent >= 0 && this.percent<=10)
			drawable = getResources().getDrawable(batteryID[0]);
		else if(this.percent> 10 && this.percent<=20)
			drawable = getResources().getDrawable(batteryID[1]);
		else if(this.percent> 20 && this.percent<=40)
			drawable = getResources().getDrawable(batteryID[2]);
		else if(this.percent> 40 && this.percent<=60)
			drawable = getResources().getDrawable(batteryID[3]);
		else if(this.percent> 60 && this.percent<=80)
			drawable = getResources().getDrawable(batteryID[4]);
		else if(this.percent> 80 && this.percent<=100)
			drawable = getResources().getDrawable(batteryID[5]);
		else
			drawable = getResources().getDrawable(batteryID[4]);
		
		battery = DeviceUtils.drawableToBitmap(drawable);
	}
	
	/**
	 * A null listener is stored as a reference to null and skipped at notify time.
	 */
	public void regesterBatteryAndTimeChangedListener(BatteryAndTimeChangedListener listener){
		if(mBatteryAndTimeChangedListeners!=null){
			mBatteryAndTimeChangedListeners.add(new WeakReference<BatteryAndTimeChangedListener>(listener));
		}
	}
	public void removeBatteryAndTimeChangedListener(){
		if(mBatteryAndTimeChangedListeners!=null){
			mBatteryAndTimeChangedListeners.clear();
		}
	}
	
	/**
	 * Brings a new progress callback up to date at once: the text adapter reports whether paging
	 * is still running, the PDF adapter reports the page count. mReaderViewPager must already
	 * exist, so this is only valid after InitAsyncTask has finished.
	 */
	public void regesterPagingCallBackExProgetess(PagingCallBackEx pagingCallBackEx){
		this.mPagingCallBackExProgress = pagingCallBackEx;
		if(this.mPagingCallBackExProgress!=null){
			PagerAdapter adapter = mReaderViewPager.getAdapter();
			if (adapter instanceof ReaderViewPagerAdapter) {
				mPagingCallBackExProgress.onInitPaging(((ReaderViewPagerAdapter) adapter).isPaing());
			} else if (adapter instanceof ReaderViewPagerPdfAdapter) {
				this.mPagingCallBackExProgress.onAsynPaged(mReaderSDK.getBookPageCount());
			}
			
		}
	}

	
	public void regesterPagingCallBackExCatalogue(PagingCallBackEx pagingCallBackEx){
		this.mPagingCallBackExCatalogue = pagingCallBackEx;
	}
	
	public void removePagingCallBackExCatalogue(){
		if(mPagingCallBackExCatalogue!=null)
			this.mPagingCallBackExCatalogue = null;
	}

	public ReaderSDKBase getReaderSDK() {
		return mReaderSDK;
	}

	public ReaderViewPager getReaderViewPager() {
		return mReaderViewPager;
	}
	
	public int getCurPageIndex(){
		int curPageIndex = 0;
		// The pager's current item index is used to look up the visible page view; 0 is returned
		// when it is not a PageView.
		View pView = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
		if (pView != null && pView instanceof PageView) {
			PageView pageView = ((PageView) pView);
			curPageIndex = pageView.getCurPageIndex();
		}
		return curPageIndex;
	}
	
	public String getCurPageTitle(){
		String title = "";
		View pView = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
		if (pView != null && pView instanceof PageView) {
			PageView pageView = ((PageView) pView);
			title = pageView.getSctionTitleBySectionindex();
		}
		return title;
	}
	
	
	protected void introduce() {
		// The preference file is named by a string resource; the first-run keys below are checked
		// for presence only, so storing false still suppresses the guide.
		final SharedPreferences msp = this.getSharedPreferences(getResources().getString(R.string.last_version_pakage_name), Context.MODE_PRIVATE);
		final SharedPreferences.Editor editer = msp.edit();
		Contant.BookType type = ReaderFactory.getDocTypeByName(mReaderBookInfo.mLocalFilePath);
		
		// EPUB and TXT share one key and one image, PDF has its own, and other types show no
		// guide.
		if (type == Contant.BookType.EPUB || type == Contant.BookType.TXT) {
			if (! msp.contains("isFirstEpubTxt")) {
				guideview = new LinearLayout(this);
				// Added after the pager and menu, so the guide lies on top of both until tapped;
				// mFrameLayout must already exist, which InitAsyncTask ensures before calling
				// this.
				mFrameLayout.addView(guideview);
				guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.epub_guide);
				guideview.setBackgroundDrawable(new BitmapDrawable(guideBitmap));
				guideview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mFrameLayout.removeView(guideview);
						// The flag is written only on tap, so leaving the screen without tapping
						// shows the guide again next time.
						editer.putBoolean("isFirstEpubTxt", false);
						editer.commit();
						
						if (guideBitmap != null && !guideBitmap.isRecycled()) {
							guideBitmap.recycle();
							guideBitmap = null;
						}
					}
				});
			}
		} else if (type == Contant.BookType.PDF) {
			if (!msp.contains("isFirstPdf")) {
				guideview = new LinearLayout(this);
				mFrameLayout.addView(guideview);
				guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_guide);
				guideview.setBackgroundDrawable(new BitmapDrawable(guideBitmap));
				guideview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mFrameLayout.removeView(guideview);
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

	private Timer timer;
	private int timeCount = 0;
	private int timeInterval = 30;//计时间隔（秒）
	private int timeRequest = 30 * 60;//上报阅读时常
	/**
	 * what value that timeHandler matches to recognise timer ticks.
	 */
	private static final int TIME_COUNT_TAG = 187897;
	@SuppressLint("HandlerLeak") private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_COUNT_TAG:
				// The count is read back from preferences each tick so reading time carries across
				// sessions. Example: stored 1770 plus 30 gives 1800, which reaches timeRequest, so
				// onTimeCount fires and 0 is stored; stored 60 simply becomes 90.
				timeCount = SharedPreferenceHelper.getPrefInt(ReaderActivity.this, "TIME_COUNT", 0);
				timeCount += timeInterval;
				if (timeCount >= timeRequest) {
					onTimeCount();
					timeCount = 0;
				}
				SharedPreferenceHelper.setPrefInt(ReaderActivity.this, "TIME_COUNT", timeCount);
				break;
			}
			super.handleMessage(msg);
		}
	};
		
		/**
		 * Runs on the Timer thread and only posts, so the preference work and callbacks happen on
		 * the main thread.
		 */
		private TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			Message message = new Message();
			message.what = TIME_COUNT_TAG;
			timeHandler.sendMessage(message);
		}
	};
	/*******************************************************************************
	 * 设置阅读场景的显示模式：进入读书 目录与搜索显示
	 * @param mReadLayoutState
	 ******************************************************************************/
	public void setReadLayoutState(Contant.ReadLayoutState mReadLayoutState) {

		// Child indexes follow the order in which views were added: 0 loading, 1 reading frame, 2
		// outline, 3 search. READ, OUTLINE and SEARCH use views built by InitAsyncTask, so only
		// LOADING is valid before the book opens.
		switch (mReadLayoutState) {

		case LOADING:
			mViewFlipperEx.setDisplayedChild(0);
			this.mReadLayoutState = Contant.ReadLayoutState.LOADING;
			break;
			
		case READ:
			// Leaving a side panel detaches both panels' listeners, while OUTLINE and SEARCH
			// attach only their own.
			mReadSearchView.removeListener();
			mReadOutlineView.removeListener();
			mViewFlipperEx.setDisplayedChild(1);
			this.mReadLayoutState = Contant.ReadLayoutState.READ;
			break;
			
		case OUTLINE:
			mViewFlipperEx.setDisplayedChild(2);
			this.mReadLayoutState = Contant.ReadLayoutState.OUTLINE;
			mReadOutlineView.regesterListener();
			break;

		case SEARCH:
			mViewFlipperEx.setDisplayedChild(3);
			this.mReadLayoutState = Contant.ReadLayoutState.SEARCH;
			mReadSearchView.regesterListener();
			break;
		}
	}

	/*******************************************************************************
	 * 设置屏幕亮度
	 ******************************************************************************/
	public void setScreenBrightness() {
		int num;
		if (mReaderCfg.isSystemlight()) {
			num = getSystemScreenBrightness();
		} else
			num = mReaderCfg.getBrightness();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Scales 0 to 255 into the window's 0 to 1 range with a floor of 0.1 so the screen never
		// goes dark; for example 20 gives 0.078, raised to 0.1, and 128 gives about 0.502.
		float fBrightness = num / 255.0f;
		if (fBrightness < 0.1)
			fBrightness = 0.1f;
		params.screenBrightness = fBrightness;
		getWindow().setAttributes(params);
	}
	

	
	public int getSystemScreenBrightness() {
		int values = 0;
		
		try {
			// On any failure the error is logged and 0 is returned, which the floor in
			// setScreenBrightness turns into 0.1.
			values = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			Log.e(ReaderActivity.TAG, e.getMessage());
		}
		return values;
	}

	/*******************************************************************************
	 * 保存当前阅读进度
	 ******************************************************************************/
	private void saveReaderProgress() {
		//更新阅读进度
		
		try{
			// Before the open finishes there is no pager to read a position from.
			if(!isInited){
				return;
			}
			PagerAdapter adapter = mReaderViewPager.getAdapter();
			if (adapter instanceof ReaderViewPagerAdapter) {
				View view = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
				if (view instanceof PageView) {
						PageView pageView=(PageView)view;
						// While search is shown the position is not recorded; a null byte position
						// also leaves the stored progress untouched.
						if(mReadLayoutState!=Contant.ReadLayoutState.SEARCH){
						byte[]returnPos= ((PageView) view).getReaderPos();
						
						if(returnPos!=null)
						{
							
							mReaderBookInfo.mReaderProgress.setReaderProgress(pageView.getSectionIndex(),
									pageView.getSectionPage(), returnPos, iProgress);
							
						}
					}
				}
			} else if (adapter instanceof ReaderViewPagerPdfAdapter) {
					View view = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
					if (view instanceof PageView) {
						PageView pageView=(PageView)view;
						// PDF progress is kept by section and page only, with no byte position.
						mReaderBookInfo.mReaderProgress.setReaderProgress(pageView.getSectionIndex(),
								pageView.getSectionPage(),null, iProgress);
					}
				
			}
			// The host is told the progress even when no new position was recorded above; any
			// exception in the save is logged and swallowed so pausing continues.
			if (mReaderBookInfo.mIReaderEventListener != null) {
				mReaderBookInfo.mIReaderEventListener.onReaderProgressChanged(this, iProgress);
			}
			
		}catch (Exception e) {
			Log.e(ReaderActivity.TAG, e.toString());
		}
		
	}
	
	/*******************************************************************************
	 * finish动画
	 ******************************************************************************/
	public void finish() {
		// Also runs for the early exit in onCreate and the failure paths in InitAsyncTask, so
		// every close plays the exit slide.
		super.finish();
		overridePendingTransition(R.anim.reader_none, R.anim.reader_fb_slide_out_from_right);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		
		// Before the open, a configuration change, such as a requested landscape rotation
		// arriving, starts the open task; later changes while it runs are ignored. After the open,
		// the pages are laid out again for the new screen and reading is shown, which also closes
		// the outline or search.
		if (isInited==false) {
			if (mInitAsyncTask.getStatus() == AsyncTask.Status.PENDING)
				mInitAsyncTask.execute();
		} else {
			setDocParams();
			setReadLayoutState(Contant.ReadLayoutState.READ);
		}
	}

	
	/*******************************************************************************
	 * 获取PageView区域
	 * @return：
	 ******************************************************************************/
	public Rect getPageScreenRect() {
		
		// The margin is one tenth of the longer side, split half per edge, and applies only to
		// EPUB. Example 1080x1920: margin 192, giving Rect(96, 96, 984, 1824); other types use the
		// full 1080x1920 screen.
		int width = DeviceUtils.getScreenWidthPx(this);
		int height = DeviceUtils.getScreenHeightPx(this);
		
		int margHeight=0;
		if (height >= width)
			margHeight = height / 10;
		else
			margHeight = width / 10;
		int margw=0;
		if (height >= width)
			margw = height / 10;
		else
			margw = width / 10;
		
		if(mReaderSDK.getDocType()==Contant.BookType.EPUB)
			return new Rect(margw/2, margHeight/2, width - margw/2, height - margHeight/2);
		else
			return new Rect(0,0, width , height );
	}

	/*******************************************************************************
	 * 设置字体、颜色、大小
	 ******************************************************************************/
	private void setDocParams() {
		
		// PDF pages need no text layout, so only the adapter is refreshed.
		if (mReaderSDK.getDocType() == Contant.BookType.PDF) {
			
			mReaderViewPager.getAdapter().notifyDataSetChanged();
		} else {
			FontControler.checkOutFont(this);
			String strFontFilePath = this.mReaderCfg.getFontLocalUrl();
			Log.e(ReaderActivity.TAG, "strFontFilePath===" + strFontFilePath);
			int fontSize =(int) mReaderCfg.getFontsize();
			String fontColor = this.mReaderCfg.getFontColor();
			String css = mReaderCfg.getCss();
			// A paging call with no callback comes before the pages are cleared and the new style,
			// font and page area are applied.
			mReaderSDK.beginAsynPaging(this, null);
			mReaderViewPager.removeAllViews();
			
			mReaderSDK.setCssStyles(css);
			mReaderSDK.setDocParams(strFontFilePath, fontSize, fontColor, getPageScreenRect());			
			// Marked as paging until onAsynPaged clears it; section results fan out to both the
			// progress and the catalogue callbacks when set.
			mReaderViewPager.setIsPading(true);
			mReaderSDK.beginAsynPaging(this, new ReaderSDKBase.PagingCallBack() {

				@Override
				public void onAsynPaged(int pageCount) {
					mReaderViewPager.setIsPading(false);
					if(mPagingCallBackExProgress!=null)
						mPagingCallBackExProgress.onAsynPaged(pageCount);
				}

				@Override
				public void onAsynSectionPaged(SectionInfoEntityManager.SectionInfoEntity sectionEntity) {
					if(mPagingCallBackExProgress!=null){
						mPagingCallBackExProgress.onAsynSectionPaged(sectionEntity);
					}
					if(mPagingCallBackExCatalogue!=null){
						mPagingCallBackExCatalogue.onAsynSectionPaged(sectionEntity);
					}
				}
			});
		}
	}


	public static interface BuyBookCallback {
		public void buySuccessed();
	}

	@SuppressLint("ShowToast")
	public void onLoadToStart(ReaderActivity activity) {
		// These forwarders read the static book info directly, so they rely on it being set for
		// the life of the activity.
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onLoadToStart(this);
		}
	}

	@SuppressLint("ShowToast")
	public void onLoadToEnd(ReaderActivity activity) {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onLoadToEnd(this);
		}
	}

	public void onShowOrCloseToolBar(ReaderActivity activity) {
		mMenuGroup.onMenu();
	}

	public void onBuyTryBook(ReaderActivity activity){
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onBuyTryBook(this);
		}
	}
	
	public void onFontSetting(ReaderActivity activity,FontChangedCallback fontChangedCallback) {		
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onFontSetting(this,fontChangedCallback);
		}
	}

	@Override
	public void onReaderProgressChanged(ReaderActivity activity, int iProgress) {
		// Only stored here; it reaches the saved progress on the next saveReaderProgress.
		this.iProgress = iProgress;
	}

	@Override
	public void onShowTaoast(ReaderActivity activity, String info) {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onShowTaoast(activity, info);
		}
	}

	@Override
	public void onRegesterActivity(ReaderActivity activity) {
		if (mReaderBookInfo != null && mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onRegesterActivity(activity);
		}
	}

	@Override
	public void onComment(ReaderActivity activity) {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onComment(this);
		}
	
	}

	@Override
	public void onShare(ReaderActivity activity) {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onShare(this);
		}
	}

	@Override
	public void onTimeCount() {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.onTimeCount();
		}
		
	}

	
	/******************************** IReadSettingMenuEventListenter <<BEGIN>>********************************/
	

	@Override
	public void onBackgroundChanged() {		
		// This engine type takes its colours through setDocParams, the others through CSS; either
		// way the pager background and pages are then redrawn.
		if (mReaderSDK instanceof ReaderSDKFixtTxt){ 
			mReaderSDK.setDocParams(this.mReaderCfg.getFontLocalUrl(), (int)this.mReaderCfg.getFontsize(), this.mReaderCfg.getFontColor(), getPageScreenRect());
		}
		else
			mReaderSDK.setCssStyles(mReaderCfg.getCss());
		mReaderViewPager.setBackgroundColor(Color.parseColor(mReaderCfg.getBgColor()));
		mReaderViewPager.getAdapter().notifyDataSetChanged();
	}



	@Override
	public void onOritationChanged() {
		// Shows the loading view and flips the requested orientation; when a rotation does follow,
		// onConfigurationChanged lays out the pages again and restores READ.
		setReadLayoutState(Contant.ReadLayoutState.LOADING);
		if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// A screen already in that orientation gets no configuration change, so reading resumes here.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) == (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
			setReadLayoutState(Contant.ReadLayoutState.READ);
	}


	@Override
	public void onFontChanged() {
		setDocParams();
	}


	@Override
	public void onMenuBuyTryBook() {
		onBuyTryBook(this);
	}


	@Override
	public void onLineSpaceChanged() {
		setDocParams();
	}
	// 实现阅读界面书签功能
	@Override
	public void onBookMarkAddOrDel(boolean isAdd){		
		// isAdd is not consulted: the current page's bookmark state alone decides whether one is
		// removed or created.
		View pView = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
		if (pView != null && pView instanceof PageView) {			
			PageView pageView = ((PageView) pView);
			if(pageView.getCurBookMark()!=null){//当前页是书签(删除)	
				pageView.removeBookMark();
			}
			else{//当前页非书签(添加)
				pageView.createBookMark();
			}
		}
	}
	
	@Override
	public boolean curPageIsHaveBookMark(){
		View pView = mReaderViewPager.findViewFromObject(mReaderViewPager.getCurrentItem());
		if (pView != null && pView instanceof PageView) {			
			PageView pageView = ((PageView) pView);
			if(pageView.getCurBookMark()!=null){
				return true;
			}
		}
		return false;
	}
	
	/**********************点击目录跳转********************/
	@Override
	public void onJumpToSectionPage(int sectionIndex, int sectionPage) {
		// The text adapter maps section and page to a pager item; for PDF sectionPage is used
		// directly as the pager index without animation and sectionIndex is ignored.
		PagerAdapter adapter = mReaderViewPager.getAdapter();
		if(adapter instanceof ReaderViewPagerAdapter){
			((ReaderViewPagerAdapter) adapter).gotoSectionPage(sectionIndex, sectionPage);	
		}
		else if(adapter instanceof ReaderViewPagerPdfAdapter){
			mReaderViewPager.setCurrentItem(sectionPage, false);
		}
	}
	@Override
	public void onMenuFontSetting() {
		// The host receives the callback; when it calls fontChanged the pages are laid out again
		// with the new font.
		onFontSetting(this,new FontChangedCallback() {
			
			@Override
			public void fontChanged() {
				onFontChanged();
			}
		});
	}
	@Override
	public void onShowToast(String info) {
		onShowTaoast(this,info);
	}
	/******************************** IReadSettingMenuEventListenter <<Ending>>********************************/
	
	public class InitAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Runs off the main thread; a missing engine or any exception during open yields
			// false, which onPostExecute turns into a failure message and finish.
			if (mReaderSDK != null){
				try{
					return  (mReaderSDK.open(mReaderBookInfo.mLocalFilePath, mReaderBookInfo.mPassword, mReaderBookInfo.mCipher))?true:false;
				}catch(Exception ex){
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try{
					Log.e(ReaderActivity.TAG, "初始化屏幕方向"+(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE?"横屏":"竖屏"));
					// Build order matters: the frame holds the pager then the menu, the guide goes
					// above them, and the flipper receives the frame, outline and search as
					// children 1, 2 and 3, matching setReadLayoutState.
					mReaderViewPager = new ReaderViewPager(mReaderBookInfo.bookResource, ReaderActivity.this, mReaderSDK);
					mMenuGroup = ReaderFactory.createReadMenuGroup(mReaderSDK.getDocType(), mReaderBookInfo.bookResource, ReaderActivity.this,ReaderActivity.this);
					mReadOutlineView = ReaderFactory.createReadOutlineView(mReaderSDK.getDocType(), ReaderActivity.this,ReaderActivity.this);
					mReadSearchView = ReaderFactory.createReadSearchView(ReaderActivity.this, ReaderActivity.this);
					mReaderViewPager.setIReaderEventListener(ReaderActivity.this);
					mFrameLayout = new FrameLayout(ReaderActivity.this);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
					mFrameLayout.addView(mReaderViewPager);
					mFrameLayout.addView(mMenuGroup);
						

					introduce();
					
					mViewFlipperEx.setAnimationCancel(true);
					mViewFlipperEx.setLayoutParams(layoutParams);
					mViewFlipperEx.addView(mFrameLayout);
					mViewFlipperEx.addView(mReadOutlineView);
					mViewFlipperEx.addView(mReadSearchView);
				
					// Layout is started before jumping to the saved section and page, and isInited
					// is set only after reading is shown, so progress saving and re-layout start
					// from a complete screen.
					setDocParams();
					int sectionIndex = mReaderBookInfo.mReaderProgress.getSectionIndex(mReaderSDK);
					int sectionpageIndex = mReaderBookInfo.mReaderProgress.getSectionPage(mReaderSDK);
					onJumpToSectionPage(sectionIndex, sectionpageIndex);
					setReadLayoutState(Contant.ReadLayoutState.READ);
					ReaderActivity.this.isInited = true;
					setScreenBrightness();
					setProtection(mReaderCfg.isProtection());
				}catch(Exception ex){
					onShowToast("文件打开失败，不支持的文件格式或文件已损坏！");
					ReaderActivity.this.finish();
				}
			} else {
				onShowToast("文件打开失败，不支持的文件格式或文件已损坏！");
				ReaderActivity.this.finish();
			}
		}
	}
	private class BatteryBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getExtras().getInt("scale");
			// Integer percentage, for example level 150 of scale 200 gives 75; listeners are
			// notified only when the value differs from the last one.
			int percent = level * 100 / scale + 0;
			if(percent != ReaderActivity.this.percent){
				ReaderActivity.this.setBatteryPercent(percent);
				batteryChanged();
			}
		}
	}
	@Override
	public void batteryChanged() {
		// Cleared references are skipped but left in the list.
		for (WeakReference<BatteryAndTimeChangedListener> listener : mBatteryAndTimeChangedListeners) {
			if(listener!=null){
				BatteryAndTimeChangedListener l = listener.get();
				if(l!=null)l.batteryChanged();
			}
		}
	}
	@Override
	public void timeChanged() {
		for (WeakReference<BatteryAndTimeChangedListener> listener : mBatteryAndTimeChangedListeners) {
			if(listener!=null){
				BatteryAndTimeChangedListener l = listener.get();
				if(l!=null)l.timeChanged();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the outline or search, then a shown menu; only otherwise does the
		// default handling, which finishes the activity, run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mReadLayoutState==Contant.ReadLayoutState.OUTLINE){
				setReadLayoutState(Contant.ReadLayoutState.READ);
				return true;
			}else if(mReadLayoutState==Contant.ReadLayoutState.SEARCH){
				setReadLayoutState(Contant.ReadLayoutState.READ);
				return true;
			}else{
				if(mMenuGroup!=null&&mMenuGroup.isShowed()){
					mMenuGroup.onMenu();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showNight(boolean flag) {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.showNight(flag);
		}
	}

	@Override
	public void showEye(boolean isProtection) {
		
	}
	
	/**
	 * Nothing happens before the flipper exists; otherwise the flipper's foreground is set and the
	 * host is told of the new state.
	 */
	public void setProtection(boolean isProtection) {
		if (mViewFlipperEx!=null) {
			mViewFlipperEx.setFG(isProtection);
			if (mReaderBookInfo.mIReaderEventListener != null) {
				mReaderBookInfo.mIReaderEventListener.showEye(isProtection);
			}
		}
	}
	
	@Override
	public void showProgres() {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.showProgres();
		}
	}

	@Override
	public void showSetting() {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.showSetting();
		}
	}

	@Override
	public void showDirector() {
		if (mReaderBookInfo.mIReaderEventListener != null) {
			mReaderBookInfo.mIReaderEventListener.showDirector();
		}
	}

}
