/*
 * Asks a remote service whether a newer app version exists, and runs the dialog that downloads and
 * installs it. checkUpdate skips the request unless the previous answer was a forced update or the
 * stored interval in days has passed since the last check. It then sends the current version name
 * as Base64 XML in a GET query. requestSuccess parses the XML reply, records the forced flag,
 * check time and interval in shared preferences, and reports to the UpdateListener.
 * returnUpdateDialog builds a dialog whose button starts the download: DownloadCallback drives the
 * progress views and installs the package only after a signature check, and UpdateClickListener
 * then takes over the button. keepDialog and distoryDialog flip the dialog's showing flag so it
 * stays open while the download runs.
 */
package cn.com.ixratra.sepreader.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.http.LogUtil;

import com.JoyReading.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

/**
 * app版本更新类
 */
public class UpdateManager {

	private UpdateManager() {
		
	}
	
	/** 无版本更新 */
	public static final int NO_UPDATE = 0;
	/** 提示更新 */
	public static final int HAS_UPDATE = 1;
	/** 强制更新 */
	public static final int FORCE_UPDATE = -1;
	/** 检查更新异常 */
	public static final int UPDATE_ERROR = 2;
	
	
	/** 上次检查更新的时间 */
	private static final String PREF_LASTCHECKED = "lastchecked";
	/** 间隔天数 */
	private static final String PREF_INTERVAL = "interval";
	/** 上次是否强制更新  */
	private static final String PREF_FORCEUPDATE = "forceupdate";
	
	/**
	 * 版本更新信息
	 */
	public static class UpdateInfo{
		/** 版本号 */
		public String versionName;
		/** 更新信息 */
		public String updateInfo;
		/** 升级包URL地址 */
		public String apkUrl;
		/** 结果信息 */
		public String resultMessage;
		/** 下次更新距离时间 */
		public Integer updateInterval;
		/** 版本更新代码 */
		public int updateCode;
		@Override
		public String toString() {
			return "UpdateInfo [versionName=" + versionName + ", updateInfo="
					+ updateInfo + ", apkUrl=" + apkUrl + ", resultMessage="
					+ resultMessage + ", updateInterval=" + updateInterval
					+ ", updateCode=" + updateCode + "]";
		}
	}
	
	/**
	 * 检查版本更新回调
	 */
	public interface UpdateListener{
		/**
		 * 更新结果
		 * @param forceUpdate 是否强制更新
		 * @param updateCode 更新代码
		 * @param updateInfo 更新结果信息
		 */
		void onResult(boolean forceUpdate, int updateCode, UpdateInfo updateInfo);
	}
	
	/**
	 * 版本检查更新
	 * @param context 上下文
	 * @param callBack 检查更新回调监听
	 */
	public static void checkUpdate(final Context context, final UpdateListener callBack){
		
		long lastChecked = SharedPreferencesUtils.getLong(context, PREF_LASTCHECKED, 0);
		int interval = SharedPreferencesUtils.getInt(context, PREF_INTERVAL, 0);
		boolean check = SharedPreferencesUtils.getBoolean(context, PREF_FORCEUPDATE, false);
		
		// The wait is the stored interval in days turned into milliseconds (7 days gives
		// 604,800,000 ms). On first use both stored values default to 0, so the check runs. A
		// stored forced flag bypasses the wait entirely.
		if(!check && System.currentTimeMillis() - lastChecked < interval * 24 * 60 * 60 * 1000L){
			return;
		}
		
		// getVersionName returns null if the package lookup fails.
		String versionName = getVersionName(context, context.getPackageName());
		String requestData = getRequestData(versionName);
		String servicesURL = context.getResources().getString(R.string.servicesURL);
		AsyncHttpUtil.get(servicesURL + "?" + requestData, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The handler runs requestSuccess with the same context and listener, so parsing
				// and preference writes happen in the response callback.
				requestSuccess(context, callBack, statusCode, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport failure reports UPDATE_ERROR with null info and leaves the stored
				// preferences untouched, so the next call checks again.
				callBack.onResult(false, UPDATE_ERROR, null);
			}
		});
		
	}
	
	public static class UiUpdate{
		/** 升级进度百分比 */
		public TextView updateProgress;
		/** 系统消息显示 */
		public TextView messgeText;
		/** 升级进度条 */
		public ProgressBar updateProgressBar;
		/** 内容标签 */
		public TextView labelText;
	}
	
	/**
	 * 获取版本更新对话框
	 * @param context
	 * @param updateInfo
	 * @return
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public static Dialog returnUpdateDialog(final Context context, final UpdateInfo updateInfo){
		View updateView = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);
		
		TextView updateProgress = (TextView) updateView.findViewById(R.id.update_progress);
		ProgressBar updateProgressBar = (ProgressBar) updateView.findViewById(R.id.update_progressbar);
		TextView messgeText = (TextView) updateView.findViewById(R.id.update_info);
		TextView labelText = (TextView) updateView.findViewById(R.id.update_lable);
		
		final UiUpdate uiUpdate = new UiUpdate();
		uiUpdate.updateProgress = updateProgress;
		uiUpdate.updateProgressBar = updateProgressBar;
		uiUpdate.messgeText = messgeText;
		uiUpdate.labelText = labelText;
		
		messgeText.setText(updateInfo.updateInfo);
		
		// A forced update makes the dialog impossible to dismiss by the back key or an outside
		// touch, so the user can only start the download.
		boolean force = (updateInfo.updateCode == UpdateManager.FORCE_UPDATE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.info);
		builder.setTitle(updateInfo.resultMessage);
		builder.setView(updateView);
		// The action sits on the negative button slot. After the first click, this listener is
		// replaced through getButton so later clicks reach UpdateClickListener instead.
		builder.setNegativeButton(R.string.now_update, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hides the dialog's showing flag before the framework's automatic dismissal after
				// this click, so the dialog stays visible to show progress.
				keepDialog(dialog);
				String savePath = context.getExternalFilesDir("") + "/9yue_reader.apk";
				AlertDialog di = (AlertDialog) dialog;
				AsyncTask<String, Object, Void> downloadTask = AsyncHttpUtil.downloadFileAsync(updateInfo.apkUrl, savePath, new DownloadCallback(context, di, savePath, uiUpdate));
				
				// An optional update relabels the button "background", and any other code relabels
				// it "exit". UpdateClickListener then cancels the download only for the forced
				// case.
				int i = updateInfo.updateCode == UpdateManager.HAS_UPDATE ? R.string.dialog_update_background : R.string.dialog_update_exit;
				di.getButton(DialogInterface.BUTTON_NEGATIVE).setText(i);
				di.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new UpdateClickListener(context, di, updateInfo, downloadTask));
				
				di.setTitle(R.string.dialog_update_title);
				// Must run after the download starts, swapping the update text for the label,
				// percentage and progress bar.
				uiLogic(uiUpdate);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(force ? false : true);
		dialog.setCancelable(force ? false : true);
		return dialog;
	}
	
	private static void requestSuccess(Context context, UpdateListener callBack, int statusCode, byte[] responseBody){
		try {
			// A 204 status or an empty body produces no callback and no preference writes, so the
			// listener never hears back in that case.
			if(statusCode != 204 && responseBody != null){
				String responseStr = new String(responseBody);
				PullParseXML parseXml = new PullParseXML(responseStr);
				String apkUrl = parseXml.pullXMLtoString("downUrl");
				String versionName = parseXml.pullXMLtoString("newVer");
				String content = parseXml.pullXMLtoString("updateInfo");
				// A missing or non-numeric updateInterval throws here. The catch below only logs
				// it, so the listener gets no result and the preferences stay unchanged.
				Integer updateInterval = Integer.valueOf(parseXml.pullXMLtoString("updateInterval"));
				String resultText = parseXml.pullXMLtoString("responseCode");
				String resultMessage = parseXml.pullXMLtoString("resultMessage");
				LogUtil.e("resultText==" + resultText);
				// Any response code other than the three known strings is treated as NO_UPDATE.
				int resultCode = UpdateManager.NO_UPDATE;
				if("NOT_NEW_VER".equals(resultText)){//不更新
					resultCode = UpdateManager.NO_UPDATE;
				}else if("HINT_NEW_VER".equals(resultText)){//可以更新
					resultCode = UpdateManager.HAS_UPDATE;
				}else if("FORCE_NEW_VER".equals(resultText)){//强制更新
					resultCode = UpdateManager.FORCE_UPDATE;
				}
				
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.apkUrl = apkUrl;
				updateInfo.updateInfo = content;
				updateInfo.versionName = versionName;
				updateInfo.resultMessage = resultMessage;
				updateInfo.updateCode = resultCode;
				updateInfo.updateInterval = updateInterval;
				boolean force = (updateInfo.updateCode == UpdateManager.FORCE_UPDATE);
				// Storing the forced flag makes the next checkUpdate ignore the interval until a
				// later reply clears it.
				SharedPreferencesUtils.putBoolean(context, PREF_FORCEUPDATE, force);
				SharedPreferencesUtils.putLong(context, PREF_LASTCHECKED, System.currentTimeMillis());
				SharedPreferencesUtils.putInt(context, PREF_INTERVAL, updateInfo.updateInterval);
				callBack.onResult(resultCode == UpdateManager.FORCE_UPDATE, resultCode, updateInfo);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
	
	/**
	 * Builds a requestData/serviceType/serviceParameters XML document carrying the OS type and
	 * version. It is Base64-encoded without line breaks into the requestData query parameter. If
	 * serializing throws, an empty string is returned and the request goes out with no parameters.
	 */
	private static String getRequestData(String versionName){
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(stringWriter);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "requestData");
			
			serializer.startTag(null, "serviceType");
			serializer.text("getNewVerInfo");
			serializer.endTag(null, "serviceType");
			
			serializer.startTag(null, "serviceParameters");
			
			serializer.startTag(null, "OSType");
			serializer.text("android");//版本类型
			serializer.endTag(null, "OSType");
			
			serializer.startTag(null, "verInfo");
			serializer.text(versionName);//版本号
			serializer.endTag(null, "verInfo");
			
			serializer.endTag(null, "serviceParameters");
			
			serializer.endTag(null, "requestData");
			serializer.endDocument();
			stringWriter.flush() ;
			stringWriter.close();
			return "version=2.0&cryptoType=&encryptKey=&requestData=" + WSHerlper.passBase64(stringWriter.toString()) + "&salt=&signType=&sign=";
		} catch (Exception e) {
		}
		return "";
	}
	
	private static String getVersionName(Context context, String packageName){
		
		String version = null;
		try {
			// A null package name falls back to the app's own package.
			String pName = packageName == null ? context.getPackageName() : packageName;
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(pName, 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.getMessage());
		}
		return version;
	}
	
	/**
	 * Accepts the downloaded file only if it parses as a package with this app's package name and
	 * carries a non-empty signature array equal, element by element, to the installed app's
	 * signatures. Any exception yields false.
	 */
	private static boolean isSignedLikeInstalledApp(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Switches the dialog body from the release notes to the progress views.
	 */
	private static void uiLogic(UiUpdate uiUpdate) {
		uiUpdate.labelText.setText(R.string.dialog_update_message);
		uiUpdate.updateProgress.setVisibility(View.VISIBLE);
		uiUpdate.updateProgressBar.setVisibility(View.VISIBLE);
		uiUpdate.labelText.setVisibility(View.VISIBLE);
		uiUpdate.messgeText.setVisibility(View.GONE);
	}
	
	private static class DownloadCallback implements AsyncHttpUtil.DownloadProcessCallback{
		private Context mContext;
		private AlertDialog mDialog;
		private String mSavePath;
		private UiUpdate mUiUpdate;
		
		public DownloadCallback(Context context, AlertDialog di, String savePath, UiUpdate uiUpdate) {
			mContext = context;
			mDialog = di;
			mSavePath = savePath;
			mUiUpdate = uiUpdate;
		}

		@Override
		public void onSuccess() {
			File apkFile = new File(mSavePath);
			// A package that fails the signature check is deleted and a toast is shown. The dialog
			// is left open with its showing flag still cleared.
			if (!isSignedLikeInstalledApp(mContext, mSavePath)) {
				apkFile.delete();
				Toast.makeText(mContext, R.string.dialog_update_timeout, Toast.LENGTH_LONG).show();
				return;
			}
			// Restores the showing flag first, because dismiss would otherwise treat the dialog as
			// already hidden.
			UpdateManager.distoryDialog(mDialog);
			mDialog.dismiss();
			AppUtils.install(mContext, apkFile);
		}

		@Override
		public void onFailure(IOException e) {
			Toast.makeText(mContext, R.string.dialog_update_timeout, Toast.LENGTH_LONG).show();
		}

		@Override
		public boolean onUpdate(int curSize, int count) {
			mUiUpdate.updateProgressBar.setMax(count);
			mUiUpdate.updateProgressBar.setProgress(curSize);
			// The percentage is the current size divided by one hundredth of the total. For
			// 2,000,000 total bytes and 500,000 received, onept is 20,000, giving 25%. Once
			// complete it is shown as exactly 100.
			int onept = count / 100;
			int i = (curSize == count) ? 100 : curSize / onept;
			mUiUpdate.updateProgress.setText(i + "%");
			return true;
		}
		
	}
	
	private static class UpdateClickListener implements View.OnClickListener{
		private Context mContext;
		private AlertDialog mDialog;
		private UpdateInfo mUpdateInfo;
		private AsyncTask<String, Object, Void> mTask;
		
		public UpdateClickListener(Context context, AlertDialog di,
				UpdateInfo updateInfo, AsyncTask<String, Object, Void> downloadTask) {
			mContext = context;
			mDialog = di;
			mUpdateInfo = updateInfo;
			mTask = downloadTask;
		}

		@Override
		public void onClick(View v) {
			// Restores the showing flag so the following dismiss actually closes the dialog.
			distoryDialog(mDialog);
			
			mDialog.dismiss();
			// For a forced update, the download is cancelled, the activity is finished and the
			// process is killed. This casts the context to Activity. For an optional update, the
			// dialog only closes and the download keeps running.
			if(mUpdateInfo.updateCode == UpdateManager.FORCE_UPDATE){
				mTask.cancel(true);
				((Activity) mContext).finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
		}
	}
	
	private static void keepDialog(DialogInterface dialog)
    {
		try {
			// Reads the private mShowing field declared on the superclass of the dialog's runtime
			// class. Any reflection failure is only logged, and the dialog then behaves normally.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
	        field.set(dialog, false);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
    }

    private static void distoryDialog(DialogInterface dialog)
    {
    	try {
    		Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
    		field.setAccessible(true);
    		field.set(dialog, true);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
    }
}
