/*
 * Main screen: a two-page pager, with the bookshelf at 0 and the book city at 1, sits under a left
 * sliding menu that shows login state and personal-center entries. initVariables does all setup.
 * It binds views, registers this activity with the shared login, logout, user, message and
 * page-switch controllers (removed again in onDestroy), starts message polling unless opened from
 * a push, requests resources and registers a receiver that requests them again once the network is
 * back. It then builds the pager and menu, tries auto-login, and shows either the first-run guide
 * or the last-read book. Each of those paths ends in checkUpdate. Login, logout and user-info
 * callbacks rewrite the menu's avatar, name and mail views.
 */
package com.dralavo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.JoyReading.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.GlideRoundTransform;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LinkUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.NoScrollViewPager;
import com.dralavo.controller.CityShelfSwitchController;
import com.dralavo.controller.GetResourcesController;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.LogoutController;
import com.dralavo.controller.PullMessageController;
import com.dralavo.controller.ReaderController;
import com.dralavo.controller.UserController;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Logout;
import com.dralavo.model.httpmsg.PullMessage;
import com.dralavo.model.httpmsg.ResourcesInfo;
import com.dralavo.ui.PullMessage.PullMessageActivity;
import com.dralavo.ui.PullMessage.PullMessageUtils;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.ui.base.fragment.BaseFragment;
import com.dralavo.ui.bookcity.BookCityFragment;
import com.dralavo.ui.bookshelf.LocalBookFragment;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for several controllers at once; the page-switch callbacks and the analytics
 * callbacks both come in through the interfaces listed here.
 */
public class MainActivity extends BaseActivity implements GetResourcesController.GetResourcesListener,View.OnClickListener,LoginController.ILoginListener,UserController.UserInfoChangeListener,LogoutController.ILogoutListener,PullMessageController.PullMessageListener,CityShelfSwitchController.CityShelfSwitchListener,YouMengInterface{

	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Pager positions, matching MainPagerAdapter.getItem; switchPage treats 0 specially by
	 * toggling the menu instead.
	 */
	public static final int PAGE_BOOKSHELF = 0;
	public static final int PAGE_BOOKCITY = 1;

	/**
	 * Filled lazily by MainPagerAdapter.getItem(PAGE_BOOKSHELF) and kept so onBackPressed can hand
	 * the back key to it; null until the pager first builds page 0.
	 */
	protected LocalBookFragment mBookShelfFragment;

	@Bind(R.id.main_viewpgaer)
	protected NoScrollViewPager mPager;


	@Bind(R.id.guide)
	protected View mGuide;

	@Bind(R.id.main_pager)
	protected View mMainPager;

	/**
	 * Lets the first onPageScrolled call set up the toolbar titles exactly once; later title
	 * changes come only from onPageSelected.
	 */
	private boolean mIsInit = false;


	protected ImageView mCircleImageView;

	/**
	 * These four menu views are assigned in initSlidingMenu, so they are null before it runs;
	 * autoLogin and the login callbacks write to them.
	 */
	protected TextView mail;
	protected TextView mNameText;
	protected View  mLoginHint;
	protected View  mLayoutLogin;
	private  GetResourcesController getResourcesController;
	private ConnectionChangeReceiver connectionChangeReceiver;
	public SlidingMenu mSlidingMenu ;

	/**
	 * True during the two-second window after the first back press on the book city page; see
	 * exit.
	 */
	private boolean isExit = false;

	private FeedbackAgent  mFeedbackAgent;

	/**
	 * Keeps the reader callback in autoOpenBook from calling checkUpdate more than once.
	 */
	private boolean isBookUpdate = false;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initVariables() {
		// The content is the sliding-menu layout, and ButterKnife.bind must follow this call so
		// the bound ids resolve inside it.
		setContentView(R.layout.layout_slidingmenumain);
		initToolBar();
		ButterKnife.bind(this);
		LocalApp.getInstance().loginController.addListener(this);
		// Handles a launch intent coming from the push service; onNewIntent repeats this for later
		// intents.
		setPullMessage();

		//判断是否在服务里面 是否是服务以及是否重启
		if (getIntent() != null) {
			String action = getIntent().getAction();
			//由推送服务打开时不启动轮询服务
			if (!"com.dralavo.service.PullMessageService".equals(action)) {
				PullMessageUtils.isPullMessageServiceRunning(this);
				// With no stored "Polltime" preference the polling interval falls back to 30 * 60
				// = 1800.
				int DEFAULTTIME = 30 * 60;
				long pollTime = SharedPreferenceUtils.getPrefLong(this, "Polltime", DEFAULTTIME);
				PullMessageUtils.startPollingService(this,pollTime);

				Log.e("PollingService", "进入主界面启动PollingService");
			}
		}

		//注册网络状态广播
		connectionChangeReceiver = new ConnectionChangeReceiver();
		getResourcesController= new GetResourcesController();
		getResourcesController.sendGetResourcesAction(this);
		getResourcesController.addListener(this);
		LocalApp.getInstance().mUserController.addListener(this);
		LocalApp.getInstance().loginController.addListener(this);
		LocalApp.getInstance().logoutController.addListener(this);
		LocalApp.getInstance().pullMessageController.addListener(this);

		LocalApp.getInstance().cityShelfSwitchController.addListener(this);
		// Switches the base multi-state container to its content view so the main layout is shown.
		mContentView.setViewState(MultiStateView.ViewState.CONTENT);

		//反馈SDK
		mFeedbackAgent = new FeedbackAgent(MainActivity.this);
		mFeedbackAgent.sync();

		mLeftTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPager.setCurrentItem(PAGE_BOOKSHELF);
			}
		});

		// Added before the adapter is set, so the listener already sees the first scroll from the
		// pager.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (!mIsInit) {
					showLeftBack();
					setcenterTitle(position);
					mIsInit = true;
				}

			}

			@Override
			public void onPageSelected(int position) {
				setcenterTitle(position);
				// The menu can be swiped open only on the bookshelf page; on the book city page
				// TOUCHMODE_NONE leaves horizontal gestures to the content.
				mSlidingMenu.setTouchModeAbove(position==PAGE_BOOKSHELF?SlidingMenu.TOUCHMODE_FULLSCREEN:SlidingMenu.TOUCHMODE_NONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(PAGE_BOOKSHELF);
		// With two pages a limit of 2 keeps both fragments alive when switching between them.
		mPager.setOffscreenPageLimit(2);
		loadMessages();
		// The receiver only hears WifiManager.NETWORK_STATE_CHANGED_ACTION; onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(connectionChangeReceiver, filter);
		View leftBack = mToolbar.findViewById(R.id.left_back);
		leftBack.setVisibility(View.GONE);
		// Must run before autoLogin, which writes to mail, mLayoutLogin and mLoginHint, all
		// assigned inside initSlidingMenu.
		initSlidingMenu();
		RelativeLayout frameLayout = (RelativeLayout) mSlidingMenu.findViewById(R.id.sv_right);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stretches the menu's right panel to the full screen height in pixels.
		frameLayout.getLayoutParams().height = dm.heightPixels;

		mCircleImageView = (ImageView) mSlidingMenu.findViewById(R.id.iv_logined_photo);
		mNameText = (TextView) mSlidingMenu.findViewById(R.id.tv_logined_nickname);
		mNameText.setText(UserEntity.getInstance().getUserName());


		Glide.with(this).load(R.drawable.img_photo_default).transform(new GlideRoundTransform(this)).into(mCircleImageView);


		//检查网络
		checkNetWork();

			autoLogin();

		// The guide shows until the first touch. That touch hides it, stores isFirstShelf = false
		// and runs checkUpdate, and returning false leaves the event unconsumed. On later launches
		// autoOpenBook runs instead.
		if(SharedPreferenceUtils.getPrefBoolean(this,"isFirstShelf",true)){
			mGuide.setVisibility(View.VISIBLE);
			mMainPager.setVisibility(View.GONE);
			mGuide.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mGuide.setVisibility(View.GONE);
					mMainPager.setVisibility(View.VISIBLE);
					SharedPreferenceUtils.setPrefBoolean(MainActivity.this, "isFirstShelf", false);
					checkUpdate(MainActivity.this);
					return false;
				}
			});
		} else {
			autoOpenBook();
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void loadDatas() {

	}
	/**
	 * Refreshes the toolbar for a page. Both tab titles are shown, only the selected page's
	 * underline is visible, and the right button becomes search on the book city or an import
	 * popup on the bookshelf. Click listeners are re-attached on every call. For a position other
	 * than 0 or 1 both underlines are hidden and the button keeps its previous look and action.
	 */
	private void setcenterTitle(int position){
		TextView titleBookCity = (TextView) findViewById(R.id.tiltle_bookcity);
	    TextView titleBookShelf = (TextView) findViewById(R.id.tiltle_bookshelf);
		ImageButton rightbutton=(ImageButton)showRightSearch();
		TextView rightword = (TextView) findViewById(R.id.right_search_word);
		rightword.setVisibility(View.VISIBLE);
		// One label for the book city and another for every other position.
		rightword.setText(position == PAGE_BOOKCITY ? "搜索" : "导入");
		View booklinecity = findViewById(R.id.tab_bookcity_line);
		View bookline = findViewById(R.id.tab_bookshelef_line);
		titleBookCity.setVisibility(View.VISIBLE);
		titleBookShelf.setVisibility(View.VISIBLE);
		 if (position == PAGE_BOOKCITY) {
			booklinecity.setVisibility(View.VISIBLE);
			bookline.setVisibility(View.GONE);

		} else {
			booklinecity.setVisibility(View.GONE);
			bookline.setVisibility(position == PAGE_BOOKSHELF ? View.VISIBLE : View.GONE);
		}
		if (position==PAGE_BOOKCITY) {
			rightbutton.setBackgroundResource(R.drawable.title_icon_search);
			rightbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//书城加入点击搜索事件
					IntentUtil.forWordCommonActivity(view.getContext(),"INTENT_SEARCH");
				}
			});
		} else if (position==PAGE_BOOKSHELF) {
			//书架加入导入菜单
			rightbutton.setBackgroundResource(R.drawable.icon_plus);
			rightbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The popup size is fixed at 476 x 510 pixels regardless of screen density.
					final PopupWindow popupWindow = new PopupWindow(view.getContext());
					popupWindow.setWidth(476);
					popupWindow.setHeight(510);
					LayoutInflater from = LayoutInflater.from(view.getContext());
					View viewlayout = from.inflate(R.layout.layout_popupwindow, null);
					View  scanning= viewlayout.findViewById(R.id.scanning);

					//扫描二维码
					scanning.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MobclickAgent.onEvent(FeedbackAPI.mContext,"tools_scan");
							IntentUtil.forwardCaptureActivity(view.getContext());

							popupWindow.dismiss();
						}
					});

					//无线导入
					View  wifi = viewlayout.findViewById(R.id.wifi);
					wifi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MobclickAgent.onEvent(FeedbackAPI.mContext,"tools_wifi");
							IntentUtil.forWordCommonActivity(view.getContext(),"imports_wifi");
							popupWindow.dismiss();
						}
					});

					//本地导入
					View  impot = viewlayout.findViewById(R.id.impot);
					impot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MobclickAgent.onEvent(FeedbackAPI.mContext,"tools_bookimport");

							IntentUtil.forWordCommonActivity(view.getContext(),"imports_select");
							popupWindow.dismiss();
						}
					});


					popupWindow.setContentView(viewlayout);
					// 设置弹出窗体的背景
					popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// 设置点击外部可关闭弹出窗体
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					View contentView = popupWindow.getContentView();
					// measure(0, 0) passes an UNSPECIFIED spec, so the content reports its natural
					// width. The x offset is then -width + 197.2 truncated to int: a width of 476
					// gives -278.8, so -278, and the popup is shifted left of the anchor and
					// dropped 21 pixels below it.
					contentView.measure(0, 0);
					int width = popupWindow.getContentView().getMeasuredWidth();
					popupWindow.showAsDropDown(view, (int)(-width+197.2), 21);
				}
			});

		}


		// Tapping either tab title jumps the pager to that page; onPageSelected then redraws the
		// toolbar.
		titleBookCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(PAGE_BOOKCITY);
			}
		});
		titleBookShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(PAGE_BOOKSHELF);
			}
		});
	}

	/**
	 * Reopens the last book only when "readsetting" is "open" and "bookid" is non-zero. If the
	 * book row or its local file is missing, checkUpdate runs at once. Otherwise the reader opens,
	 * and checkUpdate is deferred to the reader's callback, where isBookUpdate limits it to one
	 * call. Example: readsetting "close" or bookid 0 goes straight to checkUpdate(this).
	 */
	private void autoOpenBook(){
		int id = SharedPreferenceUtils.getPrefInt(this, "bookid", 0);
		String  bookison=SharedPreferenceUtils.getPrefString(this, "readsetting", "close");
		if("open".equals(bookison)&&id!=0){

			BookEntity bookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(id);
			if(bookEntity!=null){
				String localURL = bookEntity.getLocalURL();
				// A null URL becomes an empty path, because new File(null) would throw a
				// NullPointerException.
				File file = new File(localURL == null ? "" : localURL);
				if(!file.exists()){
					checkUpdate(this);
				} else {
					ReaderController.getInstance().openBook(this, bookEntity);
					ReaderController.getInstance().setCallBack(new ReaderController.ReaderCallback() {
						@Override
						public void callBack(Context context) {

							if(context!=null&&!isBookUpdate){
								checkUpdate(context);
								isBookUpdate=true;
							}
						}
					});
				}
			} else {
				checkUpdate(this);
			}

		} else {
			checkUpdate(this);
		}

	}
	/**
	 * 自动登录
	 */
	private void autoLogin (){
		// Nothing happens without a saved user and a network connection, or when the saved user is
		// not marked logged in. When it is, the menu switches to the logged-in layout and the
		// stored avatar loads. A silent re-login with the saved name and password follows, unless
		// the account came from a third-party login.
		final UserEntity userEntity = UserEntity.getInstance().read(this);
		if(userEntity!=null&&NetWorkUtil.isConnectingToInternet(this)) {
			UserEntity userEntity1 = UserEntity.getInstance().read(this);
			LogUtil.e("login userEntity=" + UserEntity.getInstance().toString());
			if (userEntity1.getLoginstate()) {//如果是登陆状态
				final Login login = new Login();
				login.avatar = userEntity1.getAvatar();
				login.nickName = userEntity1.getNickName();
				mNameText.setText(userEntity1.getNickName());
				mail.setText(userEntity1.getUserName());
				//把登陆按钮改成用户名称
				mLayoutLogin.setVisibility(View.VISIBLE);
				mLoginHint.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(UserEntity.getInstance().getAvatar())) {
					Glide.with(this)
							.load(UserEntity.getInstance().getAvatar())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade()
							.centerCrop()
							.listener(new RequestListener<String, GlideDrawable>() {
								// Returning true tells Glide this listener handled the failure, so
								// the rounded default avatar loaded here replaces the plain error
								// drawable.
								@Override
								public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
									Glide.with(MainActivity.this).load(R.drawable.img_photo_default).transform(new GlideRoundTransform(MainActivity.this)).into(mCircleImageView);

									return true;
								}

								@Override
								public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
									return false;
								}
							})
							.transform(new GlideRoundTransform(this))
							.error(R.drawable.img_photo_default)
							.into(mCircleImageView);
				}
				if (!UserEntity.getInstance().getThirdpartyLoginstate()) {
					LocalApp.getInstance().loginController.sendLoginActionAuto(this, userEntity1.getUserName(), userEntity1.getPwd());
				}
			}

		}
	}
	/**
	 * Only warns with a toast; it does not stop the rest of setup.
	 */
	private void checkNetWork (){
		if(!NetWorkUtil.isConnectingToInternet(this)){
			ToastUtil.makeText("当前无可用网络,请您检测设备是否联网!", Toast.LENGTH_LONG);
			return;
		}
	}

	/**
	 * Configures a left menu that opens by swiping anywhere, with its width set by the
	 * slidingmenu_offset dimension. It binds the annotated fields again, this time looking ids up
	 * under the menu view, and then fetches the login-state views that other methods update.
	 */
	public void initSlidingMenu(){
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setMenu(R.layout.menu_layout);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		ButterKnife.bind(this, mSlidingMenu);
		mail = (TextView) mSlidingMenu.findViewById(R.id.mail);
		mLayoutLogin = mSlidingMenu.findViewById(R.id.layout_login);
		mLoginHint = mSlidingMenu.findViewById(R.id.tv_login_hint);
		mSlidingMenu.findViewById(R.id.layout_setting_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.forWordCommonActivity(MainActivity.this,"more");
			}
		});
		// The slidinglayout_cview view is visible exactly while the menu is open.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				findViewById(R.id.slidinglayout_cview).setVisibility(View.VISIBLE);
			}
		});
		mSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				findViewById(R.id.slidinglayout_cview).setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Handles taps on the personal-center entries. Entries that need an account go through
	 * checkLogin and log an analytics event only when it returns true. The ordered-books,
	 * feedback, messages and settings entries open without that check.
	 */
	@Override
	public void onClick(View v) {

		int viewID = v.getId();
		switch (viewID) {
			case R.id.tv_login_hint:
			case R.id.iv_logined_photo:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_user_photo");
					IntentUtil.forWordCommonActivity(this, "edit_userinfo");
				}
				break;
			case R.id.personal_center_my_readpoint:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_readpoint");
					IntentUtil.forWordMyReadpoint(this);
				}
				break;
			case R.id.personal_center_coupons:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_coupon");
					Bundle bundle = new Bundle();
					bundle.putString("TITLE","我的卡券");
					IntentUtil.forWordCommonActivity(this, "menus_coupons", bundle);
				}
				break;
			case R.id.my_sign:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_sign_in");
					IntentUtil.forWordCommonActivity(this,"menus_sign");
				}
				break;
			case R.id.my_oder_book:

				IntentUtil.forWordCommonActivity(this, "boughtbook");
				break;
			case R.id.ll_recommend:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_mission");
					IntentUtil.forWordMissionCenter(this);
				}
				break;
			case R.id.ll_my_comment:
				if(checkLogin()){
					MobclickAgent.onEvent(MainActivity.this,"Personal_center_comment");
					IntentUtil.forWordCommonActivity(this, "my_comment");
				}
				break;
			case R.id.ll_feedback:
				MobclickAgent.onEvent(MainActivity.this,"Personal_center_feedback");
				FeedbackAPI.openFeedbackActivity();
				break;
			case R.id.layout_message:
				IntentUtil.forWardActivity(this, PullMessageActivity.class);
				break;
			case R.id.layout_setting:
				MobclickAgent.onEvent(MainActivity.this, "Personal_center_setting");
				IntentUtil.forWordCommonActivity(this, "menus_setting");
				break;
			case R.id.layout_setting_more:
				MobclickAgent.onEvent(MainActivity.this,"Personal_center_more");
				IntentUtil.forWordCommonActivity(this,"more");
				break;
		}

	}




	/**
	 * Three outcomes. Offline, it shows a toast and returns false. Online but logged out, it opens
	 * CommonActivity with the "login" extra and returns false. Online and logged in, it returns
	 * true, and only then do callers open the requested page.
	 */
	protected boolean checkLogin() {
		if(NetWorkUtil.isConnectingToInternet(this)){
			if(!UserEntity.getInstance().getLoginstate()){//没有登陆  跳转到登陆界面
				Intent intent = new Intent(this, CommonActivity.class);
				intent.putExtra("login", "login");
				startActivity(intent);
				return false;
			} else {
				return true;
			}
		} else {
			ToastUtil.makeText("当前无可用网络,请您检测设备是否联网!", Toast.LENGTH_LONG);
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and each shared-controller listener is removed. The shared
		// app object outlives this activity, so a listener left registered would keep this
		// activity referenced.
		super.onDestroy();

		if (connectionChangeReceiver!=null){
			unregisterReceiver(connectionChangeReceiver);
		}
		LocalApp.getInstance().mUserController.removeListener(this);
		LocalApp.getInstance().logoutController.removeListener(this);
		LocalApp.getInstance().pullMessageController.removeListener(this);
		LocalApp.getInstance().loginController.removeListener(this);
		LocalApp.getInstance().cityShelfSwitchController.removeListener(this);
	}
	/**
	 * Counts unread stored messages, putting those with a user id in one bucket and those without
	 * in a global bucket. A database SQLException is logged and the counts are dropped.
	 */
	private void loadMessages(){
		try {
			int unpullMessageCount = 0;
			int unmyMessageCount = 0;
			List<PullMessageEntity> pullMessageEntities = PullMessageEntityManager.getInstance(this).getAll();
			for (PullMessageEntity pullMessageEntity : pullMessageEntities) {
				if(!pullMessageEntity.getReadState()){
					if(!TextUtils.isEmpty(pullMessageEntity.getUserId())){//用户信息
						unmyMessageCount++;
					} else {//全局消息
						unpullMessageCount++;
					}
				}

			}

			if(unpullMessageCount == 0 && unmyMessageCount > 0) {
				UserEntity.getInstance().getLoginstate();
			}
		} catch (SQLException e) {
			LogUtil.d(e.getMessage());
		}
	}
	/**
	 * Controller callback for switching to the book city; it does nothing while mPager is unbound.
	 */
	@Override
	public void showBookCity() {

		if(mPager!=null) {
			mPager.setCurrentItem(PAGE_BOOKCITY);
		}
	}
	@Override
	public void showBookShelf() {

		if(mPager!=null) {
			mPager.setCurrentItem(PAGE_BOOKSHELF);

		}
	}

	/**
	 * Sends an analytics event whose map carries the subject id under a fixed key.
	 */
	@Override
	public void forwardTop(String subjectID) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("排行下的限时免费id", subjectID);
		MobclickAgent.onEvent(this, "funnel04_rankid", map);
	}

	@Override
	public void forwardCID(String cid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("分类下的分类id", cid);
		MobclickAgent.onEvent(this, "funnel05_classid", map);
	}

	@Override
	public void ongetResourcesSuccess(ResourcesInfo resourcesInfo) {
		// Stores the result app-wide; ConnectionChangeReceiver checks this value to decide whether
		// to request resources again.
		LocalApp.setResourcesInfo(resourcesInfo);
	}

	@Override
	public void ongetResourcesFailed(String errInfo) {
	}

	@Override
	public void ongetResourcesInfoError(String errInfo) {
	}

	@Override
	public void onLoginSuccess(final Login login) {
		LogUtil.e(UserEntity.getInstance().toString());
		LogUtil.e(login.toString());
		SharedPreferenceUtils.setPrefString(this,"user_id",login.userID);
		SharedPreferenceUtils.setPrefString(this,"username",login.nickName);
		SharedPreferenceUtils.setPrefString(this,"user_avatar",login.avatar);
		UserEntity.getInstance().setAvatar(login.avatar);
		UserEntity.getInstance().setNickName(login.nickName);
		UserEntity.getInstance().setUserID(login.userID);


		if (login!=null&&!TextUtils.isEmpty(login.avatar)) {

			mCircleImageView.post(new Runnable() {
				@Override
				public void run() {
					UserEntity.getInstance().setAvatar(login.avatar);
					// Loading through the application context means this request is not tied to
					// the activity's lifecycle.
					Glide.with(LocalApp.getInstance())
							.load(UserEntity.getInstance().getAvatar())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade()
							.listener(new RequestListener<String, GlideDrawable>() {
								@Override
								public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
									Glide.with(MainActivity.this).load(R.drawable.img_photo_default).transform(new GlideRoundTransform(MainActivity.this)).into(mCircleImageView);
									return true;
								}

								@Override
								public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
									return false;
								}
							})
							.centerCrop()
							.transform(new GlideRoundTransform(MainActivity.this))
							.error(R.drawable.img_photo_default)
							.into(mCircleImageView);
					LogUtil.e("user=" + UserEntity.getInstance().toString());
					LogUtil.e("login=" + login.toString());

					mNameText.setText(UserEntity.getInstance().getNickName());
					mLayoutLogin.setVisibility(View.VISIBLE);
					mLoginHint.setVisibility(View.GONE);
					mail.setText(login.userName);
				}
			});


		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the launch intent and setPullMessage
		// would ignore the new push.
		setIntent(intent);
		setPullMessage();
	}

	@Override
	public void onLoginFailed(String errInfo) {

	}

	/**
	 * Index 0 toggles the sliding menu rather than showing the bookshelf; any other index is
	 * passed to the pager, so 1 shows the book city.
	 */
	public void switchPage(int pageIndex){
		if(pageIndex==0){
			mSlidingMenu.toggle();
		} else {
			mPager.setCurrentItem(pageIndex);
		}
	}

	/**
	 * Reloads the menu avatar and nickname from the UserEntity singleton after another screen
	 * edits them.
	 */
	@Override
	public void userInfoChange() {
		Glide.with(this).
				load(UserEntity.getInstance().getAvatar()).
				diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new GlideRoundTransform(this))
				.error(R.drawable.img_photo_default)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
						Glide.with(MainActivity.this).load(R.drawable.img_photo_default).transform(new GlideRoundTransform(MainActivity.this)).into(mCircleImageView);
						return true;
					}

					@Override
					public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
						return false;
					}
				})

				.into(mCircleImageView);
		mNameText.setText(UserEntity.getInstance().getNickName());

	}

	/**
	 * Clears the stored name, avatar and id, then puts the menu back into its logged-out state
	 * with the default rounded avatar.
	 */
	@Override
	public void onLogoutSuccess(Logout logoutInfo) {
		SharedPreferenceUtils.setPrefString(this, "username", "");
		SharedPreferenceUtils.setPrefString(this,"user_avatar","");
		SharedPreferenceUtils.setPrefString(this,"user_id","");
		mNameText.setText("");
		mLayoutLogin.setVisibility(View.GONE);
		mLoginHint.setVisibility(View.VISIBLE);
		mail.setText("");
		Glide.with(this).load(R.drawable.img_photo_default).transform(new GlideRoundTransform(this)).into(mCircleImageView);
	}

	@Override
	public void onLogoutFailed(String errInfo) {

	}

	@Override
	public void onPullMessageSuccess(PullMessage pullMessageInfo) {
	}

	@Override
	public void onPullMessageFailed(String errInfo) {

	}

	@Override
	public void onPullMessageError(String errInfo) {

	}

	@Override
	public void onPullMessageChange() {
		LogUtil.d("onPullMessageChange");
	}
	@Override
	protected boolean isSupportSwipeBack() {
		return false;
	}

	/**
	 * On the bookshelf page the back key goes to the shelf fragment, and nothing happens if that
	 * fragment has not been created. On the book city page the double-press exit runs.
	 */
	@Override
	public void onBackPressed() {
		if(mPager.getCurrentItem()==PAGE_BOOKSHELF){
			if(mBookShelfFragment!=null) {
				mBookShelfFragment.onBackPressed(this);
			}
		} else {
			exit();
		}
	}

	/**
	 * The first press sets isExit, shows a toast and schedules a reset 2000 ms later on
	 * mMainPager's handler. A second press inside that window reports the shutdown to analytics
	 * and kills the process.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 延迟重置退出状态
			mMainPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			MobclickAgent.onKillProcess(this);
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
	}


	/**
	 * 设置推送信息
	 */
	private void setPullMessage(){
		Intent intent = getIntent();
		if(intent!=null&&intent.getAction()!=null){
			if(intent.getAction().equals("com.dralavo.service.PullMessageService")) {
				PullMessageEntity pullMessageEntity = (PullMessageEntity) getIntent().getSerializableExtra("POLLINFINFOFORMAIN");
				if (pullMessageEntity != null && !TextUtils.isEmpty(pullMessageEntity.getUrl())&& !"#".equals(pullMessageEntity.getUrl())) {
					try {
						LinkUtil.htmlIntent(this,pullMessageEntity.getUrl());
					} catch (Exception e) {
						Log.d(MainActivity.class.getSimpleName(), e.toString());
					}
				}
			}

		}
	}

	/**
	 * 获取Application的meta-data值
	 */
	public static String getAppMetaData(Context ctx, String metaKey) {
		if (ctx == null || TextUtils.isEmpty(metaKey)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {

						resultData = applicationInfo.metaData.getString(metaKey);
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {

			LogUtil.e(TAG, e.toString());
		}

		return resultData;
	}
	/**
	 * Supplies the two pages. FragmentPagerAdapter calls getItem only when a page's fragment is
	 * not already in the fragment manager. The bookshelf fragment is kept in mBookShelfFragment so
	 * the activity can reach it, while the book city gets a new instance each time. Any other
	 * position returns null, and getCount limits the pager to positions 0 and 1.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			if (position == PAGE_BOOKSHELF) {
				if(mBookShelfFragment==null) {
					mBookShelfFragment = LocalBookFragment.newInstance();
				}
				baseFragment = mBookShelfFragment;
			} else if (position == PAGE_BOOKCITY) {
				//书城
				baseFragment = BookCityFragment.newInstance();
			}
			return baseFragment;

		}

		@Override
		public int getCount() {

			return 2;
		}
	}

	/**
	 * Runs on each Wi-Fi network-state broadcast. If the mobile or Wi-Fi network is connected and
	 * no resources have been stored yet, it requests them again. Exceptions raised here are
	 * logged.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			try {
				if ((mobNetInfo != null && mobNetInfo.isConnected())
						|| (wifiNetInfo != null && wifiNetInfo.isConnected())
						) {
					if(LocalApp.getResourcesInfo()==null) {
						getResourcesController.sendGetResourcesAction(MainActivity.this);
					}

				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}




}
