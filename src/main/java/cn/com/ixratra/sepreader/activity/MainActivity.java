/*
 * Hosts the app's main screen, a two-page pager with the bookshelf at index 0 and the book city at
 * index 1, inside a sliding-menu activity whose behind view holds a FragmentLeft. onCreate starts
 * the polling service unless the activity was opened with that service's own action. It then
 * builds the pager and registers a broadcast receiver that switches pages, may open a book passed
 * from IntroduceActivity, and follows a pushed link before showing the first-run guide. Page
 * selection and the lock/unlock methods together decide whether the sliding menu answers swipes,
 * and isOnLockedState is shared by the page listener and the pager's touch listener. Pressing back
 * twice within two seconds saves the reader config and ends the process.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.ixratra.sepreader.adapter.PagerViewAdapter;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.businesslogic.IntentBL;
import cn.com.ixratra.sepreader.fragment.BookCityFragment;
import cn.com.ixratra.sepreader.fragment.BookShelfFragment;
import cn.com.ixratra.sepreader.polling.PollingService;
import cn.com.ixratra.sepreader.polling.PollingUtils;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;
import cn.com.ixratra.sepreader.ui.CustomViewPager;
import cn.com.ixratra.sepreader.ui.FragmentLeft;
import cn.com.ixratra.sepreader.utils.DownloadFileUtil;
import cn.com.ixratra.sepreader.utils.WSActivityManager;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

/**
 * MainActivity 主入口,只是显示两个Fragment UI
 */

public class MainActivity extends SlidingFragmentActivity implements
		BookShelfFragment.OnMyButtonClickListener, BookCityFragment.OnBookCityButtonClickListener {
	
	public final static String TAG = "MainActivity";
	/**
	 * Action for the page-switch broadcast; the receiver for it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public final static String CHANGEVIEWPAGERITEM = "cn.com.ixratra.sepreader.activity.MainActivity.changeViewPagerItemReceiver";
	/**
	 * Extra key carrying the target page index; when it is missing, the receiver falls back to the
	 * bookshelf.
	 */
	public final static String PAGE_ITEM_TAG = "PAGE_ITEM_TAG";
	/**
	 * These indices match the order in which onCreate adds the fragments to the pager.
	 */
	public final static int PAGE_ITEM_BOOKSHELF = 0;
	public final static int PAGE_ITEM_BOOKCITY = 1;
	public ArrayList<Fragment> fragments = null;
	private ChangeViewPagerItemReceiver changeViewPagerItemReceiver;
	public CustomViewPager viewPager;
	private BookCityFragment bookCityFragment = null;
	private BookShelfFragment bookShelfFragment = null;
	/**
	 * Time of the last back press. Starting at 0 makes the first press always show the toast,
	 * because the current time minus 0 is far above 2000 ms.
	 */
	private long exitTime = 0;
	/**
	 * Set by keepstate and read back by getstate; this class only holds the value.
	 */
	private BookShelfFragment.CurUiState curState;
	/**
	 * First-run guide image, shown by guidePage and hidden by hideGuide.
	 */
	private ImageView guide;                        
	
    /**
     * If this state is true, we should keep viewPager still and do nothing.
     */
	private boolean isOnLockedState=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		fgetDeviceInfo();
		Intent intent = getIntent();
		String action = null;
		if(intent != null){
			action = intent.getAction();
		}
		Log.e(TAG, "onCreate 获取action: " + action);
		// The polling service is started on every launch except one whose action is the polling
		// service's own action string.
		if(!"cn.com.ixratra.sepreader.polling.PollingService".equals(action)){
			PollingUtils.startPollingService(this, WSSepReaderApp.getInstance().getPollTime(), PollingService.class, "cn.com.ixratra.sepreader.polling.PollingService");
			Log.e("PollingService", "进入主界面启动PollingService");
		}
		// requestWindowFeature must run before setContentView, or Android throws when the window
		// is configured.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initSlidingMenu();
		changeViewPagerItemReceiver = new ChangeViewPagerItemReceiver();
		IntentFilter intentFilter = new IntentFilter(CHANGEVIEWPAGERITEM);
		// Registered for the whole life of the activity; unregisterReceiver in onDestroy is the
		// matching call.
		registerReceiver(changeViewPagerItemReceiver, intentFilter);
		guide=(ImageView)findViewById(R.id.iv_guide);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		bookShelfFragment = new BookShelfFragment();
	    bookCityFragment = new BookCityFragment();
	    
		fragments.add(bookShelfFragment);
		fragments.add(bookCityFragment);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching pages does
		// not recreate either one.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerViewAdapter(getSupportFragmentManager(),
				fragments));
	
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Scrolling is enabled here and toggled later by setUIToLockedState and
		// setUIToScrolledState.
		viewPager.setScanScroll(true);
		Intent intentIn = getIntent();
        // A book handed over by IntroduceActivity is opened for reading only while the user's open
        // flag is set; clearing the flag afterwards stops it from opening again on a later launch.
        if (User.getInstance().isOpen()) {
            if(intentIn != null) {
                if ("IntroduceActivity".equals(intentIn.getStringExtra("Activity"))) {
                    Book book = (Book)intentIn.getSerializableExtra("book");
                    if(book != null) {
                        IntentBL.intentToRead(this, (Book)intentIn.getSerializableExtra("book"), true,null);
                        User.getInstance().setOpen(false);
                        
                    }
                }
            }
		}
		

		//根据推送自动跳转相应链接
		if(intent != null && getIntent().getAction()!=null && getIntent().getAction().equals("cn.com.ixratra.sepreader.polling.PollingService")){
			
			PollingInfo pollingInfo = (PollingInfo) getIntent().getSerializableExtra("POLLINFINFOFORMAIN");
			if(pollingInfo != null && !TextUtils.isEmpty(pollingInfo.getUrl())){
				// A "#" URL means there is no link, so only the guide page is set up before
				// returning.
				if("#".equals(pollingInfo.getUrl())) {
					guidePage();
					return ;
				}
				// Link failures are only logged, so startup still reaches guidePage at the end.
				try {
					LinkUtil.htmlIntent(pollingInfo.getUrl(),MainActivity.this);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
			}
		}
		guidePage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e(TAG, "onNewIntent");
		if(intent!=null){
			Log.e(TAG,"onNewIntent Action:  "+intent.getAction());
		}
		if(intent.getAction()!=null && intent.getAction().equals("cn.com.ixratra.sepreader.polling.PollingService")){
			
			PollingInfo pollingInfo = (PollingInfo) intent.getSerializableExtra("POLLINFINFOFORMAIN");
			if(pollingInfo != null && !TextUtils.isEmpty(pollingInfo.getUrl())){
				if("#".equals(pollingInfo.getUrl()))
					return ;
				try {
					LinkUtil.htmlIntent(pollingInfo.getUrl(),MainActivity.this);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override   
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e(TAG, "onSaveInstanceState");
		
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Coming back when the recorded intent source is BookDetailsActivity resets the pager to
		// the bookshelf; the source value is not cleared here.
		if ("BookDetailsActivity".equals(User.getInstance().getIntentSource())) {
			viewPager.setCurrentItem(0);
		}
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart");
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		Log.e(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(changeViewPagerItemReceiver);
		Log.e(TAG, "onDestroy");
	}

	private void initSlidingMenu() {

		// The menu slides in from the left and can be dragged from anywhere on the screen; page
		// selection changes this mode later.
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.fagt_right);
		// FragmentLeft is placed into the sv_right container of the behind-view layout.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sv_right, new FragmentLeft())
				.commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				
			}
		});
	}

	/**
	 * Toggles between the two pages; any other current index leaves the pager unchanged.
	 */
	public void changeViewPagerItem() {

		if (viewPager != null) {
			if (viewPager.getCurrentItem() == PAGE_ITEM_BOOKSHELF) {
				viewPager.setCurrentItem(PAGE_ITEM_BOOKCITY);
			} else if (viewPager.getCurrentItem() == PAGE_ITEM_BOOKCITY) {
				viewPager.setCurrentItem(PAGE_ITEM_BOOKSHELF);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Exit needs two back presses within 2000 ms. For example, a first press at t=10000 shows
		// the toast and records 10000; a second at 11500 gives 1500, which is not above 2000, so
		// the app exits; a second at 12500 gives 2500, which shows the toast again and records the
		// new time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				WSHerlper.toastInfo(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// Reader config is saved and font download tasks are cleared before the activity
				// finishes.
				ReaderConfig.getInstance(this).saveConfig();
				DownloadFileUtil.clearAllFontDownloadTask();
                this.finish();
                // WSActivityManager.exit runs on a new thread, and System.exit(0) then terminates
                // the whole process.
                new Thread(new Runnable() {

					@Override
					public void run() {
						WSActivityManager.exit();
					}
                	
                }).start();
                System.exit(0);
            }
		} else {
			// Keys other than back go to the default handling, which supplies the return value.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Moves the pager to the page named by the PAGE_ITEM_TAG extra; any value other than 0 or 1 is
	 * ignored.
	 */
	private class ChangeViewPagerItemReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(CHANGEVIEWPAGERITEM) && viewPager != null){
				int item = intent.getIntExtra(PAGE_ITEM_TAG, PAGE_ITEM_BOOKSHELF);
				if(item == PAGE_ITEM_BOOKSHELF){
					viewPager.setCurrentItem(PAGE_ITEM_BOOKSHELF);
				}else if(item == PAGE_ITEM_BOOKCITY){
					viewPager.setCurrentItem(PAGE_ITEM_BOOKCITY);
				}
			}
		}

	}

	/**
	 * The button callbacks from both fragments just toggle the current page.
	 */
	@Override
	public void onMyButtonClick() {
		changeViewPagerItem();
	}

	@Override
	public void onBookCityButtonClick() {
		changeViewPagerItem();
	}
	
	/**
	 * Getter of ViewPager
	 * @return viewPager
	 */
	public CustomViewPager getViewPager(){
		return viewPager;
	}
	/**
	 * 用于用户第一次进入程序时显示的界面
	 * */
	private void guidePage(){    //引导页
		
		// The guide shows as long as the key "isFirstShelf" is absent from these preferences; only
		// its presence is checked, not its value.
		SharedPreferences msp = getSharedPreferences(getResources().getString(R.string.packagename),MODE_PRIVATE);
		if(!msp.contains("isFirstShelf")){
			guide.setVisibility(View.VISIBLE);
			
			guide.setBackgroundResource(R.drawable.guide);
			// Any touch on the guide hides it, and returning true consumes that touch.
			guide.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideGuide();
					return true;
				}
				
			});
		}else{
			// When no guide is needed, the pager is made visible here; while the guide is up,
			// hideGuide makes it visible instead.
			viewPager.setVisibility(View.VISIBLE);
		}
		
		
	}
	/**
	 * 隐藏用户第引导页
	 * */
	private void hideGuide(){
		// The visibility check makes touches after the first do nothing.
		if(guide.getVisibility()==View.VISIBLE){
			guide.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			SharedPreferences msp = getSharedPreferences(getResources().getString(R.string.packagename),MODE_PRIVATE);
			SharedPreferences.Editor editer = msp.edit();
			editer.putBoolean("isFirstShelf",false);
			// commit writes the key synchronously, so the guide stays hidden on every later
			// launch.
			editer.commit();
		}
	}
	
	
	/**
	 * Listener for ViewPager pageChangeListener.
	 * 
	 */
	private ViewPager.OnPageChangeListener pageChangeListener= new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// While locked, page selection leaves the sliding menu's touch mode as
			// setUIToLockedState set it, which is NONE.
			if (isOnLockedState) {
				
				// Ignore page changes while locked.
			
			}else if(position==PAGE_ITEM_BOOKCITY){
				// On the book city page, the sliding menu ignores swipes, so horizontal swipes
				// reach the pager instead.
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				
			}else if(position==PAGE_ITEM_BOOKSHELF){
				
				// Only the bookshelf page lets the sliding menu respond to swipes.
		        if(getSlidingMenu().getTouchModeAbove()!=SlidingMenu.TOUCHMODE_MARGIN)
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} 
			
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};


	/** The OnTouchListener that is uesd to keep ViewPager until some button was clicked.*/
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		// Installed on the pager only while locked: it consumes ACTION_UP when isOnLockedState is
		// true and lets every other event pass through by returning false.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction()==MotionEvent.ACTION_UP){
			    if (isOnLockedState==true) {
			    	
			    	return true;
			    
			    }else{
                     return false;
			    }
			
			}
			
			
			return false;
		}
	};
	
	
	/**
	* The below methods are left for other activities, to make the UI of viewPager locked or unlocked.
	*/
	public void setUIToLockedState(){
            
		    // Locking turns off pager scrolling, installs the touch listener, sets the shared flag
		    // and stops the sliding menu from taking swipes.
		    viewPager.setScanScroll(false);
		    viewPager.setOnTouchListener(onTouchListener);
		    isOnLockedState=true;
		    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// Change the slidingmenu scroller and make it scroll nothing.
	
	}
	
	/**
	 * Reverses every step of setUIToLockedState and restores full-screen menu swipes whatever page
	 * is current.
	 */
	public void setUIToScrolledState(){
        // UI become Scrolled,everything should become normal.
	
	    viewPager.setScanScroll(true);
	    viewPager.setOnTouchListener(null);
	    isOnLockedState=false;
	    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// Change the slidingmenu scroller and make it scroll like before.
	
	
	}
	
	/**
	 * Stores the bookshelf UI state so that getstate can return it later.
	 */
	public void keepstate(BookShelfFragment.CurUiState stat){
		curState=stat;
	}
	
	public BookShelfFragment.CurUiState getstate(){
		return curState;
	}
	/**
	 * 获取设备信息
	 * width与height是以像素为单位。
	 * densityDpi 屏幕密度为每寸的点数
	 * */
	private void fgetDeviceInfo(){
		// Only logs the screen's pixel size, density and inch size.
		DisplayMetrics mDisplayMetrics=new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int w=mDisplayMetrics.widthPixels;      
		int h=mDisplayMetrics.heightPixels;    
		int densityDpi=mDisplayMetrics.densityDpi;  
		Log.i(TAG, "屏幕尺寸 = "+getScreenSizeInInch(this));
		Log.i(TAG, "Width = "+w);
		Log.i(TAG, "Height = "+h);
		Log.i(TAG, "densityDpi = "+densityDpi);
	}

	/**
	 * 计算获取屏幕尺寸，单位为英寸
	 * */
	public static String getScreenSizeInInch(Activity context){
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Inches per axis are pixels divided by dots per inch on that axis, and the diagonal comes
		// from Pythagoras. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, and
		// sqrt(5.0625+16) ≈ 4.59 inches.
		double heightInInch = (double)dm.heightPixels/dm.ydpi;
		double widthInInch = (double)dm.widthPixels/dm.xdpi;
		double crrenSizeInInch = Math.sqrt(heightInInch*heightInInch + widthInInch*widthInInch);
		
		// Returns a labelled text for logging, not a number.
		return "高："+heightInInch + " 宽：" + widthInInch +" 尺寸:"+crrenSizeInInch+" 单位（英寸)" ; 
	}


}
