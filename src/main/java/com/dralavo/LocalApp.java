/*
 * Serves as the app's process-wide holder. onCreate stores this object in a static field for
 * getInstance, sets up the WeChat and QQ SDK handles, records the display metrics, and builds one
 * instance of each controller into public fields that other code reads directly. It registers
 * itself for activity lifecycle callbacks, which only log each transition. It also keeps shared
 * mutable state: a download-status map keyed by URL, the books picked for batch editing, the
 * bookshelf view mode, and a lazily created static ResourcesInfo. Every field set in onCreate is
 * null until onCreate runs.
 */
package com.dralavo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dralavo.common.constant.Constant;
import com.dralavo.common.exception.ExceptionHanlder;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.AdvertController;
import com.dralavo.controller.BookController;
import com.dralavo.controller.CityShelfSwitchController;
import com.dralavo.controller.CouponsController;
import com.dralavo.controller.DownloadController;
import com.dralavo.controller.DrmController;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.LogoutController;
import com.dralavo.controller.Pay.PayDataController;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.controller.PullMessageController;
import com.dralavo.controller.RecommentController;
import com.dralavo.controller.UserController;
import com.dralavo.controller.thirdlogin.ThirdLoginController;
import com.dralavo.model.bean.DownloadStatus;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.ResourcesInfo;
import com.dralavo.ui.bookshelf.LocalBookFragment;
import com.dralavo.ui.reader.ReaderActivityWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * ActivityLifecycleCallbacks and registerActivityLifecycleCallbacks exist only from API level 14
 * (ICE_CREAM_SANDWICH), which this annotation declares.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LocalApp extends Application implements Application.ActivityLifecycleCallbacks{

	public static final boolean DEVELOPER_MODE = false;
	public static final boolean TEST_MODE = false;

	public DisplayMetrics mDisplayMetrics;

	/**
	 * Static, so one value is shared across the whole process. It starts as UNLATCHED (2) rather
	 * than LAUNCHED (1).
	 */
	public static  int flag = LocalApp.UNLATCHED;
	public static final int LAUNCHED = 1;
	public static final int UNLATCHED = 2;

	public DownloadController mDownloadController;

	public boolean mInterestRefresh;

	public UserController mUserController;

	public PullMessageController pullMessageController;

	public String cookie;

	public LoginController loginController;

	public LogoutController logoutController;

	public String mInterests;

	public BookController mBookController;

	public PayDataController payDataController;

	public BuyBookWithReadpointController buyBookWithReadpointController;// 积分购买

	public SubmitOrder4AndroidController submitOrder4AndroidController;

	public AddReadPointController addReadPointController;// 积分

	public CouponsController mCouponsController;

	public CityShelfSwitchController cityShelfSwitchController;

	private IWXAPI wxApi;

	public Tencent mTencent;

	public AdvertController mAdvertController; // 广告

	public DrmController mDrmController; // drm

	public ThirdLoginController mThirdLoginController; // 第三方登录

	public RecommentController mRecommentController; //推荐文章

	/**
	 * Set only in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static LocalApp mApp;
	
	public ReaderActivityWrapper mReaderActivityWrapper;

	public String mPwd = "";

	// 本地页面类型
	public LocalBookFragment.BookModel model = LocalBookFragment.BookModel.LIST;


	//存放URL和状态的map
	public Map<String, DownloadStatus> mUrls = new HashMap<String, DownloadStatus>();

	//批量编辑存放用于删除的entity的map;
	public HashMap<Integer, BookEntity> mSelectBookEntitys = new HashMap<Integer, BookEntity>();

	public static LocalApp getInstance() {
		return mApp;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the rest of setup, so getInstance already returns this object for the
		// remainder of onCreate.
		mApp = this;
		// Registers this object so the onActivity* methods below are called for every activity in
		// the process.
		registerActivityLifecycleCallbacks(this);
		// The WeChat handle must exist before registerApp below. registerApp uses the same app id,
		// and onTerminate undoes that registration.
		wxApi = WXAPIFactory.createWXAPI(this, Constant.weixinappid, true);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		wxApi.registerApp(Constant.weixinappid);
		mDownloadController = new DownloadController();
		mBookController = new BookController(getApplicationContext());
		loginController = new LoginController();
		logoutController = new LogoutController();
		pullMessageController=new PullMessageController();
		// Read once here, so the stored metrics come from the configuration at the time the
		// Application is created.
		mDisplayMetrics = getResources().getDisplayMetrics();
		mUserController = new UserController();
		payDataController = new PayDataController();
		buyBookWithReadpointController = new BuyBookWithReadpointController();
		submitOrder4AndroidController = new SubmitOrder4AndroidController();
		addReadPointController = new AddReadPointController();
		mCouponsController = new CouponsController();
		cityShelfSwitchController = new CityShelfSwitchController();
		mAdvertController = new AdvertController();
		mDrmController = new DrmController();
		mRecommentController = new RecommentController();
		mReaderActivityWrapper = new ReaderActivityWrapper();
		mThirdLoginController = new ThirdLoginController();
		// Feedback SDK setup runs last, after every controller field has been assigned.
		FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Reverses the registerApp call made in onCreate on the same wxApi handle.
		wxApi.unregisterApp();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtil.d(activity + " onActivityCreated");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LogUtil.d(activity + " onActivityStarted");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil.d(activity + " onActivityResumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtil.d(activity + " onActivityPaused");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LogUtil.d(activity + " onActivityStopped");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtil.d(activity + " onActivitySaveInstanceState");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtil.d(activity + " onActivityDestroyed");
	}

	// 解析接口数据静态类
	private static ResourcesInfo resourcesInfo;

	/**
	 * Creates an empty ResourcesInfo on first use, so callers never get null. For example,
	 * setResourcesInfo(null) followed by getResourcesInfo() returns a fresh empty instance.
	 */
	public static ResourcesInfo getResourcesInfo() {
		if (resourcesInfo == null) {
			resourcesInfo = new ResourcesInfo();
		}
		return resourcesInfo;
	}

	public static void setResourcesInfo(ResourcesInfo resourcesInfo) {
		LocalApp.resourcesInfo = resourcesInfo;
	}

	/**
	 * Maps the exception to a code through ExceptionHanlder. Only IOException (code 1) shows a
	 * long toast, and every other exception (code 0) is silently ignored.
	 */
	public void toastByErrCode(Exception e) {
		int errCode = ExceptionHanlder.getErrorCodeByException(e);
		if(errCode==ExceptionHanlder.IOEXCEPTION){
			ToastUtil.makeText("下载错误,请尝试重新下载!", Toast.LENGTH_LONG);
		}


	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	public void setWxApi(IWXAPI wxApi) {
		this.wxApi = wxApi;
	}

	/**
	 * Does nothing when mTencent is null. Otherwise it builds a UserInfo from the current QQ token
	 * and delivers the result to the given listener.
	 */
	public void getqqUserInfo(IUiListener userInfoListener) {
		if (mTencent != null) {
			UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());

			userInfo.getUserInfo(userInfoListener);
		}

	}

}
