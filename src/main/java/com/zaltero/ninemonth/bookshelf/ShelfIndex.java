/*
 * Runs the book shelf as the app's entry screen. onCreate restores saved login details, starts the
 * push and provider services, records device, version, location and channel data in the shared
 * User, and swaps the system screen-off timeout for a five-minute one. On the first resume the
 * welcome overlay shows for 1.5 s before gotoNext, which may offer an already downloaded update;
 * later resumes go straight to gotoNextForCancleUpdate, which reopens the last document or checks
 * whether an update download is needed. Two AsyncTasks load books into the shared bookInfos field
 * in the background and bind them to the list on the main thread. Both exit paths put back the
 * saved system timeout, stop the provider service and end the process.
 */
package com.zaltero.ninemonth.bookshelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteMisuseException;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Mobile.App.ActivityPrepared;
import com.Zaltero.Mobile.Util.FaUtil;
import com.JoyReading.R;
import com.zaltero.ninemonth.AppUpdate;
import com.zaltero.ninemonth.AppUpdateData;
import com.zaltero.ninemonth.bookshelf.adapter.MyAdapter;
import com.zaltero.ninemonth.bookshelf.adapter.MyAdapterChange;
import com.zaltero.ninemonth.bookshelf.reader.pdf.ActPDF;
import com.zaltero.ninemonth.bookshelf.reader.pdf.ReaderStatisticalDataHelper;
import com.zaltero.ninemonth.bookshelf.view.ViewHolder;
import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.dao.ConnectionChangeReceiver;
import com.zaltero.ninemonth.dao.helper.AppDownThread;
import com.zaltero.ninemonth.dao.helper.UpdataThread;
import com.zaltero.ninemonth.localfile.LocalFile;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.FaProviderSupport;
import com.zaltero.ninemonth.support.ReaderStateSupport.ReaderStateInfo;
import com.zaltero.ninemonth.userinfo.UserLogin;
import com.zaltero.ninemonth.util.FileUtil;
import com.zaltero.ninemonth.util.dialog.WaitDialog;
import com.zaltero.ninemonth.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields here are shared by the listeners, dialogs and tasks below. mProviderSupport must be set
 * before gotoNext or gotoNextForCancleUpdate runs, because both call it without a null check.
 */
public class ShelfIndex extends Activity
{
	/**
	 * Process-wide user singleton; this screen writes credentials, device data and scroll position
	 * into it for other screens to read.
	 */
	private User user = User.getInstance();

	private WaitDialog shelfmWaitDialog;
	private TextView shelf_remove_delete = null;
	private ImageView imageView = null;
	private TextView testViewPre = null;
	private TextView GotoNet;
	private LinearLayout shelf_index_left_layout = null;
	private ImageView imageicon = null;
	private List<BookInfo> bookInfos = null;
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private ListView myListView;
	private BookInfoSupport support = null;
	private ImageView shelf_index_right_local = null;
	private Button shelf_index_delete = null;
	private LinearLayout myImageButton = null;
	private ImageView myImageButtonImage = null;
	private TextView myImageButtonText = null;
	/**
	 * Index of the first visible row, kept by the scroll listener; both list loads use it to
	 * restore the selection, so the shelf keeps its place across resumes.
	 */
	private int readernow = 0;
	/**
	 * Cleared on the first download check, so gotoNextForCancleUpdate starts or offers a download
	 * at most once per activity instance.
	 */
	private boolean isonedown=true;
	private int isOnstart=0;
	/**
	 * Once cleared, gotoNext shows no more update prompts for this instance, even if it runs
	 * again.
	 */
	private boolean firstopentoupdata=true;
	/**
	 * Static, so it survives a new instance. True means the next onResume shows the welcome
	 * overlay and runs gotoNext; that onResume sets it to false.
	 */
	static public boolean firstopen = true;
	private FrameLayout WelcomeView;
	private TextView WelcomeTextView;
	private LoadingDialog dialog = null;
	private ConnectionChangeReceiver connectivityManager = null;// 网络状态管理
	private SharedPreferences mHelperSP;
	private String curAppVersion = null;
	private String apkpath;

    // Kept for the process: a shelf made again reads back only the app's own timeout.
    private static int system_screen_timeout = 30000;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes, written as the system screen-off timeout while the
     * shelf is alive.
     */
    private final int APP_SCREEN_TIMEOUT = 5 * 60 * 1000;

    /**
     * Set in onCreate and cleared by both exit paths; onResume rebuilds it when it is null.
     */
    private FaProviderSupport mProviderSupport;
    private BookInfoSupport mBookInfoSupport;
    private Context mContext;

    // 恢复系统屏幕超时并退出程序
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Any message sent here triggers a full exit: the saved system timeout is written
            // back, the provider service stops, and System.exit ends the process, so static fields
            // such as firstopen and system_screen_timeout do not outlive it.
            firstopen = true;
            Log.v("screen out", "system- " + system_screen_timeout);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, system_screen_timeout);
            mProviderSupport = null;
            FaApplication tApp = (FaApplication)getApplication();
            if(tApp.isProviderRunning()){
                tApp.stopProviderService();
            }
            System.exit(0);
        }
    };
    
    @Override
    public void onPause() {

        super.onPause();
        // Paired with the analytics onResume call so the library can measure the time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_main_view);
		MobclickAgent.onError(this);
		
	    MobclickAgent.setDefaultReportPolicy(this, 1);
	    MobclickAgent.updateOnlineConfig( this );
		System.out.println("shelf oncreate()==========");
		SharedPreferences sharedPreferencesLogin = getSharedPreferences(
				"log", 0);
		// Saved credentials are copied into user only when the save-login flag is true; otherwise
		// user keeps whatever it already held.
		boolean state = sharedPreferencesLogin.getBoolean(
				"Login_Save_Login_State", false);
		if (state)
		{
			String login_username = sharedPreferencesLogin.getString(
					"Login_username", "");
			String login_password = sharedPreferencesLogin.getString(
					"Login_password", "");

			user.setUsername(login_username);
			user.setPassword(login_password);
		}

		// 开启服务器
		Intent intent = new Intent("com.zaltero.ninemonth.pushservice.PUSHSERVER");
		// Restricting the implicit service intent to this app's own package keeps the push service
		// from resolving to another app; newer platform versions reject implicit service intents
		// that lack it.
		intent.setPackage(getPackageName());
		startService(intent);
		// 网络状态
		connectivityManager = new ConnectionChangeReceiver(1);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityManager, filter1);

		// Creates the app's storage root, so later file work always finds a parent directory.
		File file = new File(ConstContainer.SDCARDPATH);
		if (!file.exists())
		{
			file.mkdirs();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		support = BookInfoSupport.getInstance(this);
        
        mContext = this;
        // The provider has to be initialised and started before getProviderSupport, and both
        // BookInfoSupport handles are given that same provider.
        FaApplication tApp = (FaApplication)getApplication();
        tApp.initProvider();
        tApp.startProviderService();
        mProviderSupport = tApp.getProviderSupport();
        mBookInfoSupport = BookInfoSupport.getInstance(mContext);
        mBookInfoSupport.setProviderSupport(mProviderSupport);

		imageView = (ImageView) findViewById(R.id.shelf_index_right_count);
		testViewPre = (TextView) findViewById(R.id.testViewPre);
		GotoNet = (TextView) findViewById(R.id.shelf_index_left_textview_gotonet);
		GotoNet.setOnClickListener(new GotoNetClickListener());
		shelf_remove_delete = (TextView) findViewById(R.id.shelf_remove_delete);
		shelf_index_right_local = (ImageView) findViewById(R.id.shelf_index_right_local);
		shelf_index_right_local.setOnClickListener(new LocalImageOnClickListener());
		shelf_index_left_layout = (LinearLayout) findViewById(R.id.shelf_index_left_image_background);
		imageicon = (ImageView) findViewById(R.id.imageicon);
		imageView.setOnClickListener(new UserImageOnClickListener());
		myListView = (ListView) findViewById(android.R.id.list);
		// A transparent background and cache hint let the layout background show through,
		// including while the list scrolls.
		myListView.setBackgroundColor(0x00000000);
		myListView.setCacheColorHint(0x00000000);
		myListView
				.setOnScrollListener(new AbsListView.OnScrollListener()
				{

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
					{
						// Scroll position goes into the shared user and into readernow, which the
						// list loads use to restore the selection.
						user.setFirstVisibleItem(firstVisibleItem);
						user.setVisibleItemCount(visibleItemCount);
						readernow = firstVisibleItem;
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						user.setIsstop(scrollState);
						
						// State 0 is the idle scroll state, so the shared adapter refresh runs
						// only when the list comes to rest, not on every scroll frame.
						if (scrollState == 0)
						{
							MyAdapterChange.getInstance().changeAdapter();
						}
						
					}
				});
		myImageButton = (LinearLayout) findViewById(R.id.myImageButton);
		myImageButtonImage = (ImageView) findViewById(R.id.myImageButtonImage);
		myImageButtonText = (TextView) findViewById(R.id.myImageButtonText);

		shelfmWaitDialog = (WaitDialog) findViewById(R.id.ShelfWaitDialog);
		// The wait dialog's close button hides it through ImpCloseListener.
		shelfmWaitDialog.setListener(new ImpCloseListener(shelfmWaitDialog));
		WelcomeView = (FrameLayout) findViewById(R.id.welcome);
		// The overlay is visible from creation. It is hidden by showToast, by the SD card
		// listener, or by gotoNextForCancleUpdate when there is no last document.
		WelcomeView.setVisibility(View.VISIBLE);

		WelcomeTextView = (TextView) findViewById(R.id.welcome_text);

		Display display = getWindowManager().getDefaultDisplay();

		// Text size depends on orientation and pixel width. For example, portrait at 320 wide
		// gives 8, landscape at 480 wide gives 8, and any other width gives 12.
		if (display.getHeight() > display.getWidth())
		{
			if (display.getWidth() == 320)
			{
				WelcomeTextView.setTextSize(8.0f);
			}
			else if (display.getWidth() == 240)
			{
				WelcomeTextView.setTextSize(6.0f);
			}
			else
			{
				WelcomeTextView.setTextSize(12.0f);
			}
		}
		else
		{
			if (display.getWidth() == 480)
			{
				WelcomeTextView.setTextSize(8.0f);
			}
			else if (display.getWidth() == 320)
			{
				WelcomeTextView.setTextSize(6.0f);
			}
			else
			{
				WelcomeTextView.setTextSize(12.0f);
			}
		}

		dialog = new LoadingDialog(mContext);

		// The reader activity gets this activity as its main context and a statistics handler
		// before any document can be opened from here.
		ActPDF.setMAINContext(this);
		ActPDF.setReaderStatisticalDataHandler(new ReaderStatisticalDataHelper());
		// Set true again so the onResume that follows shows the welcome overlay and runs gotoNext.
		firstopen = true;
		//记录当前版本
		SharedPreferences sp=mContext.getSharedPreferences("updata", MODE_PRIVATE);
		// The running version is stored under "currentVersion" in the "updata" preferences; both
		// update checks compare the offered version against it.
		SharedPreferences.Editor editor=sp.edit();
		AppUpdate app_update =new AppUpdate(mContext);
		AppUpdateData app_update_data=null;
		try
		{
			app_update_data=app_update.getDeviceInfo(false);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		editor.putString("currentVersion", app_update_data.CurAppVersion);
		editor.commit();
		user.setAppVersion(app_update_data.CurAppVersion);												
		user.setResolustion(app_update_data.Resolustion);
		user.setDeviceID(app_update_data.DeviceID);
		user.setDeviceBrand(app_update_data.DeviceBrand);
		user.setOSVersion(app_update_data.OSVersion);
		
		//用户地址
		LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		// The last GPS fix is preferred and the network fix is the fallback. If neither exists,
		// the user's latitude and longitude stay unchanged.
		Location location = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);    
		if (location == null)      
		{
		       location = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if(location!=null){
			user.setLatitude(""+location.getLatitude());
			user.setLongitude(""+location.getLongitude());
		}    
		//渠道号
		try {
		    // The channel id comes from the manifest meta-data key UMENG_CHANNEL.
		    ApplicationInfo appInfo = getPackageManager()   .getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		    user.setChannelID(appInfo.metaData.getString("UMENG_CHANNEL"));
	
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		//更新用户资料
		new UpdataThread(mContext,app_update_data).start();

        // The system value is read only on a fresh start. After a re-creation the setting already
        // holds APP_SCREEN_TIMEOUT, so reading it then would overwrite the saved value with the
        // app's own.
        if (savedInstanceState == null) {
            try {
                system_screen_timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        Log.v("screen out", "system- " + system_screen_timeout);
        // Applied only after the original value is saved, so both exits can put it back.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, APP_SCREEN_TIMEOUT);
	}

	/**
	 * A null or empty path does nothing. An existing file opens in ActPDF with the path and the
	 * user's credentials. A missing file clears the saved reader state and shows a toast.
	 */
	public void openDOC(String path)
	{
		User user = User.getInstance();
		if (path != null && !path.equals(""))
		{
			final String tpath = path;
			File tempfile = new File(path);
			if (tempfile.exists())
			{

				// The anonymous subclass supplies the extras and ActPDF as the target;
				// gotoActivity performs the launch.
				new ActivityPrepared(mContext)
				{
					@Override
					public Intent getIntentParam(Context context)
					{
						Intent it = new Intent();
						it.putExtra("FILE_PATH", tpath);
						it.putExtra("DRM_USERNAME", user.getUsername());
						it.putExtra("DRM_PASSWORD", user.getPassword());
						return it;
					}

					@Override
					public Class<?> getTargetActivityClass()
					{
						return ActPDF.class;
					}
				}.gotoActivity();
			}
			else
			{
				// Clearing the stored path means the next gotoNextForCancleUpdate does not try the
				// missing file again.
				mProviderSupport.ModifyReaderState(new ReaderStateInfo(""));
				showToast();
			}
		}
	}

	private void showToast()
	{
		String info = "文件不存在,打开失败";

		// MEDIA_SHARED means storage is shared with a computer over USB. In that case the message
		// names the SD card and the welcome overlay stays up; otherwise the overlay is hidden.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
		{
			info = "SD卡无法访问";
			Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			WelcomeView.setVisibility(View.GONE);
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// With dialog null, the null checks in disDialog and the tasks' progress callbacks skip
		// it.
		dialog = null;
		this.unregisterReceiver(connectivityManager);
	}

	protected void onStart()
	{
		super.onStart();

		// Stopping first ensures repeated onStart calls never leave two listeners; onStop stops it
		// again. Losing the card finishes this screen.
		FaUtil.stopSDCardListener(this);
		FaUtil.startSDCardListener(this, new FaUtil.sdcardListener()
		{
			@Override
			public void onReceiver(boolean isAvailable, boolean isCanWrite)
			{
				Log.v("SD", "!!!!!! SD Card message !!!!!!!");
				if (!isAvailable)
				{
					FaUtil.toastShort(mContext, getString(R.string.pdf_sys_sdcard_not_avaliable));
					ShelfIndex.this.finish();
				}
				else
				{
					WelcomeView.setVisibility(View.GONE);
				}
			}
		});
		// Runs on every start. onResume also runs ShelfPartTask right after, so each return to the
		// shelf loads the list twice.
		new ShelfPartTaskstart().execute();// 创建一个任务

	}

	@Override
	protected void onStop()
	{
		FaUtil.stopSDCardListener(this);
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
        MobclickAgent.onResume(this);
        // Null only after an exit path cleared it. The service is restarted only if it is no
        // longer running.
        if(mProviderSupport == null)  
        {
        FaApplication tApp = (FaApplication)getApplication();
        if( !tApp.isProviderRunning() ) {
        	tApp.initProvider();
        	tApp.startProviderService();
    	}
        mProviderSupport = tApp.getProviderSupport();
        mBookInfoSupport = BookInfoSupport.getInstance(mContext);
        mBookInfoSupport.setProviderSupport(mProviderSupport);
		support = BookInfoSupport.getInstance(this);
        }
		// On first open the overlay stays up for 1500 ms, then gotoNext runs. Later resumes skip
		// the update prompt and call gotoNextForCancleUpdate, which reopens whatever document the
		// provider still records.
		if (firstopen)
		{
			WelcomeView.setVisibility(View.VISIBLE);
			firstopen = false;
			WelcomeView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					gotoNext();
				}
			}, 1500);
		}
		else
		{
			if(mProviderSupport == null)
			{
				FaApplication tApp = (FaApplication)getApplication();
	            mProviderSupport = tApp.getProviderSupport();
			}
			gotoNextForCancleUpdate();
		}
		new ShelfPartTask().execute();// 创建一个任务

	}

	/**
	 * Toggles the loading dialog: it dismisses when showing and shows otherwise. Because both
	 * tasks call it, a second call while the first dialog is up closes it.
	 */
	void show()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		else
		{
			dialog.show();
		}
	}

	/**
	 * With no stored provider info, reader state is cleared and the store opens. Otherwise it
	 * checks for a downloaded update before moving on.
	 */
	public void gotoNext()
	{
		boolean isupdata = false;
		if (!mProviderSupport.existInfo())
		{
			mProviderSupport.ModifyReaderState(new ReaderStateInfo(""));
			Intent intent = new Intent();
			intent.setClass(ShelfIndex.this, StoreMain.class);
			ShelfIndex.this.startActivity(intent);
		}
		else
		{
			{
				SharedPreferences sharedPreferences=mContext.getSharedPreferences("updata", MODE_PRIVATE);
				// A default of "no" means the value was never stored, which disables the update
				// offer below.
				String updatappVersion=sharedPreferences.getString("updatappVersion", "no");
				String currentVersion=sharedPreferences.getString("currentVersion", "nocurrentVersion");
				String url=sharedPreferences.getString("appPath", "no");
				String size=sharedPreferences.getString("appSize", "0");
				String newVersionInstruction=sharedPreferences.getString("newVersionInstruction", "no");
				String updatatime=sharedPreferences.getString("updatatime", "no");
				// The mute flag is kept per offered version under the version string plus
				// "appisCancel", e.g. "2.1appisCancel".
				String appisCancel = sharedPreferences.getString(	updatappVersion + "appisCancel", "false");
				sharedPreferences	.getString("versionSize", "no");
				if (!url.equals("no") &&  !updatappVersion.equals("no")&&isNewerVersion(updatappVersion, currentVersion))
				{
						System.out.println("updatappVersion=="+updatappVersion);
						System.out.println("currentVersion=="+currentVersion);
					// The file name is the text after the last slash in the URL, placed in the
					// APPTEMP directory.
					String name = url.substring(url.lastIndexOf("/") + 1);
					this.apkpath = ConstContainer.APPTEMP + name;

					File file = new File(apkpath);
					// Prompts only when the file is fully downloaded (its length equals appSize)
					// and the flag is neither "null" nor "ok".
					if ((file.exists()&&file.length()==Long.parseLong(size))&&(!appisCancel.equals("null")&&!appisCancel.equals("ok")))
					{
						isupdata=true;
					}
					// Compares the parts before the first dot. For example, "2.3" offered against
					// "2.1" gives "2" and "2", so the same major version, and a "true" mute flag
					// suppresses the prompt. A different major version ignores the flag.
					String up=updatappVersion.substring(0,  updatappVersion.indexOf("."));
					String current=currentVersion.substring(0, currentVersion.indexOf("."));
					if (up.equals(current))
					{
						if (appisCancel.equals("true"))
						{
							isupdata=false;
						}
					}
					// Ensures at most one prompt per instance, even if gotoNext runs again.
					if (isupdata&&firstopentoupdata)
					{
						firstopentoupdata=false;
						final AppUpdate update = new AppUpdate(mContext);
						String showmessage="更新日期:" + updatatime + "\r\n" + "更新版本:"+ updatappVersion + "\r\n" + "更新内容:"+ newVersionInstruction;
						if (up.equals(current))
						{
							// For a same-major update the dialog includes a "don't remind"
							// checkbox. Declining with it checked stores "true" for this version.
							LayoutInflater inflater = LayoutInflater.from(mContext);
							View textEntryView = inflater.inflate(R.layout.updata_show, null);
							TextView textView=(TextView)textEntryView.findViewById(R.id.updata_showmsg);
							textView.setText(showmessage);
							// 勾选后此版本不再提示
							final CheckBox checkBox =(CheckBox)textEntryView.findViewById(R.id.updata_noshow);
														new AlertDialog.Builder(mContext)
																.setTitle("发现新版本,是否更新?")
																.setView(textEntryView)
																.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		SharedPreferences.Editor editor = sharedPreferences.edit();
																		if (checkBox.isChecked())
																		{
																			editor.putString(	updatappVersion + "appisCancel", "true");
																			editor.commit();
																		}
																		// Declining closes the loading dialog and continues
																		// with the last document or the download check.
																		disDialog();
																		gotoNextForCancleUpdate();
																	}
																}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		SharedPreferences.Editor editor = sharedPreferences.edit();
																		editor.putString(	updatappVersion + "appisCancel", "false");
																		editor.commit();
																		// Accepting clears the mute flag and passes the
																		// local apk path to AppUpdate.run; the flow does not
																		// go on to the last document.
																		update.run(apkpath);
																	}
																}).show();
						}
						else
						{
														// For a new major version there is no checkbox.
														// Declining writes "false", so the prompt returns on
														// the next launch.
														new AlertDialog.Builder(mContext)
																.setTitle("发现新版本,是否更新?")
																.setMessage(showmessage)
																.setNegativeButton(R.string.updata_no, new DialogInterface.OnClickListener()
																{
																	@Override
																	public void onClick(DialogInterface dialog, int which)
																	{
																		SharedPreferences.Editor editor = sharedPreferences.edit();
																		editor.putString(	updatappVersion + "appisCancel", "false");
																		editor.commit();
																		disDialog();
																		gotoNextForCancleUpdate();
																	}
																}).setPositiveButton(R.string.updata_ok, new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		SharedPreferences.Editor editor = sharedPreferences.edit();
																		editor.putString(	updatappVersion	+ "appisCancel",	"false");
																		editor.commit();
																		update.run(apkpath);
																	}
																}).show();
						}
					}
					else
					{
						// Nothing to offer, so the prompt is marked done and the normal flow
						// continues.
						firstopentoupdata=false;
						gotoNextForCancleUpdate();
					}
				}
				else
				{
					firstopentoupdata=false;
					gotoNextForCancleUpdate();
				}
			}
		}
	}

	/** Compares each dot-separated part as a number (a longer part is the larger), e.g. 1.10 is newer than 1.9. */
	private static boolean isNewerVersion(String version, String current)
	{
		// For example, "2.0.1" against "2.0": the shared parts match and the offered version has
		// more parts, so it is newer. "1.3" against "1.12": "3" is shorter than "12", so it is not
		// newer.
		String[] v = version.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.min(v.length, c.length); i++)
		{
			if (!v[i].equals(c[i]))
			{
				return v[i].length() != c[i].length() ? v[i].length() > c[i].length() : v[i].compareTo(c[i]) > 0;
			}
		}
		return v.length > c.length;
	}

	public void gotoNextForCancleUpdate()
	{
		// A non-empty stored path means a document was open last, and it is reopened.
		String lastDOC = mProviderSupport.SelectReaderState().getPath();
		if (!lastDOC.equals(""))
		{
			openDOC(lastDOC);
		}
		else
		{
			// With no document to reopen, the overlay is hidden, reader state is reset, and the
			// download check runs once.
			WelcomeView.setVisibility(View.GONE);
			mProviderSupport.ModifyReaderState(new ReaderStateInfo(""));
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("updata", MODE_PRIVATE);
			String updatappVersion = sharedPreferences.getString(
					"updatappVersion", "no");
			String currentVersion = sharedPreferences.getString(
					"currentVersion", "nocurrentVersion");
			String url = sharedPreferences.getString("appPath", "0");
			String size = sharedPreferences.getString("appSize", "no");
			String newVersionInstruction = sharedPreferences.getString(
					"newVersionInstruction", "no");
			String updatatime = sharedPreferences.getString("updatatime", "no");
			sharedPreferences.getString(
					updatappVersion + "appisCancel", "false");
			sharedPreferences.getString("versionSize", "no");
			if (!updatappVersion.equals("no")&&isNewerVersion(updatappVersion, currentVersion)	&& !url.equals("no")	&& isonedown	)
			{
				isonedown=false;
				System.out.println("!updatappVersion.equals(\"no\")&&!updatappVersion.equals(currentVersion)&&!url.equals(\"no\")");
				File tfile = new File(ConstContainer.APPTEMP);
				if (!tfile.exists())
				{
					tfile.mkdirs();
				}
				File tfile2 = new File(ConstContainer.APPTEMP
						+ url.substring(url.lastIndexOf("/") + 1));
				// A download is needed when the file is absent or shorter than the advertised
				// size.
				if (!tfile2.exists() || (tfile2.length() < Long.parseLong(size)))
				{
					System.out.println("!file2.exists()||file2.length()<Long.parseLong(size)");
					ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = connManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					// On connected Wi-Fi the download starts without asking. On connected mobile
					// data the user is asked first. With neither connected, nothing happens.
					if (NetworkInfo.State.CONNECTED == mobile)
					{
						WriteLog.writeLog("开始下载");
						new AppDownThread(mContext, url, size, updatappVersion)
								.start();
					}
					else
					{
						// Checked for null because a device without a mobile radio returns no info
						// for that type.
						if (connManager
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
						{
							mobile = connManager.getNetworkInfo(
									ConnectivityManager.TYPE_MOBILE).getState();
							if (NetworkInfo.State.CONNECTED == mobile)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(
										(ShelfIndex) mContext);

								String showmessage= "更新日期:" + updatatime + "\r\n" + "更新版本:"	+ updatappVersion + "\r\n"
								+ "更新内容:" + newVersionInstruction + ".我们建议您在WIFI网络中下载更新，避免产生不必要的流量费用."
								;
								// Not cancelable, so the user must choose. "Later" only closes the
								// dialog, and since isonedown is already false there is no second
								// offer in this instance.
								builder.setTitle("发现新版本,是否下载?").setCancelable(false)
								.setMessage(showmessage)
								.setPositiveButton(R.string.updata_down_now, new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										new AppDownThread(mContext, url, size,	updatappVersion).start();

									}
								}).setNegativeButton(R.string.updata_down_late, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog, int which)
											{
												return;

											}
										});

								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The holder is ignored; this behaves exactly like openDOC.
	 */
	public void openFile(ViewHolder holder, String path)
	{
		openDOC(path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key always asks for confirmation and consumes the event. Confirming clears the
		// user, then performs the same teardown as mHandler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(mContext)
					.setTitle("退出")
					.setMessage("退出九月读书？")
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
								}

							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									user.destory();
									
			                        Log.v("screen out", "system- " + system_screen_timeout);
			                        Settings.System.putInt(getContentResolver(),
			                                Settings.System.SCREEN_OFF_TIMEOUT, system_screen_timeout);
									mProviderSupport = null;
						            FaApplication tApp = (FaApplication)getApplication();
						            if(tApp.isProviderRunning()){
										tApp.stopProviderService();
									}
									
									System.exit(0);
								}

							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 0 gives the pressed look, 1 the default look, 2 hides the button, and 3 shows it and applies
	 * the default look through a call with 1. Other values change nothing.
	 */
	public void setDeleteLayout(int onclick)
	{
		if (onclick == 0)
		{
			myImageButton.setBackgroundColor(Color.parseColor("#a22535"));
			myImageButtonImage
					.setBackgroundResource(R.drawable.shelf_delete_onclick);
			myImageButtonText.setTextColor(Color.parseColor("#ffffff"));
		}
		if (onclick == 1)
		{
			myImageButton.setBackgroundColor(Color.parseColor("#ffffff"));
			myImageButtonImage
					.setBackgroundResource(R.drawable.shelf_delete_default);
			myImageButtonText.setTextColor(Color.parseColor("#383838"));
		}
		if (onclick == 2)
		{
			myImageButton.setVisibility(View.GONE);
		}
		if (onclick == 3)
		{
			myImageButton.setVisibility(View.VISIBLE);
			setDeleteLayout(1);
		}
	}

	public void disDialog()
	{
		// Safe to call after onDestroy or before the dialog is created, because of the null check.
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	
	/* 按钮监听 */
	class LocalImageOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			/*编写 Intent 来开启另一个 Activity*/
			Intent intent = new Intent();
			intent.setClass(ShelfIndex.this, LocalFile.class);
			/*开启 Activity*/
			startActivity(intent);
		}
	}

	class UserImageOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			/*编写 Intent 来开启另一个 Activity*/
			Intent intent = new Intent();
			intent.setClass(ShelfIndex.this, UserLogin.class);
			intent.putExtra("layoutstate", "");
			intent.putExtra("back", "shelfindex");
			/*开启 Activity*/
			startActivity(intent);
		}
	}

	// 点击事件监听类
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
			// Hides the wait dialog only if it is currently shown, so a second tap does nothing.
			if (waitDialog.isShown())
			{
				waitDialog.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Runs on every resume. It reloads the book list and rebinds a fresh adapter, restoring the
	 * scroll position.
	 */
	class ShelfPartTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			// onProgressUpdate runs on the main thread, so it toggles the loading dialog there;
			// the background thread cannot touch views.
			this.publishProgress();
			boolean flag = true;
			List<BookInfo> bookInfoclose = null;
			while(flag){
				try
				{
					// A SQLiteMisuseException means the read failed. The loop sleeps 500 ms and
					// tries again until a read succeeds.
					bookInfoclose = support.getAllBook();
					flag = false;
				}
				catch (SQLiteMisuseException e)
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					flag = true;
				}
			}
			// Written on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground with its writes visible.
			bookInfos = FileUtil.getShelfListArray(bookInfoclose); // 目录下的所有文件名
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
			if (dialog != null)
			{
				show();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			{
				// An empty or null list leaves the current adapter in place. The selection is
				// restored only in range; for example, readernow 7 with 5 books keeps the list's
				// default position.
				if (bookInfos != null && bookInfos.size() != 0)
				{

					MyAdapter adapter = new MyAdapter(mContext, bookInfos, support, myImageButton,shelfmWaitDialog);
					myListView.setAdapter(adapter);
					if (readernow < bookInfos.size())
					{
						myListView.setSelection(readernow);
					}

				}
			}
			isOnstart=0;
			disDialog();
		}
	}

	// 首次加载
	class ShelfPartTaskstart extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{

			this.publishProgress();

			// This task, run from onStart, reads once with no retry.
			bookInfos = FileUtil.getShelfListArray(support.getAllBook()); // 目录下的所有文件名
			isOnstart=1;
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
			if (dialog != null)
			{
				show();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			{
				if (bookInfos != null && bookInfos.size() != 0)
				{
					// Only on the first shelf load of this user session: entries with downloading
					// 1 are rewritten to 2 and the list is read again, so the adapter sees the new
					// values.
					if (user.getFirstopenshelf()==0)
					{
						for (int i = 0; i < bookInfos.size(); i++)
						{
							if (bookInfos.get(i).getDownloading()==1)
							{
								support.modifyDownloading(bookInfos.get(i).getBookPath(), 2);
							}
						}
						bookInfos = FileUtil.getShelfListArray(support.getAllBook()); // 目录下的所有文件名
					}
					MyAdapter adapter = new MyAdapter(mContext, bookInfos, support, myImageButton,shelfmWaitDialog);
					myListView.setAdapter(adapter);
					// The adapter is new, so this notify only repeats what setAdapter already
					// triggered.
					adapter.notifyDataSetChanged();
					if (readernow < bookInfos.size())
					{
						myListView.setSelection(readernow);
					}
				}
				
			}
			// Set after the first pass so later starts skip the downloading reset.
			user.setFirstopenshelf(1);
			disDialog();
			//首次加载时加入关闭程序的activity
			CloseActivity mCloseActivity=CloseActivity.getInstance();
			CloseActivity.MAINContext = mContext;
			mCloseActivity.Add(ShelfIndex.this);
		}
	}

	/* 按钮监听 */
	class GotoNetClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			/*编写 Intent 来开启另一个 Activity*/
			Intent intent = new Intent();
			// The text link opens the store screen, just as gotoNext does when there is no stored
			// info.
			intent.setClass(ShelfIndex.this, StoreMain.class);
			ShelfIndex.this.startActivity(intent);
		}

	}
}
