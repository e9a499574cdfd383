/*
 * Runs the account screens of the bookstore app inside one activity: a login form, a registration
 * form, a signed-in profile, and a paged list of purchased books. It switches between them by
 * calling setContentView and records the current screen in back, which onKeyDown reads to decide
 * where the Back key goes. onCreate restores a user from the shared User singleton, or from the
 * "log" preferences when a saved login is younger than 14 days; otherwise it shows the login form.
 * Login and registration run in AsyncTasks that call getUserInfo off the UI thread, then open the
 * profile and store the checkbox choices. The flags back, ismore, activitystate, isException and
 * loginmsg are written by both background and UI code and steer what each task does when it
 * finishes.
 */
package com.zaltero.ninemonth.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Mobile.Util.FaUtil;
import com.JoyReading.R;
import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.bookstore.http.Http;
import com.zaltero.ninemonth.bookstore.parsexml.SAXXmlUtil;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.AbstrBookList;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookListHandler;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.dao.ConnectionChangeReceiver;
import com.zaltero.ninemonth.dao.helper.SystemThread;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.FaProviderSupport;
import com.zaltero.ninemonth.userinfo.adapter.AsyncImageLoaderInfo;
import com.zaltero.ninemonth.userinfo.adapter.AsyncImageLoaderOrder;
import com.zaltero.ninemonth.userinfo.adapter.OrderedAdapter;
import com.zaltero.ninemonth.userinfo.impl.AdsImageCallbackImpl;
import com.zaltero.ninemonth.userinfo.services.RequestData;
import com.zaltero.ninemonth.userinfo.thread.LoginTimeoutCheck;
import com.zaltero.ninemonth.util.HttpUtil;
import com.zaltero.ninemonth.util.dialog.WaitDialog;
import com.zaltero.ninemonth.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UserLogin extends Activity
{

	/**
	 * Set to this activity in onCreate. Listeners cast it back to UserLogin to add it to or remove
	 * it from CloseActivity.
	 */
	private Context mContext = null;
	/**
	 * The "back" extra of the launching intent. When it equals "storemain", getUserInfoLayout
	 * finishes with result code 3 and then clears the value, so this happens only once.
	 */
	private String goback;
	private InputMethodManager imm=null;
	/**
	 * Shared singleton cache. It holds avatar bitmaps keyed by username, system values such as
	 * "opdsRootUrl", and string-resource ids looked up by server message codes.
	 */
	private ImageCacheCollection imageCacheCollection=ImageCacheCollection.getInstance();
	/**
	 * True when the last login or registration failed. The background thread writes it and
	 * onPostExecute reads it.
	 */
	private boolean isException = false;
	/**
	 * Loading dialog opened and closed through show(). Whether it is showing also works as a
	 * cancel signal: a dismissed dialog makes getUserInfo skip the rest of its work and makes the
	 * login task drop the result.
	 */
	private LoadingDialog dialog=null;
	/**
	 * Broadcast receiver for connectivity changes. It is registered in onCreate and unregistered
	 * in onDestroy, so the two calls must stay paired.
	 */
	private ConnectionChangeReceiver connectivityManager = null;
	// 登录模块 =======================================================开始
	private int layout = 0;
	private TextView login_top_left = null;
	private TextView login_top_center = null;
	private TextView login_top_right = null;
	private LinearLayout login_top_right_LinearLayout = null;

	private EditText username = null;
	private EditText password = null;
	private Button loginbutton = null;
	private ImageView login_ads = null;
	private TextView userlogin_getpassword_id = null;
	/**
	 * Singleton that performs the hello, login and userinfo requests. Each reply is a
	 * "status:message" string, and status "1" means success.
	 */
	private RequestData data = RequestData.getInstance();
	// 注册模块 ======================================================开始
	private EditText usernamereg = null;
	private EditText passwordreg = null;
	private EditText conform = null;
	private EditText email = null;
	private Button reg_button = null;
	/**
	 * Username and password as typed on the login form, trimmed of surrounding spaces.
	 */
	private String uname;
	private String upwd;
	/**
	 * URL of the bookshelf feed page being fetched. It is built from the cached "opdsRootUrl" by
	 * replacing category.atom with a bookshelf query for the current user at 25 items per page.
	 */
	private String urlpath;
	/**
	 * Process-wide user singleton. It carries credentials, device fields, connection state, the
	 * loaded book list and paging state between screens.
	 */
	private User user = User.getInstance();
	private String userlogoutinfo = "";

	private TextView outTestView = null;
	private Map<String, String> xmlcreate = null;
	private TextView user_username = null;
	private ImageView user_userimage = null;
	private TextView userinfo_top_left = null;
	private ImageView user_next = null;
	private TextView user_order_total = null;
	private LinearLayout order_user_next = null;
	private ListView ordered_list = null;
	/**
	 * Books shown on the order screen. The same list instance is also stored on User through
	 * setBookes, so books already fetched come back when the order screen reopens.
	 */
	private List<AbstrBookSummary> list = null;
	private TextView login_ordered_top_right = null;
	private ImageView login_ordered_top_left = null;
	private TextView footView = null;
	private String firstorderxml = "";
	/**
	 * Set to 2 by getUserInfo when no "opdsRootUrl" is cached, and reset to 3 at logout.
	 */
	private int flag = 3;
	/** 加载更多 **/
	private LinearLayout order_more = null;
	/**
	 * Next-page link written by getOrdered.
	 */
	private String nextPage;
	private TextView ordered_updata = null;

	/**
	 * Screen marker read by onKeyDown: 0 login, 1 register, 2 profile, 3 orders. Value 4 means a
	 * login was dropped because its dialog was closed while the request was still running.
	 */
	private int back = 0;
	/**
	 * 1 while the login task is working in the background, 0 after it finishes.
	 */
	private int backruning = 0;
	/**
	 * 0 for a first or refreshed load, which uses the full loading dialog and sets the list
	 * adapter. 1 for a next-page load, which uses the small spinner and appends to the list.
	 */
	private int ismore = 0;
	/**
	 * Holds either the text after the colon of the last server reply or a local validation
	 * message. Wait dialogs show this text.
	 */
	private String loginmsg="";
	/**
	 * 0 while the activity is on screen, 1 once it has started finishing. Post-execute code checks
	 * it before touching dialogs.
	 */
	private int activitystate = 0;

	/**
	 * Analytics tracking. The pause call here pairs with the resume call in onResume.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * setDeviceID runs first so the User singleton has its device ID and type before any request
	 * or registration reads them.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activitystate = 0;
		setDeviceID();
		support = BookInfoSupport.getInstance(this);

		mContext = this;
		// Starts the application's provider service. onDestroy stops it again if it is still
		// running.
		FaApplication tApp = (FaApplication) getApplication();
		tApp.initProvider();
		tApp.startProviderService();
		mProviderSupport = tApp.getProviderSupport();
		mBookInfoSupport = BookInfoSupport.getInstance(mContext);
		mBookInfoSupport.setProviderSupport(mProviderSupport);

		dialog=new LoadingDialog(mContext);
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		goback = getIntent().getStringExtra("back");
		// 网络状态变化的广播接收者
		connectivityManager = new ConnectionChangeReceiver(1);
		// 创建过滤器
		IntentFilter filter = new IntentFilter();
		// Connectivity changes are delivered to the receiver for as long as the activity lives.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		registerReceiver(connectivityManager, filter);

		// One toast is built here and reused by the order link whenever the connection flag
		// reports no network.
		toastall = Toast.makeText(mContext, "网络不通,请检查网络后再试!",
				Toast.LENGTH_SHORT);
		// A cached user with a username, a password and an avatar that is neither null nor the
		// text "null" goes straight to the profile screen.
		if (!(user.getUsername() == null || user.getPassword() == null || user
				.getAvatar() == null)
				&& !"null".equals(user.getAvatar()))
		{
			getUserInfoLayout();
		} else
		{
			SharedPreferences preferences = getSharedPreferences("log",
					MODE_PRIVATE);
			boolean state = preferences.getBoolean("Login_Save_Login_State",
					false);
			if (state)
			{
				String currentDate = preferences.getString(
						"Login_currentDate", null);

				// The date was saved as yyyy-MM-dd at login. It is split into year, month and day,
				// and the month is reduced by one because Calendar months start at zero.
				String[] loginTiles = currentDate.split("-");
				
				// 保存的登录状态在14天内有效
				Calendar calendarCurrent = new GregorianCalendar();
				// The cutoff is today minus 14 days at the current time of day, while the saved
				// date counts from midnight. Example: on the 20th the cutoff is the 6th; a saved
				// date of the 7th restores the session, but a date of the 6th shows the login
				// form.
				calendarCurrent.add(Calendar.DAY_OF_MONTH, -14);
				
				Calendar calendarLast = new GregorianCalendar(
						Integer.parseInt(loginTiles[0]),
						Integer.parseInt(loginTiles[1]) - 1,
						Integer.parseInt(loginTiles[2]));
				
				// When the saved login is still valid, the saved credentials, avatar and nickname
				// are copied into User before the profile is built.
				if (calendarCurrent.before(calendarLast))
				{
					String login_username = preferences.getString(
							"Login_username", "");
					String login_password = preferences.getString(
							"Login_password", "");
					user.setUsername(login_username);
					user.setPassword(login_password);
					user.setAvatar(preferences.getString("Login_avatar", ""));
					user.setNickname(preferences
							.getString("Login_nickname", ""));
					getUserInfoLayout();
				} else
				{
					getLoginLayout();
				}
			} else
			{
				getLoginLayout();
			}
		}

	};
	
	/**
	 * While the activity is started, losing the SD card shows a message and finishes the activity.
	 * onStop removes the listener.
	 */
	protected void onStart()
	{
		FaUtil.startSDCardListener(this,new FaUtil.sdcardListener() {
			
			@Override
			public void onReceiver(boolean isAvailable, boolean isCanWrite)
			{
				if(!isAvailable){
					FaUtil.toastShort(mContext, getString(R.string.pdf_sys_sdcard_not_avaliable));
					finish();
				}					
			}
		});
		super.onStart();

		CloseActivity mCloseActivity = CloseActivity.getInstance();
	    // The activity is added to CloseActivity on every start. The exit paths remove it before
	    // calling finish.
	    mCloseActivity.Add((UserLogin) mContext);
	}

	@Override
	protected void onStop()
	{
		// Stops the SD card listener started in onStart, so no callback arrives while the activity
		// is stopped.
		FaUtil.stopSDCardListener(this);

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the provider reference, stops the provider service if it is running, and
		// unregisters the connectivity receiver registered in onCreate.
		super.onDestroy();
		mProviderSupport = null;
		FaApplication tApp = (FaApplication) getApplication();
		if (tApp.isProviderRunning())
		{
			tApp.stopProviderService();
		}

		unregisterReceiver(connectivityManager);
	}

	public void onConfigurationChanged(Configuration arg0)
	{
		super.onConfigurationChanged(arg0);
	}

	/**
	 * 重写后退键事件,实现自己的退出机制
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back depends on the screen marker. On 0 (login) or 2 (profile) the activity leaves. On 1
		// (register) it returns to the login form. On 3 (orders) it returns to the profile. On 4
		// it discards the user and resets the marker to 0 without changing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (back == 0 || back == 2)
			{
				WriteLog.writeLog("back==0||back==2");
				
				CloseActivity mCloseActivity = CloseActivity.getInstance();
			    mCloseActivity.Remove((UserLogin) mContext);
				activitystate = 1;
				finish();
				return true;
			} else if (back == 1)
			{
				WriteLog.writeLog("back==1");
				getLoginLayout();
				return false;
			} else if (back == 3)
			{
				WriteLog.writeLog("back==3");
				getUserInfoLayout();
				return false;
			} else if (back == 4)
			{
				user.destory();
				back = 0;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//==========================================================
	//---------------------登录信息布局--------------------------
	//==========================================================
	/**
	 * 我的登录信息
	 */
	public void getUserInfoLayout()
	{
		// Hides the soft keyboard before the layout is replaced, because the focused field is
		// about to disappear.
		setSoftInputFromWindow();
		back = 2;
		setContentView(R.layout.loginok);
		outTestView = ((TextView) findViewById(R.id.userinfo_top_right));
		outTestView.setOnClickListener(new LogOutListener());
		user_username = ((TextView) findViewById(R.id.user_username));
		user_userimage = ((ImageView) findViewById(R.id.user_userimage));
		userinfo_top_left = ((TextView) findViewById(R.id.userinfo_top_left));
		userinfo_top_left.setOnClickListener(new ShelfOnClickListener());
		user_next = ((ImageView) findViewById(R.id.user_next));
		user_order_total = ((TextView) findViewById(R.id.user_order_total));
		order_user_next = ((LinearLayout) findViewById(R.id.order_user_next));
		order_user_next.setOnClickListener(new OderInfoOnClickListener());
		// When the activity was opened with back=storemain, a successful sign-in returns result
		// code 3 to the caller and finishes. setUserInfo below still runs on the finishing
		// activity.
		if ("storemain".equals(goback))
		{
			goback = "";
			
			CloseActivity mCloseActivity = CloseActivity.getInstance();
		    mCloseActivity.Remove((UserLogin) mContext);
			UserLogin.this.setResult(3);
			activitystate = 1;
			this.finish();
		}
		setUserInfo();
	}

	/**
	 * Leaves the activity. It is removed from CloseActivity first and marked as finishing, so any
	 * task still running skips its dialogs.
	 */
	class ShelfOnClickListener implements OnClickListener
	{
		public void onClick(View arg0)
		{
			CloseActivity mCloseActivity = CloseActivity.getInstance();
		    mCloseActivity.Remove((UserLogin) mContext);
			activitystate = 1;
			UserLogin.this.finish();
		}
	}

	/**
	 * Same exit as ShelfOnClickListener, used by the header buttons on the login and order
	 * screens.
	 */
	class ShelfTextListener implements OnClickListener
	{
		public void onClick(View v)
		{
			
			CloseActivity mCloseActivity = CloseActivity.getInstance();
		    mCloseActivity.Remove((UserLogin) mContext);
			activitystate = 1;
			UserLogin.this.finish();
		}
	}

	/**
	 * 注销，退出登录
	 * 
	 */
	class LogOutListener implements OnClickListener
	{
		/**
		 * Logout turns off the saved-login flag but leaves the remembered-password keys alone, so
		 * the login form may still fill in the credentials. It then resets every paging and error
		 * flag and swaps in a new empty book list before showing the login form.
		 */
		public void onClick(View arg0)
		{
			// 清除保存的登录状态
			HttpUtil.setKey(null);
			SharedPreferences sharedPreferences = getSharedPreferences("log",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("Login_Save_Login_State", false);
			editor.commit();
			user.destory();
			firstorderxml = "";
			loginmsg = "";
			ismore = 0;
			backruning = 0;
			back = 0;
			flag = 3;
			nextPage = null;
			urlpath = null;
			isException = false;
			list = new ArrayList<AbstrBookSummary>();
			getLoginLayout();
		}
	}

	/**
	 * 显示用户的设置值和用户头像网络图片
	 */
	public void setUserInfo()
	{

		// Shows the nickname. The avatar is looked up by username in the image cache.
		user_username.setText(user.getNickname());
		user_order_total.setText(getString(R.string.userinfo_main_left)
				.toString());
		// A cache miss loads the avatar asynchronously. So does a soft reference whose bitmap has
		// already been collected, which returns null from get().
		SoftReference<Bitmap> sbitmap = imageCacheCollection
				.searchImageItem(user.getUsername());
		if (sbitmap == null)
		{
			System.out.println("头像没有缓存==============");
			AsyncImageLoaderInfo asyncImageLoaderInfo = new AsyncImageLoaderInfo();
			asyncImageLoaderInfo.loadDrawable(user.getAvatar(),
					new UserInfoImage(user_userimage));
		} else
		{
			System.out.println("头像缓存了==============");
			Bitmap bitmap = sbitmap.get();
			if (bitmap != null)
			{
				user_userimage.setImageBitmap(bitmap);
			} else
			{
				AsyncImageLoaderInfo asyncImageLoaderInfo = new AsyncImageLoaderInfo();
				asyncImageLoaderInfo.loadDrawable(user.getAvatar(),
						new UserInfoImage(user_userimage));
			}
		}
	}

	/**
	 * Callback for the avatar load. A null bitmap leaves the current image unchanged.
	 */
	class UserInfoImage implements AdsImageCallbackImpl
	{

		private ImageView imgView;

		UserInfoImage(ImageView imgView)
		{
			this.imgView = imgView;
		}

		@Override
		public void imageLoaded(Bitmap imgDrawable, String url)
		{
			if (imgDrawable != null)
			{
				imgView.setImageBitmap(imgDrawable);
			}
		}
	}
	
	class OderInfoOnClickListener implements OnClickListener
	{
		public void onClick(View arg0)
		{
			// A connection flag of 1 shows the network-unavailable toast, 0 opens the orders, and
			// any other value does nothing.
			if (user.getIsConnection() == 1)
			{
				toastall.show();
			} else if (user.getIsConnection() == 0)
			{
				getUserOrderLayout();
			}
		}
	}

	//==========================================================
	//---------------------订单布局----------------------------
	//==========================================================
	/**
	 * 我的订单信息
	 */
	public void getUserOrderLayout()
	{
		// The screen opens as a first-page load (ismore 0) with Back mapped to the profile (back
		// 3).
		ismore = 0;
		back = 3;
		setContentView(R.layout.login_ordered);

		ordered_updata = (TextView) findViewById(R.id.ordered_updata);
		ordered_updata.setOnClickListener(new OrderedUpdataClick());
		mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.fhhs_progress);
		shelf_pdf_progressBar_Img_r = (ProgressBar) findViewById(R.id.shelf_pdf_progressBar_Img_r);
		shelf_pdf_progressBar_Img_r.startAnimation(mAnimation);
		shelf_pdf_progressBar_Img_r.setVisibility(View.GONE);
		login_ordered_top_right = (TextView) findViewById(R.id.login_ordered_top_rigth);
		login_ordered_top_right.setOnClickListener(new ShelfTextListener());
		login_ordered_top_left = (ImageView) findViewById(R.id.login_ordered_top_left);
		footView = ((TextView) findViewById(R.id.order_textView));
		order_more = (LinearLayout) findViewById(R.id.order_more);
		order_more.setVisibility(View.GONE);
		ordered_list = (ListView) findViewById(R.id.ordered_list);
		// Transparent background and cache color hint, so the list does not paint a solid color
		// while it scrolls.
		ordered_list.setBackgroundColor(0x00000000);
		ordered_list.setCacheColorHint(0x00000000);
		// Reuses the list already stored on User. When that list is not empty, OrderedTask returns
		// without fetching, so reopening the screen shows the cached books.
		list = user.getBookes();
		if(list==null){
			list = new ArrayList<AbstrBookSummary>();
			user.setBookes(list);
		}
		// The task starts with no adapter. Its onPostExecute creates one against User's list and
		// passes it on to later page loads.
		OrderedAdapter adapter = null;
		OrderedTask updataTask = new OrderedTask(list, adapter, ordered_list,
				order_more);
		updataTask.execute();
		login_ordered_top_left.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				getUserInfoLayout();
			}
		});
	}

	/**
	 * Refresh: swaps in a new empty list and adapter, stores the list on User, and starts again
	 * from page one.
	 */
	class OrderedUpdataClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			ismore = 0;
			list = new ArrayList<AbstrBookSummary>();
			OrderedAdapter adapter = new OrderedAdapter(mContext, list,
					support);
			ordered_list.setAdapter(adapter);
			user.setBookes(list);
			// Example: a root URL ending in category.atom becomes one ending in
			// bookshelf.atom?userId=<username>&itemsPerPage=25. doInBackground builds the same URL
			// again because the list is empty.
			urlpath = imageCacheCollection.searchSystemCache("opdsRootUrl");
			if (null != urlpath)
			{
				urlpath = urlpath.replace("category.atom", "bookshelf.atom?userId="+user.getUsername()+"&itemsPerPage=25");
			}
			OrderedTask updataTask = new OrderedTask(list, adapter, ordered_list,
					order_more);
			updataTask.execute();
		}

	}

	/**
	 * Book info helper wired to the provider in onCreate and used by the adapter that OrderedTask
	 * creates.
	 */
	private BookInfoSupport mBookInfoSupport;
	/** 线程操作开始 **/
	class OrderedTask extends AsyncTask<Void, Void, String>
	{

		/**
		 * Fetches one feed page. The result is null on failure (no root URL, the value
		 * "opdserror", no input, or a parse error), "1" when cached books are reused, and "" when
		 * a page was parsed.
		 */
		private OrderedAdapter adapter;
		private ListView listView;
		private LinearLayout view;
		private List<AbstrBookSummary> books;

		OrderedTask(List<AbstrBookSummary> list, OrderedAdapter adapter,
				ListView listView, LinearLayout view)
		{
			// Only the adapter and views are stored. onPostExecute appends into the activity's
			// list field, which is the list stored on User.
			this.adapter = adapter;
			this.listView = listView;
			this.view = view;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// Publishing progress first makes the dialog or spinner appear on the UI thread before
			// the network work starts.
			publishProgress();
			if (ismore == 0)
			{
				String opdsurl = imageCacheCollection.searchSystemCache("opdsRootUrl");
				if (opdsurl == null || opdsurl.equals("opdserror"))
				{
					return null;
				}

				// If books are already loaded, the task waits one second and returns "1" instead
				// of fetching again.
				if (user.getBookes().size() != 0)
				{
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					return "1";
				}
				// Stores the first-page URL as User's next page, so first loads and next-page
				// loads both read the URL from one place below.
				urlpath = opdsurl.replace("category.atom",
						"bookshelf.atom?userId=" + user.getUsername()
								+ "&itemsPerPage=25");
				user.setNextPage(urlpath);
			}
			InputSource source = null;
			// On a next-page load (ismore 1) this is the link saved from the previous page. If
			// that link is null, nothing is fetched and the result is null.
			urlpath = user.getNextPage();
			if (user.getNextPage() != null)
			{
				source = Http.getInputSource(urlpath);
			}
			if (source == null)
			{
				System.out.println("null == document======================");
			} else
			{
				BookListHandler handler = new BookListHandler();
				XMLReader reader = SAXXmlUtil.getXmlReader();
				reader.setContentHandler(handler);
				try
				{
					reader.parse(source);
				} catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
				AbstrBookList bookList = handler.getBookList();
				// The total count is only read on the first page. onPostExecute uses it to detect
				// an empty bookshelf.
				if (ismore == 0 && bookList != null)
				{
					user.setTotalResults(Integer.parseInt(bookList
							.getTotalResults()));
				}
				if (bookList != null)
				{
					// A page without a next link clears the next page, which hides the load-more
					// footer in onPostExecute.
					if (bookList.getNext() == null)
					{
						user.setNextPage(null);
					} else
					{
						user.setNextPage(bookList.getNext().getLinkHref());
						System.out.println("bookList.getTotalResults()==="
								+ bookList.getTotalResults());
					}
					books = bookList.getList();
				}
				return "";
			}

			return null;
		}

		/**
		 * First loads open the full dialog. Next-page loads show the small spinner and disable the
		 * footer so the same page is not requested again while it is loading.
		 */
		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
			if (ismore == 0)
			{
				show();
			} else
			{
				showR();
				order_more.setEnabled(false);
			}
		}

		@Override
		protected void onPostExecute(final String result)
		{
			// books stays null when cached books were reused or the fetch failed, so nothing is
			// appended in those cases.
			if (books != null)
			{
				list.addAll(books);
				user.setBookes(list);
			}
			// The adapter is created once, over the list on User, and later pages share it through
			// GetMoreImpl.
			if (adapter == null)
			{
				adapter = new OrderedAdapter(mContext,user.getBookes(), mBookInfoSupport);
			}
			// Only a first load sets the adapter. A next-page load keeps the existing adapter and
			// only notifies it below.
			if (ismore == 0)
			{
				listView.setAdapter(adapter);
			}
			// A failure offers a retry, and a bookshelf with zero books offers a jump to the
			// store. Otherwise the list is refreshed and the footer is shown or hidden.
			if (result == null
					|| user.getTotalResults() == 0)
			{
				String mesg = "";
				String button = "";
				if (result == null)
				{
					mesg = "咦!服务器似乎没有反应,请点击重试!";
					button = "重试";
				} else if (user.getTotalResults() == 0)
				{
					mesg = "您还没有在示例书城上购买过图书,现在就去吧!";
					button = "确定";
				}
				// No dialog is built once the activity has started finishing.
				if (activitystate == 0)
				{
					new AlertDialog.Builder(mContext).setTitle("")
							.setMessage(mesg)
							.setPositiveButton(button,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// Retry runs a new task with the same adapter and
											// views and the current ismore value. Confirming the
											// empty-bookshelf message opens StoreMain and leaves
											// this activity.
											if (result == null)
											{
												new OrderedTask(list, adapter,
														listView, order_more)
														.execute();
											} else
											{
												Intent intent = new Intent();
												intent.setClass(
														UserLogin.this,
														StoreMain.class);
												startActivity(intent);
												
												CloseActivity mCloseActivity = CloseActivity.getInstance();
											    mCloseActivity.Remove((UserLogin) mContext);
												activitystate = 1;
												UserLogin.this.finish();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
										}
									}).show();
				}
			} else
			{
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				// The footer stays visible only while another page exists. Its click handler is
				// replaced with one bound to the current adapter.
				if (user.getNextPage() == null)
				{
					view.setVisibility(View.GONE);
				} else
				{
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new GetMoreImpl(list,
							adapter, listView, view));
				}
			}
			// Closes whichever indicator onProgressUpdate opened, and does nothing once the
			// activity is finishing.
			if (activitystate == 0)
			{
				if (ismore == 0)
				{
					dialog.dismiss();
				} else
				{
					hideR();
					order_more.setEnabled(true);
				}
			}
		}

	}

	/**
	 * Loads the next page. It sets ismore to 1 and runs OrderedTask with the shared adapter.
	 * ismore stays 1 until the order screen is reopened or refreshed.
	 */
	class GetMoreImpl implements OnClickListener
	{

		private OrderedAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		GetMoreImpl(List<AbstrBookSummary> list, OrderedAdapter adapter,
				ListView listView, LinearLayout next)
		{
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		/**
		 * Each click starts a new task, because an AsyncTask instance can only be executed once.
		 */
		@Override
		public void onClick(View v)
		{
			ismore = 1;
			OrderedTask getMordeTask = new OrderedTask(list, adapter,
					listView, next);
			getMordeTask.execute();
		}

	}

	/** 线程操作结束 **/

	/**
	 * 登陆界面布局
	 */
	public void getLoginLayout()
	{
		// Builds the login form: the advertising image for "loginLocation", the forgot-password
		// link, the two persistence checkboxes and the wait dialog. The screen marker is set to 0
		// at the end.
		setContentView(R.layout.login);
		login_ads = (ImageView) findViewById(R.id.login_ads);
		AsyncImageLoaderOrder asyncImageLoaderOrder = new AsyncImageLoaderOrder();
		asyncImageLoaderOrder.loadDrawable("loginLocation", new AdsImage(
				login_ads));
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		login_top_left = (TextView) findViewById(R.id.login_top_left);
		login_top_center = (TextView) findViewById(R.id.login_top_center);
		login_top_right = (TextView) findViewById(R.id.login_top_rigth);
		userlogin_getpassword_id = (TextView) findViewById(R.id.userlogin_getpassword_id);
		String forgeturl = getString(R.string.userlogin_getpassword_before)+" <a href=\"http://www.bookstore.example/static/mobile/findpwd/index.html\">点击这里</a> "+getString(R.string.userlogin_getpassword_end);
		userlogin_getpassword_id.setText(Html.fromHtml(forgeturl));
		// LinkMovementMethod makes the anchor in the HTML text tappable.
		userlogin_getpassword_id.setMovementMethod(LinkMovementMethod.getInstance());   
		login_top_left.setText(R.string.login_top_left);
		login_top_center.setText(R.string.login_top_center);
		login_top_right.setText(R.string.login_top_right);
		loginbutton = (Button) findViewById(R.id.login_loginbutton);
		login_top_right_LinearLayout = (LinearLayout) findViewById(R.id.login_top_right_LinearLayout);
		login_top_right_LinearLayout
				.setOnClickListener(new LoginToRegOnClickListener());
		mWaitDialog = (WaitDialog) findViewById(R.id.WaitDialog);
		mWaitDialog.setListener(new ImpCloseListener(mWaitDialog));
		loginbutton.setOnClickListener(new LoginButtonOnClickListener());
		login_top_left.setOnClickListener(new ShelfTextListener());
		login_remember_password = (CheckBox) findViewById(R.id.login_remember_password);
		login_save_login_state = (CheckBox) findViewById(R.id.login_save_login_state);
		// The two checkbox listeners control each other's clickability. See LoginRememberPassword
		// and LoginSaveState.
		login_remember_password.setOnCheckedChangeListener(new LoginRememberPassword());
		login_save_login_state.setOnCheckedChangeListener(new LoginSaveState());
		SharedPreferences sharedPreferences = getSharedPreferences("log",MODE_PRIVATE);
		boolean remember = sharedPreferences.getBoolean("Login_Remember_Password", false);
		// When the password was remembered, the stored username and password are filled in.
		if (remember)
		{
			login_remember_password.setChecked(true);
			username.setText(sharedPreferences.getString("Login_username", ""));
			password.setText(sharedPreferences.getString("Login_password", ""));
		}
		// When the connection flag is 1, the network-unavailable message appears as soon as the
		// form opens.
		if (user.getIsConnection() == 1)
		{
			mWaitDialog.setInfo(getString(R.string.wangluobutong).toString());
			mWaitDialog.setVisibility(View.VISIBLE);
			mWaitDialog.start(3);
		}
		back = 0;
	}


	//===============================================================
	//-----------------------登录按钮ONTOUCH----------------------------
	//===============================================================
	class LoginButtonOnClickListener implements OnClickListener
	{
		/**
		 * Reads the trimmed fields. A connection flag of 1 shows the network message. Two
		 * non-empty fields are copied into User and the login task starts. Otherwise an
		 * empty-field message is shown.
		 */
		public void onClick(View v)
		{
			loginmsg="";
			uname = username.getText().toString().trim();
			upwd = password.getText().toString().trim();
			if (user.getIsConnection() == 1)
			{
				mWaitDialog.setInfo(getString(R.string.wangluobutong).toString());
				mWaitDialog.setVisibility(View.VISIBLE);
				mWaitDialog.start(3);
			} else if (uname != null && uname.length() != 0 && upwd != null
					&& upwd.length() != 0)
			{
				user.setUsername(uname);
				user.setPassword(upwd);
				new LoginToUserInfoPartTask().execute();
			} else
			{
				mWaitDialog.setInfo("用户名或者密码不能为空!");
				mWaitDialog.setVisibility(View.VISIBLE);
				mWaitDialog.start(3);
			}
		}
	}

	/**
	 * Registers in the background and then signs in through regTogetUserInfo. On success the
	 * profile is shown and a registration flag is stored in the "log" preferences.
	 */
	class RegToUserInfoPartTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			publishProgress();

			// params[0] is the request body built by LoginRegListener. The return value is not
			// used; the outcome travels through isException and loginmsg.
			isException = regTogetUserInfo(params[0]);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result)
		{
			if(activitystate==0){			
				dialog.dismiss();
			}
			// On failure the credentials are cleared from User and the server or network message
			// is shown on the register form's wait dialog.
			if (isException)
			{
				user.setUsername(null);
				user.setPassword(null);
				regWaitDialog.setInfo(loginmsg);
				regWaitDialog.setVisibility(View.VISIBLE);
				regWaitDialog.start(3);
			} else
			{
				// 保存注册成功标志 sharedPreferences
				SharedPreferences sharedPreferences = getSharedPreferences(
						"log", MODE_PRIVATE);
				// Stores the registration-success flag on a separate SystemThread.
				new SystemThread(2, sharedPreferences, "registerSuccessLog").start();
				getUserInfoLayout();
				setUserInfo();
			}
		}
	}

	/**
	 * 注册按钮监听内部类
	 * 
	 */
	class LoginRegListener implements OnClickListener
	{
		/**
		 * Validates the register form and, when every check passes, builds a registerUser request
		 * carrying the nickname, email as userID, password and device fields.
		 */
		public void onClick(View v)
		{
			loginmsg="";
			Map<String, String> xmlcreate = new HashMap<String, String>();
			boolean isfailed = false;
			String nickName = usernamereg.getText().toString();
			String userID = email.getText().toString();
			String upwd = passwordreg.getText().toString();
			// The verification code is compared with all spaces removed from the displayed code
			// and without regard to case.
			String code = reg_code.getText().toString().replaceAll(" ", "");
			String register_code = register_token.getText().toString();
			if (user.getIsConnection() == 1)
			{
				regWaitDialog.setInfo("请检查网络后重试 ");
				regWaitDialog.setVisibility(View.VISIBLE);
				regWaitDialog.start(3);
			} else
			{
				// Each failing check overwrites loginmsg, so the last failing check in this order
				// decides the message. Example: an empty nickname together with mismatched
				// passwords shows the empty-nickname message.
				if (!code.equalsIgnoreCase(register_code))
				{
					isfailed = true;
					loginmsg="验证码不正确!";
				}
				if (!conform.getText().toString().equals(upwd))
				{
					isfailed = true;
					loginmsg="两次密码不同!";
				}
				if (upwd == null || "".equals(upwd.trim()))
				{
					isfailed = true;
					loginmsg="密码不能为空!";
				}
				if (userID == null || "".equals(userID.trim()))
				{
					isfailed = true;
					loginmsg="邮箱不能为空!";
				}
				if (nickName == null || "".equals(nickName.trim()))
				{
					isfailed = true;
					loginmsg="昵称不能为空!";
				}
				if (!isfailed)
				{
					xmlcreate.put("nickname", usernamereg.getText().toString());
					xmlcreate.put("userID", email.getText().toString());
					xmlcreate
							.put("password", passwordreg.getText().toString());
					xmlcreate.put("deviceType", user.getDeviceType());
					xmlcreate.put("deviceID", user.getDeviceID());
					String requestData = HttpUtil.getrequestData("registerUser",
							xmlcreate);
					// The email address is used as the username for the sign-in that follows
					// registration.
					user.setUsername(email.getText().toString());
					user.setPassword(passwordreg.getText().toString());
					// Only the first argument is read by doInBackground.
					new RegToUserInfoPartTask()
							.execute(requestData, null);
				}else{
					regWaitDialog.setInfo(loginmsg);
					regWaitDialog.setVisibility(View.VISIBLE);
					regWaitDialog.start(3);
				}

			}
		}
	}

	/**
	 * Switches to the register form. It reuses the header views with shifted titles, hides the
	 * register link, shows a code from HttpUtil that the user must retype, and sets the screen
	 * marker to 1.
	 */
	class LoginToRegOnClickListener implements OnClickListener
	{
		public void onClick(View v)
		{
			setSoftInputFromWindow();
			setContentView(R.layout.register);
			login_top_left = (TextView) findViewById(R.id.login_top_left);
			login_top_center = (TextView) findViewById(R.id.login_top_center);
			login_top_right = (TextView) findViewById(R.id.login_top_rigth);
			login_top_right_LinearLayout = (LinearLayout) findViewById(R.id.login_top_right_LinearLayout);
			login_top_left.setText(R.string.login_top_center);
			login_top_center.setText(R.string.login_top_right);
			login_top_right_LinearLayout.setVisibility(View.GONE);
			login_top_left
					.setOnClickListener(new RegToLoginOnClickListener());
			usernamereg = (EditText) findViewById(R.id.register_username);
			email = (EditText) findViewById(R.id.register_email);
			passwordreg = (EditText) findViewById(R.id.register_password);
			conform = (EditText) findViewById(R.id.register_repassword);
			reg_code = (TextView) findViewById(R.id.reg_code);
			String code = HttpUtil.getCode();
			reg_code.setText(code);
			register_token = (EditText) findViewById(R.id.register_token);
			reg_button = (Button) findViewById(R.id.reg_button);
			regWaitDialog = (WaitDialog) findViewById(R.id.regWaitDialog);
			reg_button.setOnClickListener(new LoginRegListener());
			regWaitDialog.setListener(new ImpCloseListener(regWaitDialog));
			back = 1;
		}
	}

	/** 登录布局信息中返回 **/
	class RegToLoginOnClickListener implements OnClickListener
	{
		/**
		 * Hides the keyboard and rebuilds the login form, which also sets the screen marker back
		 * to 0.
		 */
		public void onClick(View v)
		{
			setSoftInputFromWindow();
			getLoginLayout();
		}
	}

	/**
	 * Runs getUserInfo off the UI thread. If the loading dialog was closed before the call
	 * returned, the screen marker becomes 4 and the result is discarded.
	 */
	class LoginToUserInfoPartTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Started together with the dialog in onProgressUpdate. It receives the slow-network toast
		 * and the dialog.
		 */
		private LoginTimeoutCheck check=null;

		@Override
		protected String doInBackground(Void... params)
		{
			publishProgress();
			// Set before the network calls start and cleared in onPostExecute.
			backruning = 1;
			isException = getUserInfo();
			if (!dialog.isShowing())
				back = 4;
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
			show();
			Toast toast = Toast.makeText(getApplicationContext(), "网速太不给力了，请等待", Toast.LENGTH_SHORT);
			// A new timeout checker is created and started for each login.
			check = new LoginTimeoutCheck(toast,dialog);
			check.start();
		}

		@Override
		protected void onPostExecute(String result)
		{
			if(activitystate==0){
				dialog.dismiss();
			}
			backruning = 0;
			// When the marker is 4, the login was abandoned: the user is destroyed and the marker
			// is reset instead of showing the profile.
			if (back != 4)
			{
				if (isException)
				{
					user.setUsername(null);
					user.setPassword(null);
					// The server message is mapped to a string resource through the cache. An
					// unknown message shows a generic communication-failure text.
					if(imageCacheCollection.getmsg(loginmsg)==null){
						mWaitDialog.setInfo("与服务器通信失败");
					}else{
						mWaitDialog.setInfo(getString(imageCacheCollection.getmsg(loginmsg)).toString());
					}
					mWaitDialog.setVisibility(View.VISIBLE);
					mWaitDialog.start(3);
				} else
				{
					getUserInfoLayout();
					// 保存成功标志 sharedPreferences
					SharedPreferences sharedPreferences = getSharedPreferences(
							"log", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Remember-password stores the credentials. Save-login-state stores the
					// avatar, nickname and today's date as yyyy-MM-dd, which onCreate checks
					// against the 14-day window. An unchecked box writes its flag as false.
					if (login_remember_password.isChecked())
					{
						editor.putBoolean("Login_Remember_Password", true);
						editor.putString("Login_username",
								user.getUsername());
						editor.putString("Login_password",
								user.getPassword());
					}
					if (login_save_login_state.isChecked())
					{
						editor.putBoolean("Login_Save_Login_State", true);
						editor.putString("Login_avatar", user.getAvatar());
						String currentDate = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
						editor.putString("Login_currentDate", currentDate);
						editor.putString("Login_nickname", user.getNickname());
					}
					if (login_remember_password.isChecked() == false)
					{
						editor.putBoolean("Login_Remember_Password", false);
					}
					if (login_save_login_state.isChecked() == false)
					{
						editor.putBoolean("Login_Save_Login_State", false);
					}
					editor.commit();
				}
				
			} else
			{
				user.destory();
				back = 0;
			}
		}

	}

	/**
	 * The save-login-state box can only be clicked while remember-password is checked.
	 */
	class LoginRememberPassword implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				 boolean isChecked)
		{
			if(isChecked){
				login_save_login_state.setClickable(true);
			}else{
				login_save_login_state.setClickable(false);
			}
		}

	}

	/**
	 * The remember-password box is locked while save-login-state is checked. Together with
	 * LoginRememberPassword this keeps remember-password from being unchecked while the saved
	 * state is on.
	 */
	class LoginSaveState implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				 boolean isChecked)
		{
			if(!isChecked){
				login_remember_password.setClickable(true);
			}else{
				login_remember_password.setClickable(false);
			}
		}

	}

	//===============================================================
	//-----------------------登录后到个人信息线程---------------------
	//===============================================================

	private ProgressBar shelf_pdf_progressBar_Img_r = null;
	/**
	 * Animation for the small next-page spinner. It is reloaded each time showR makes the spinner
	 * visible.
	 */
	private Animation mAnimation = null;
	
	/**
	 * Network-unavailable toast built in onCreate and shown from the order link.
	 */
	private Toast toastall = null;

	private BookInfoSupport support = null;

	private FaProviderSupport mProviderSupport;

	/**
	 * Message panel on the login form, used for validation and server errors.
	 */
	private WaitDialog mWaitDialog;

	private TextView reg_code;

	private EditText register_token;
	
	/**
	 * Closes the given wait panel when its button is pressed. The same class serves the login and
	 * register panels.
	 */
	class ImpCloseListener implements WaitDialog.CloseListener
	{
		private WaitDialog waitDialog;

		public ImpCloseListener(WaitDialog waitDialog)
		{
			this.waitDialog = waitDialog;
		}

		@Override
		public void onClickButton()
		{
			if (waitDialog.isShown())
			{
				waitDialog.setVisibility(View.GONE);
			}
		}
	}


	public void setSoftInputFromWindow()
	{
		// The keyboard is hidden only when a focused view with a window token exists.
		if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setDeviceID()
	{

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		// The device ID is set once, from the phone's device ID when available and from Build.ID
		// otherwise. The device type is refreshed on every create.
		if (user.getDeviceID() == null)
		{
			if (imei != null)
			{
				user.setDeviceID(imei);
			} else
			{
				user.setDeviceID(Build.ID);
			}
		}
		user.setDeviceType(Build.MODEL);

	}

	/**
	 * 得到User对象对个人信息的赋值
	 * 
	 * @return 是否出错
	 */
	public boolean getUserInfo()
	{
		// Returns true on error. Each reply is split at its first colon. Example: "1:ok" gives
		// status "1" and message "ok".
		boolean flag_log = false;
		// A hello reply with a status other than "1" fails the login. Its message is kept in
		// loginmsg.
		String hello = data.hello();
		String hellook = hello.substring(0, hello.indexOf(":"));
		loginmsg = hello.substring(hello.indexOf(":") + 1);
		// An activity that is finishing, or a closed dialog, counts as an abandoned login. The
		// method returns false (no error), and the caller then sees marker 4.
		if (activitystate==1 || !dialog.isShowing())
		{
			flag_log = false;
		} else
		{
			if ("1".equals(hellook))
			{
				String tempKey = user.getTempKey();
				String login = data.login(tempKey, user.getUsername(),
						user.getPassword());
				String loginok = login.substring(0, login.indexOf(":"));
				loginmsg = login.substring(login.indexOf(":") + 1);
				if ("1".equals(loginok))
				{
					// Login succeeded. User info is requested with the transfer key, and a failure
					// message replaces loginmsg.
					String key = user.getTransKey();
					String userinfo = data.userinfo(key, user.getUsername(),
							user.getPassword());
					String userinfook = userinfo
							.substring(0, userinfo.indexOf(":"));
					String userinfomsg = userinfo.substring(userinfo
							.indexOf(":") + 1);
					if (!"1".equals(userinfook))
					{
						WriteLog.writeLog("get userinfo error is ：" + userinfomsg);
						loginmsg = userinfomsg;
						flag_log = true;
					} else
					{
						// Makes sure the shared book-info directory and a per-user directory on
						// the SD card exist.
						File filebookinfo = new File(ConstContainer.BOOKINFODIR);
						if (!filebookinfo.exists())
						{
							filebookinfo.mkdirs();
						}
						File file = new File(ConstContainer.SDCARDPATH
								+ user.getUsername() + "/");
						if (!file.exists())
						{
							file.mkdirs();
						}
						SharedPreferences sharedPreferences = getSharedPreferences(
								"log", MODE_PRIVATE);
						// The abandoned check is repeated after the network calls so nothing is
						// stored for a login the user gave up on.
						if (activitystate==1 || !dialog.isShowing())
						{
							flag_log = false;
						} else
						{
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("userid", user.getUsername());
							editor.commit();
							// The avatar is downloaded here, on the background thread, and cached
							// under the username so setUserInfo can show it without another load.
							SoftReference<Bitmap> sbitmap = new SoftReference<Bitmap>(
									HttpUtil.getBitmapFromInputStreat(user
											.getAvatar()));
							if (null != user.getUsername())
							{
								imageCacheCollection.addImageItem(
										user.getUsername(), sbitmap);
								urlpath = imageCacheCollection
										.searchSystemCache("opdsRootUrl");
							}
							// No cached feed root URL sets flag to 2.
							if (urlpath == null)
							{
								flag = 2;
							}
						}
					}
				} else
				{
					WriteLog.writeLog("login error msg is ：" + loginmsg);
					flag_log = true;
				}
			} else
			{
				flag_log = true;
			}
		}
		return flag_log;
	}

	/**
	 * Callback for the login-screen advertisement. A loaded bitmap becomes the view's background
	 * and opens its link when tapped. A null bitmap shows the no_image drawable.
	 */
	class AdsImage implements AdsImageCallbackImpl
	{

		private ImageView imgView;

		AdsImage(ImageView imgView)
		{
			this.imgView = imgView;
		}

		@Override
		public void imageLoaded(Bitmap imgDrawable,final String url)
		{
			if (imgDrawable != null)
			{
				BitmapDrawable bd = new BitmapDrawable(imgDrawable);
				imgView.setBackgroundDrawable(bd);
				imgView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A null link, the text "null" or a blank link shows a toast instead of
						// opening a browser.
						if (url != null && !url.equals("null") && !"".equals(url.trim()))
						{
							String resultUrl = url;
							if (!url.startsWith("http://") && !url.startsWith("https://"))
							{
								resultUrl = "http://" + url;
							}
							System.out.println("url======" + url);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse(resultUrl));
							startActivity(intent);
						} else
						{
							Toast.makeText(mContext, "广告链接失效", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else
			{
				imgView.setBackgroundResource(R.drawable.no_image);
			}

		}

	}

	public String getOrdered()
	{
		String document = null;
		InputStream input = Http.getInputStream(urlpath);
		if (input != null)
		{
			InputSource source = Http.getInputSource(urlpath);
			/** 构造解析对象 **/
			BookListHandler handler = new BookListHandler();
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null)
			{
				reader.setContentHandler(handler);
				try
				{
					reader.parse(source);
				} catch (Exception e)
				{
					e.printStackTrace();
					return document;
				}
				AbstrBookList bookList = handler.getBookList();
				document = "";
				if (bookList.getNext() != null)
				{
					nextPage = bookList.getNext().getLinkHref();
				} else
				{
					nextPage = null;
				}
				list = bookList.getList();
			}
		}
		return document;
	}

	/**
	 * Starts the spinner only when it is hidden, so repeated calls do not restart the animation.
	 */
	void showR()
	{
		if (shelf_pdf_progressBar_Img_r.getVisibility() == View.GONE)
		{
			mAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.fhhs_progress);
			shelf_pdf_progressBar_Img_r.startAnimation(mAnimation);
			shelf_pdf_progressBar_Img_r.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the spinner and clears its animation.
	 */
	void hideR()
	{
		shelf_pdf_progressBar_Img_r.setVisibility(View.GONE);
		shelf_pdf_progressBar_Img_r.clearAnimation();
	}

	/**
	 * Returns true on failure. It posts the registration request and reads isSuccess and
	 * responseCode from the reply.
	 */
	public boolean regTogetUserInfo(String requestData)
	{
		boolean flag_log = true;
		String regresult = null;
		// A null reply means the request failed, and loginmsg is set to the network-failure text.
		regresult = HttpUtil.gethttpResponseByBase(requestData);
		if (null != regresult)
		{
			String isSuccess = HttpUtil.getValueByNode(regresult,
					"isSuccess>");
			HttpUtil.getValueByNode(regresult,
					"resultMessage>");
			String responsecod = HttpUtil.getValueByNode(regresult, "responseCode>");
			WriteLog.writeLog("this is reg responsecod:==" + responsecod);
			// "T" means the account was created. The email and password are put into User and the
			// normal login path in getUserInfo decides the final result.
			if ("T".equals(isSuccess))
			{
				user.setUsername(email.getText().toString());
				user.setPassword(passwordreg.getText().toString());
				flag_log = getUserInfo();

			} else
			{
				// Any other reply keeps the failure result and maps the response code to a string
				// resource, or uses a no-message text when the code is missing or unknown.
				if(responsecod!=null&&imageCacheCollection.getmsg(responsecod)!=null){
					loginmsg = getString(imageCacheCollection.getmsg(responsecod));
				}else{
					loginmsg = "无错误信息";
				}
			}
		} else
		{
			loginmsg = "访问网络失败";
			flag_log = true;
		}

		return flag_log;
	}
	
	/**
	 * Persistence checkboxes on the login form. The login task reads them after a successful
	 * sign-in.
	 */
	private CheckBox login_remember_password;
	private CheckBox login_save_login_state;
	private WaitDialog regWaitDialog;
	
	/**
	 * Acts as a toggle: closes the loading dialog if it is showing, otherwise opens it. Callers
	 * use it to open the dialog at the start of a task, and the task's onPostExecute dismisses it.
	 */
	void show(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}else{
			dialog.show();
			
		}
		}
}
