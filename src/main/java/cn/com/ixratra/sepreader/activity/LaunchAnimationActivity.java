/*
 * Shows the launch screen and, on a background thread, creates the app directories and copies the
 * bundled font to external storage if it is not there. It also starts the network proxy. When the
 * thread finishes it starts a 1000-unit TimerHelper that opens IntroduceActivity and finishes this
 * screen. The destroyed flag is read and set under the activity's lock, so the timer is not
 * started after onDestroy.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.mato.sdk.proxy.Proxy;
import com.ws.file.util.FileUtil;

import java.io.File;
import java.io.InputStream;

public class LaunchAnimationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Display dis=getWindowManager().getDefaultDisplay();
		Log.i("设备屏幕分辨率为：", dis.getHeight()+"*"+dis.getWidth());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_launch);
		
		/** 初始化必要资源 */
		initThread.start();
		/** 开启网络加速  */
		Proxy.supportWebview(this);
		Proxy.start(this);
	}
	
	/**
	 * Built when the activity is created but started only by afterOneSecondToGuide, once
	 * initThread's work is done.
	 */
	private TimerHelper helper = new TimerHelper(1000, new TimerProcessor() {
		@Override
		public void process() {
			Intent intent=new Intent(LaunchAnimationActivity.this,IntroduceActivity.class);
			startActivity(intent);
			finish();
		}
	});
	
	private boolean destroyed = false;
	
	//初始化目录和字体的线程
	private Thread initThread = new Thread() {
		@Override
		public void run() {
			//创建APP，书，书封面缓存目录 
			BookDownLoadUtil.createAppDirectory(Constant.appName);
			BookDownLoadUtil.createAppDirectory(Constant.bookcoverDr);
			BookDownLoadUtil.createAppDirectory(Constant.fontDr);
			BookDownLoadUtil.createAppDirectory(Constant.booksDr);
			BookDownLoadUtil.createAppDirectory(Constant.freebookDr);
			
			getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
			writeFontToSDCard();
			
			// Locking on the activity pairs with onDestroy, so the destroyed check and the timer
			// start cannot interleave with the stop.
			synchronized (LaunchAnimationActivity.this) {
				if (!destroyed) afterOneSecondToGuide();
			}
		}
	};

	@SuppressWarnings("deprecation")
	private boolean writeFontToSDCard(){
		boolean result=false;
		if(WSHerlper.hasSdcard()){			
			boolean exists=false;
			try {
				File file=new File(Constant.defaultFontDr);
				exists=file.exists();
			} catch (Exception e) {
				return result;
			}
			if(!exists){
				if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					FileUtil.newFolder(Constant.fontDr);
					FileUtil.newFile(Constant.defaultFontDr);
					InputStream is = getResources().openRawResource(R.raw.droidsansfallback);
					FileUtil.write(Constant.defaultFontDr, is);
					result=true;
				}			
			}
		}
		return result;
	}
	
	/**
	 * 1秒后进入引导页
	 */
	private void afterOneSecondToGuide(){
		helper.startTimer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			destroyed = true;
			helper.stopTimer();
		}
		initThread.yield();
	}
}
