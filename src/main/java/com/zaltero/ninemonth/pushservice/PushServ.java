/*
 * A started service that, on each start command, runs an AsyncTask to fetch one push message and
 * show it. The task reads the user ID and the last query time from the "log" preferences and
 * collects device details through AppUpdate. It then asks RequestData for a message off the main
 * thread. onPostExecute runs on the main thread and turns a text or picture message into a
 * notification whose tap opens a fixed web page. It then saves today's date as lastQueryTime for
 * the next request.
 */
package com.zaltero.ninemonth.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.JoyReading.R;
import com.zaltero.ninemonth.AppUpdate;
import com.zaltero.ninemonth.AppUpdateData;
import com.zaltero.ninemonth.po.PutMessage;
import com.zaltero.ninemonth.userinfo.services.RequestData;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**Push Service*/
public class PushServ extends Service{
	
	/**Sends the user and device data (userID, deviceType, deviceID, OSType, appVersion, lastQueryTime)
	 * to the server and shows the returned message as a notification.
	 * MessageType: textMessage (text message) or pictureMessage (picture message)*/
		
		@Override
		public void onCreate(){
			super.onCreate();
			System.out.println("pushservices is onCreate()===");
		}
		
		/**issue push application service*/
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			System.out.println("pushservices is onStartCommand()===");				
			// Every start command builds a new AppUpdate and launches a new task, so repeated
			// starts send repeated requests; the return value is whatever the base Service gives.
			AppUpdate appUpdate = new AppUpdate(this);
			new GetPushTaskstart().execute(appUpdate); //Send the request application push
			return(super.onStartCommand(intent, flags, startId));
		}


		@Override
		public IBinder onBind(Intent intent) {
			System.out.println("pushservices is onBind()===");
			// Returning null means clients cannot bind, so the service is used only through start
			// commands.
			return null;
		}
		
		
		/**Asynchronous request data*/
		class GetPushTaskstart extends AsyncTask<AppUpdate, Void,  PutMessage>{

			@Override
			protected PutMessage doInBackground(AppUpdate... params) {
				// Missing keys come back as empty strings, and these are sent unchanged in the
				// request map.
				SharedPreferences pref = getSharedPreferences("log",MODE_PRIVATE);
				String userid = pref.getString("userid", "");
				String lastQueryTime = pref.getString("lastQueryTime", "");
				
				AppUpdateData aup = null;
				try {
					aup = params[0].getDeviceInfo(false);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				Map<String,String> xmlcreate = new HashMap<String,String>();					
				xmlcreate.put("userID", userid);								
				xmlcreate.put("deviceType", aup.DeviceType);
				xmlcreate.put("deviceID", aup.DeviceID);
				xmlcreate.put("OSType", "android");				
				xmlcreate.put("appVersion", aup.CurAppVersion);
				xmlcreate.put("lastQueryTime", lastQueryTime);
				
				// This runs on the task's worker thread, so the network request stays off the main
				// thread; its result is handed to onPostExecute.
				PutMessage putmessage = RequestData.getInstance().getputMessage(xmlcreate); //Obtain application push messages
				
				System.out.println("message=="+putmessage);
				return putmessage;
				
			}

			@Override
			protected void onPostExecute(PutMessage result) {
				// No message received
				if (result == null || result.getMessageType() == null) {
					// Nothing is shown and lastQueryTime is left as it was, so the next request
					// sends the same time again.
					return;
				}
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The time argument is 10000 ms, ten seconds ahead of now; the icon and ticker
				// text are the same for both message types.
				Notification notification = new Notification(R.drawable.yue_android_24, "9月读书",System.currentTimeMillis() + 10000);
				
				//Information in accordance with the push acquisition
				if(result.getMessageType().equals("textMessage")){
					Context context = getApplicationContext();
					CharSequence contentTitle = "9月读书";
					CharSequence contentText = result.getMessageContent();
					
					//Open the link in the browser
					Intent notificationIntent1 = new Intent();
					notificationIntent1.setAction(Intent.ACTION_VIEW);
					notificationIntent1.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri blogUri1 = Uri.parse("http://www.baidu.com");
					notificationIntent1.setData(blogUri1);
					PendingIntent contentIntent1 = PendingIntent.getActivity(PushServ.this, 0,notificationIntent1, 0);
					notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent1);
		            // Text messages use id 1 and picture messages id 3, so a new message replaces
		            // the last one of its type, while one of each can be shown together.
		            nm.notify(1, notification);
				}else if(result.getMessageType().equals("pictureMessage")){
					RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notifiystatusbar);
					// The image is a bundled drawable rather than anything from the message, and
					// the message content is not read for this type.
					contentViews.setImageViewResource(R.id.notifiystatusbarview, R.drawable.welcome);
					notification.contentView = contentViews;
					
					//Open the link in the browser
					Intent notificationIntent1 = new Intent();
					notificationIntent1.setAction(Intent.ACTION_VIEW);
					notificationIntent1.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri blogUri1 = Uri.parse("http://www.baidu.com");
					notificationIntent1.setData(blogUri1);
					PendingIntent contentIntent1 = PendingIntent.getActivity(PushServ.this, 0,notificationIntent1, 0);		

					notification.contentIntent = contentIntent1;
					nm.notify(3, notification);
				}
				
				//The successful completion of the request stores the latest time
				Date date = new Date();//get currentDateTime
		        // Only year, month and day are kept. This line is reached for any non-null type,
		        // even one matching neither branch, so an unknown type still advances
		        // lastQueryTime without showing anything.
		        String stringdate = new SimpleDateFormat("yyyy-MM-dd").format(date);
				SharedPreferences pref = getSharedPreferences("log",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("lastQueryTime", stringdate);
				// commit writes synchronously, so the new value is on disk before the task
				// finishes.
				editor.commit();
				
				System.out.println("push get result is over");
			}
			
		}

}
