/*
 * Wi-Fi book transfer screen. It runs an FTP server on port 61110 with anonymous login over a
 * folder on external storage and shows the server's address. Files the folder watcher reports are
 * added to the bookshelf. onCreate creates the folder and starts a PackageReads watcher that
 * reports through fileHandler. Each resume registers a Wi-Fi state receiver and starts the server;
 * background threads then look up the Wi-Fi address and post success or failure to
 * upDateUihandler, which updates the address text. onDestroy stops both the watcher and the
 * service.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.swiftp.Defaults;
import cn.com.ixratra.sepreader.swiftp.FTPServerService;
import cn.com.ixratra.sepreader.swiftp.Globals;
import cn.com.ixratra.sepreader.utils.DateUtils;
import cn.com.ixratra.sepreader.utils.FileUtils;
import cn.com.ixratra.sepreader.utils.PackageReads;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.io.File;
import java.net.InetAddress;

public class WifiSendBookActivity extends WSBaseActivity implements View.OnClickListener
{
	
	private String tag = "WifiSendBookActivity";
	private TextView ipText;
	private String address;
	private static final int GETFTPSUCCSESS=0;
	private static final int GETFTPFAIL = 1;
	private PackageReads packagelistener;
	/**
	 * WIFIFILENAME is a compile-time constant, so using it here before its declaration is valid;
	 * the result is <external storage>/9yue.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/" + WIFIFILENAME;
	public static final String WIFIFILENAME = "9yue";
	private static final String TITLE = "WIFI传书";
	private WifiStateReceiver wifiStateReceiver;
	
	/**
	 * Created on the activity's thread, so the worker threads post results here instead of
	 * touching ipText themselves.
	 */
	private Handler upDateUihandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==GETFTPSUCCSESS){
				// Re-creates the folder if it was removed after onCreate.
				createSDCardDir();
				ipText.setText("ftp://"+address+":"+FTPServerService.getPort()+"/"+WIFIFILENAME);
			}
			else if(msg.what==GETFTPFAIL){
				ipText.setText("请检查WIFI是否打开");
			}
		}
		
	};
	
	private Handler fileHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			dealmsg(msg);
			
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has already run initControls.
		createSDCardDir();
		packagelistener = new PackageReads(path, fileHandler);
		packagelistener.startWatching();
		// Set here, before onResume first starts the service.
		Defaults.setPortNumber(61110);
		Defaults.setisIsanonymous(true);
		wifiStateReceiver = new WifiStateReceiver();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered on each resume and unregistered in onPause, so the two calls stay paired.
		registerReceiver(wifiStateReceiver, intentFilter );
		startFtpAndUpdateUI();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(wifiStateReceiver);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		packagelistener.stopWatching();
		Intent intent = new Intent(getApplicationContext(), FTPServerService.class);
		// Stopped through the application context, the same context used to start it.
		getApplicationContext().stopService(intent);
	}
	 /**
     * 返回资源ID
     * @return
     */
    @Override
	protected int getViewResId(){
        return R.layout.wifi_send_book;
    }

    @Override
    public void initDatas(){
        super.initDatas();
    }

    @Override
    public void initControls(){
        super.initControls();

        this.nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
        this.nb.setTitle(TITLE);
        this.nb.setRightButtonIsHidden(true);
		this.nb.setRightButtonIsHidden1(true);
		ipText = (TextView) findViewById(R.id.wifi_port);
		ipText.setOnClickListener(this);
		
		// Fills a missing Globals context with the application context. This runs during
		// super.onCreate, before onResume starts the FTP service.
		Context myContext = Globals.getContext();
		if (myContext == null) {
		    myContext = this.getApplicationContext();
		    if (myContext == null) {
		        throw new NullPointerException("Null context!?!?!?");
		    }
		    Globals.setContext(myContext);
		}
		
     
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_topnavbar_left) {
            finish();
        }
    }
    
    public void createSDCardDir()
	{
		
		if (FileUtils.isExternalStorageExit(this))
		{
			if (!FileUtils.isSDFileExist(WIFIFILENAME))
			{
				// 创建一个书籍存放目录
				FileUtils.createSDdir(WIFIFILENAME);
			}
		}
	}
    /**
     * Returns true only when Wi-Fi is enabled and the connection has a non-zero IP; null
     * connection info gives false.
     */
    public boolean checkWifi(){

		WifiManager mWifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if(wifiInfo==null){
			return false;
		}
		int ipAddress = wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress!=0) {
			return true;
		}

		return false;
	}
    
    private void dealmsg(Message msg)
	{
		// Code 1000 only asks the bookshelf grid to refresh.
		if (msg.what == 1000)
		{
			// 通知主界面更新
			sendBroadcast(new Intent("cn.com.ixratra.sepreader.fragment.updategridaction"));
		}
		else if (msg.what == 2000)// 一本书传输完成，加入书架
		{
			// For code 2000 the message object carries the file's path.
			final String  path = (String) msg.obj;
			File file = new File(path);
			if (file.exists())
			{
				String fname = file.getName().toLowerCase();
				
				// The extension check ignores case, and isAdd skips paths already in the book
				// list, so a repeated report adds nothing.
				if ((fname.endsWith(".epub")||fname.endsWith(".txt")||fname.endsWith(".pdf"))&&!isAdd(file.getPath()))
				{
					Book b = new Book();
					// 图书名称
					String filename = file.getName();
					// Example: "Novel.EPUB" gives the name "Novel" and the type "EPUB"; the type
					// keeps its original case because it is cut from the name before lowercasing.
					b.setBookName(filename.substring(0, filename.lastIndexOf(".")));
					// 图书类型
					b.setBookType(filename.substring(filename.lastIndexOf(".") + 1, filename.length()));
					b.setLocalURL(file.getPath());
					// The book id is generated rather than taken from the file.
					b.setBookID(WSHerlper.getOutTradeNo());
					b.setBookSource(1);
					b.setLastDate(DateUtils.getNowDate());// 设置当前时间为最后阅读时间
					b.setCoverimg(filename.substring(0, filename.lastIndexOf(".")));
					b.add();
					// 异步线程添加到内存中图书
					TaskManerger.getInstance().addEnvelopeThreadB(b);
					// 通知主界面更新listview
					sendBroadcast(new Intent("cn.com.ixratra.sepreader.fragment.updategridaction"));
				}

			}

		}
	}
    
    /**
     * Linear scan over Book.getList() comparing exact local path strings.
     */
    private boolean isAdd(String bpath){
    	
    	for(Book b : Book.getList()){
    		if(bpath.equals(b.getLocalURL())){
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    
    private void startFtpAndUpdateUI(){
    	
    	// A start request is sent only when the service is not already running, so repeated
    	// resumes do not send it again.
    	if (!FTPServerService.isRunning()) {
            Intent intent = new Intent(this.getApplicationContext(), FTPServerService.class);
            this.getApplicationContext().startService(intent);
        }

		new Thread(new Runnable() {

			@Override
			public void run()
			{
				try {
					// Brief pause before reading the Wi-Fi state; an interrupt is only logged, and
					// the check still runs.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Log.e(tag,e.toString());
				}
				if(WifiSendBookActivity.this.checkWifi())
				{           
					// A null address counts as failure even when Wi-Fi is up.
					InetAddress iner = FTPServerService.getWifiIp();
					if(iner!=null){
						// Written on the worker thread before the message is posted, so the
						// handler reads the new value.
						address = iner.getHostAddress();
						upDateUihandler.sendEmptyMessage(GETFTPSUCCSESS);
					}
					else
					{
						upDateUihandler.sendEmptyMessage(GETFTPFAIL);
					}
			     }
				else
				{
					upDateUihandler.sendEmptyMessage(GETFTPFAIL);
				}
			}
		}).start();
    }
    class WifiStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action =  intent.getAction();
			// Reruns the same lookup as startFtpAndUpdateUI whenever the network reports
			// connected; any other state shows the failure text at once.
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
				Parcelable parcelableExtra=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				NetworkInfo networkInfo=null;
				// With no network info extra, nothing is posted.
				if(parcelableExtra!=null){
					networkInfo=(NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state==NetworkInfo.State.CONNECTED;
					Log.e("wifi连接","isConnected:"+isConnected);
					if(isConnected){
						new Thread(new Runnable() {

							@Override
							public void run()
							{
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									Log.e(tag,e.toString());
								}
								if(WifiSendBookActivity.this.checkWifi())
								{           
									InetAddress iner = FTPServerService.getWifiIp();
									if(iner!=null){
										address = iner.getHostAddress();
										upDateUihandler.sendEmptyMessage(GETFTPSUCCSESS);
									}
									else
									{
										upDateUihandler.sendEmptyMessage(GETFTPFAIL);
									}
							     }
								else
								{
									upDateUihandler.sendEmptyMessage(GETFTPFAIL);
								}
							}
						}).start();
						
					}else{
						upDateUihandler.sendEmptyMessage(GETFTPFAIL);
					}
				}
			}
		}
    	
    }
}
