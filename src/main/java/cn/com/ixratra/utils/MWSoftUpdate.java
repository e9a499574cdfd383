/*
 * Checks a server for a newer build of the app, asks the user, downloads the package and opens the
 * system installer. The constructor starts UpdateCheckTask at once; its onPostExecute stores the
 * parsed UpdateInfo and, if canUpdate finds it newer than the installed version, opens a chain of
 * dialogs (an optional settings prompt, then the non-Wi-Fi prompt) that ends in download.
 * DownloadTask saves the file, stores the resulting PkgInfo in mPkgInfo and calls install, which
 * first checks the file's version against the announced one. mUpdateInfo and mPkgInfo are shared
 * state set by the two tasks on the UI thread.
 */
package cn.com.ixratra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import cn.com.ixratra.R;
import cn.com.ixratra.ui.MWHint;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MWSoftUpdate {
	protected Context mContext;
	/**
	 * When true, a hint is also shown if the server version is not newer; otherwise that case
	 * stays silent.
	 */
	protected boolean mIsShowNoUpdateHint;
    protected PkgInfo mPkgInfo = new PkgInfo();
    protected UpdateInfo mUpdateInfo;
    protected DownloadTask mDownloadTask;
    
	/**
	 * The check runs asynchronously, so this returns before any dialog appears; url must answer
	 * with JSON holding ver, name, desc and url fields.
	 */
	public MWSoftUpdate (Context context, String url, boolean isShowNoUpdateHint) throws Exception{
		mContext = context;
		mIsShowNoUpdateHint = isShowNoUpdateHint;
		new UpdateCheckTask().execute(url);
	}
	
	public void showUpdateInfoDialog () {
		// Valid only after mUpdateInfo has been set, since it reads its version and description.
		String title = String.format(MWPublic.getResStr(R.string.discover_new_ver), mUpdateInfo.getVerStr());
		new AlertDialog.Builder(mContext)
		   .setTitle(title)
		   .setMessage(mUpdateInfo.getDesc())		                             
		   .setPositiveButton(R.string.update, 
			   new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int whichButton) {				    	   
				        // When MWPublic.isUnableInstallApk reports true, the settings prompt comes
				        // first and its positive button continues to the same non-Wi-Fi prompt.
				        if (MWPublic.isUnableInstallApk()){
							showInstallUnbaleDialog(mContext, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog,
									   int which) {
								   showNonWifDialog();	
							   }});
						}
						else{
							showNonWifDialog();	
						}
				    }
			   }
		   )
		   .setNegativeButton(R.string.cancel, 
			   new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int whichButton) {
			    	   dialog.cancel();
			        }
		        }
	       )
		   .show();
	}
	
	public void showNonWifDialog(){
		MWPublic.showNonWifiDialog(mContext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				download ();
			}
		});
	}
	
	public void download () {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(mUpdateInfo.getUrl());
	}
	
	public void install () throws Exception {
		// Only a downloaded file whose version matches the announced one goes to the installer;
		// otherwise a hint is shown.
		if (pkgIsExist()) {
			Intent intent = new Intent();
			// NEW_TASK lets startActivity work when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(mPkgInfo.getFile()), "application/vnd.android.package-archive");                                     
			mContext.startActivity(intent);
		}
		else {
			MWHint.show(mContext, R.string.install_ver_is_lower);
		}
	}
	
	
	public void showInstallUnbaleDialog (Context context, final DialogInterface.OnClickListener btnClickListener) {
		new AlertDialog.Builder(context)
		   .setTitle("")
		   .setMessage(R.string.install_is_unable_hint)		                             
		   .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	Intent intent = new Intent();
			    	intent.setAction("android.settings.APPLICATION_SETTINGS");
			    	((Activity) mContext).startActivityForResult(intent, 0);
			    	// The caller's listener runs right after settings are opened, so the flow goes
			    	// on without waiting for the settings screen; the cast above needs mContext to
			    	// be an Activity.
			    	btnClickListener.onClick(dialog, which);
				}
			})
		   .setNegativeButton(R.string.cancel, 
			   new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int whichButton) {
			    	   dialog.cancel();
			        }
		        }
	       )
		   .show();
	}

    public boolean pkgIsExist () throws Exception {
    	boolean r;
    	long  newVer = mUpdateInfo.getVer();    	
    	// Requires newVer above 100, the value getLongTypeVer returns on a parse failure, and an
    	// exact match with the version MWApk reads from the file; e.g. announced "1.2.5" gives 125
    	// and passes only if the file also reports 125.
    	r = newVer > 100 && newVer == new MWApk(mContext, mPkgInfo.getFilePath()).getLongTypeVer();
    	
    	return r;
    }
    
    public boolean canUpdate () {
    	boolean r;
    	long newVer;
    
    	r = false;
    	try {
    		newVer = new MWSoft(mContext).getLongTypeVer();
        	// E.g. server "1.2.5" (125) against installed "1.2.4" (124) gives true; any exception,
        	// such as a failed package lookup, leaves false.
        	r = mUpdateInfo.getVer() > newVer;
		} catch (Exception e) {
		}
    	
    	return r;
    }
    
    @Instrumented
    class UpdateCheckTask extends AsyncTask<String, Integer, UpdateInfo> {
		@Override
		protected UpdateInfo doInBackground(String... url) {
			UpdateInfo r;
			String json;
			
			r = null;
			
			try {
				// A non-200 reply yields an empty string, which JSONObject rejects; that and any
				// network or parse error leave r null.
				json = getDataFromServer(url[0]);
				r = new UpdateInfo(new JSONObject(json));
			} catch (Exception e) {
			}
			
			return r;
		}

		@Override
		protected void onPostExecute(UpdateInfo r) {
			// A null result shows nothing, even when mIsShowNoUpdateHint is true.
			if (r != null) {
				mUpdateInfo = r;
				if(!canUpdate()){
					if (mIsShowNoUpdateHint)
						MWHint.show(mContext, R.string.no_update);
				}
				else{
					showUpdateInfoDialog();
				}
			}
		}
		
		protected String getDataFromServer (String url) throws Exception {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse;
			String r = "";

			if (httpClient instanceof HttpClient)
				httpResponse = HttpInstrumentation.execute(httpClient, httpGet);
			else
				httpResponse = httpClient.execute(httpGet);
			
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				// The body is decoded as GB2312.
				r = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
			}
			
			return r;
		}
	}
    
    @Instrumented
    class DownloadTask extends AsyncTask < String, Integer, PkgInfo > { 
        ProgressDialog mPrgDlg; 
        MWSDCard mSDCard;
        String mError = "";
        
        /**
         * Runs on the UI thread before doInBackground, so mSDCard and the dialog exist before the
         * download starts.
         */
        protected void onPreExecute() {
        	mSDCard = new MWSDCard();
        	mPrgDlg = new ProgressDialog(mContext);  
	        mPrgDlg.setTitle(R.string.downloading);
	        mPrgDlg.setMessage(MWPublic.getResStr(R.string.please_waiting));
	        mPrgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mPrgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
		          public void onCancel(DialogInterface dialog) {
		        	  // Cancelling the dialog, by back key or its button, cancels the task, which
		        	  // the read loop checks between 128-byte reads.
		        	  cancel(true);
		          }
		      });
	        mPrgDlg.setButton(MWPublic.getResStr(R.string.cancel), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			        dialog.cancel();
			      }
			    });
	        mPrgDlg.show();	         
        }
           
        protected PkgInfo doInBackground(String... urlArray) { 
        	String url;
        	URL netUrl;
        	InputStream is = null;
        	byte[] buf;
        	FileOutputStream os = null;	
        	MWFile tmpFile;
        	PkgInfo r = new PkgInfo();
        	int len;
                
        	url = urlArray[0];

        	try {
        		is = null;
        		netUrl = new URL(url);
        		if (netUrl instanceof URL)
        			is  = HttpInstrumentation.openStream(netUrl);
        		else
        			is = netUrl.openStream();
                
        		// The file name is the URL's last path segment, e.g. ".../app.apk" gives
        		// "app.apk".
        		r.setFileName(url.substring(url.lastIndexOf("/") + 1));
        		// SD卡剩余空间不足10M时保存到内部存储
        		if (mSDCard.getAvailableSpace() < 10240)
        			tmpFile = new MWFile(r.getFileName());        			
        		else
        			tmpFile = new MWFile(r.getSDCardSavePath(), r.getFileName());
        		
        		// A missing card makes getAvailableSpace return -1, which also takes the
        		// internal-storage branch.
        		os = tmpFile.getOutputStream();
        		        		
                buf = new byte[128];
                while (!isCancelled() && (len=is.read(buf)) > 0)  {
                	os.write(buf, 0, len);
                };
                
                // When cancelled mid-copy, the partial file is still closed and recorded in r.
                os.flush();
                os.close();
                is.close();
                
                r.setFile(tmpFile.getFile());
                r.setFilePath(tmpFile.getFilePath());
        	} 
        	catch (Exception e) {
        		// On any failure r is null and mError carries the message that onPostExecute
        		// shows.
        		r = null;				
				mError = MWPublic.getResStr(R.string.download_error);
			} 
        	finally {
        		try { if (os != null) os.close(); } catch (Exception e) {}
        		try { if (is != null) is.close(); } catch (Exception e) {}
        	}
        	
            return r; 
        } 

        protected void onPostExecute(PkgInfo result) { 
        	// A non-empty mError means the download failed, so the dialog is cancelled and the
        	// hint shown instead of installing.
        	if(mError.length()>0){
        		mPrgDlg.cancel();
        		MWHint.show(mContext, mError);
        	}
        	else{
	        	if (result != null) {
	        		mPkgInfo = result;
	        		mPrgDlg.dismiss();
	        		// The result is stored even when cancelled, but install runs only for a
	        		// download that was not cancelled.
	        		if (!isCancelled()) {
	        			try {
		        			install ();
						} catch (Exception e) {
							MWHint.show(mContext, R.string.install_error);
						}
	        		}
	        	}
        	}
       }  
   }  
}
