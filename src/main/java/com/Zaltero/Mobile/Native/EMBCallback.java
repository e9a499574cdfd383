/*
 * Bridges calls that arrive through FnCallback to Java listeners the app supplies. Building an
 * EMBCallback creates a private Callback, which registers itself with FnCallback. Each incoming
 * call goes to the font listener or to one of three optional listeners: form filling, form
 * JavaScript and DRM. When the needed optional listener is unset, the call returns 0 or null.
 * isPauseNow is answered locally by a time throttle, and DRM_SendAndReceiver makes its own HTTP
 * POST, keeping server cookies in a store that all instances share.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class EMBCallback extends AbsEMB {

	private Callback mCallback;

	public EMBCallback() {
		// The Callback constructor registers the new object with FnCallback, so this registration
		// happens as a side effect of creating an EMBCallback.
		mCallback = new Callback();
	}

	/**
	 * Each Callback method reads the listener field at the moment it is called, so a setter can
	 * run at any time and a later call replaces the earlier target.
	 */
	public void setIEMBCallback(IEMBCallback listener) {
		this.mListener = listener;
	}

	public void setFormCallback(IFormFillerCallback formLis) {
		mFormLis = formLis;
	}

	/**
	 * This overload is chosen by parameter type, so passing an object that implements both
	 * IFormFillerCallback and IFormJsCallback will not compile unless it is cast to one of them.
	 */
	public void setFormCallback(IFormJsCallback formLis) {
		mFormJsLis = formLis;
	}

	public void setDRMCallback(IDRMCallback drmLis) {
		mDRMLis = drmLis;
	}

	private class Callback implements FnCallback.ICallbackListener {

		public Callback() {
			FnCallback.setmListener(this);
		}

		public String setFontMapper(int charSet) {
			// Forwarded directly to the listener set through setIEMBCallback.
			return mListener.setFontMapper(charSet);
		}

		public int isPauseNow() {

			// Delegates to the outer RandomPause throttle, which returns 1 at most once per
			// PAUSE_TIME window and 0 otherwise.
			return RandomPause();
		}

		public int Filed_browse(int by, int path) {
			// All form methods follow this pattern: with no IFormFillerCallback set, methods that
			// return a value yield 0 (or null for objects), and void methods do nothing.
			return mFormLis != null ? mFormLis.Filed_browse(by, path) : 0;
		}

		public int outputLogMsg(byte[] bytes) {
			return mFormLis != null ? mFormLis.outputLogMsg(bytes) : 0;
		}

		public void Release() {
			if (mFormLis != null) {
				mFormLis.Release();
			}
		}

		public void FFI_OnChange() {

			if (mFormLis != null) {
				mFormLis.FFI_OnChange();
			}
		}

		public int FFI_SetTimer(int idEvent) {

			return mFormLis != null ? mFormLis.FFI_SetTimer(idEvent) : 0;
		}

		public int FFI_GetPage(int pDocument, int nPageIndex) {

			return mFormLis != null ? mFormLis.FFI_GetPage(pDocument, nPageIndex) : 0;
		}

		public int FFI_GetCurrentPage(int pDocument) {

			return mFormLis != null ? mFormLis.FFI_GetCurrentPage(pDocument) : 0;
		}

		public int FFI_GetRotation(int pPage) {

			return mFormLis != null ? mFormLis.FFI_GetRotation(pPage) : 0;
		}

		public void FFI_ExecuteNamedAction(String namedAction) {

			if (mFormLis != null) {
				mFormLis.FFI_ExecuteNamedAction(namedAction);
			}
		}

		public void FFI_OnSetFieldInputFocus(int field_widget_id,
				String field_text, int cursorPos) {

			if (mFormLis != null) {
				mFormLis.FFI_OnSetFieldInputFocus(field_widget_id, field_text, cursorPos);
			}
		}

		public void FFI_KillTimer(int nTimerID) {

			if (mFormLis != null) {
				mFormLis.FFI_KillTimer(nTimerID);
			}
		}

		public FnTime FFI_GetLocalTime() {
			return mFormLis != null ? mFormLis.FFI_GetLocalTime() : null;
		}

		public void FFI_OutputSelectedRect(int field_widget_id, double dleft,
				double dtop, double dright, double dbottom) {

			if (mFormLis != null) {
				mFormLis.FFI_OutputSelectedRect(field_widget_id, dleft, dtop, dright, dbottom);
			}
		}

		public void FFI_Invalidate(int field_widget_id, double dleft,
				double dtop, double dright, double dbottom) {

			if (mFormLis != null) {
				mFormLis.FFI_Invalidate(field_widget_id, dleft, dtop, dright, dbottom);
			}
		}

		public void FFI_SetCursor(int cursor_code) {

			if (mFormLis != null) {
				mFormLis.FFI_SetCursor(cursor_code);
			}
		}

		public void LogMsg(String msg) {

			if (mFormLis != null) {
				mFormLis.LogMsg(msg);
			}
		}
		
		public String Doc_getFilePath(int document, int type){

			// Returns null when no IFormJsCallback is set.
			return mFormJsLis != null ? mFormJsLis.Doc_getFilePath() : null;
		}
		
		public void Doc_mail(int document, int toUI, int bUI, String cTo, 
				String cSubject, String cCc, String cBcc, String cMsg){
			
			if (mFormJsLis != null) {
				mFormJsLis.Doc_mail(document, toUI, bUI, cTo, cSubject, cCc, cBcc, cMsg);
			}
		}
		
		public void Doc_print(int document, int start, int end, int silent, 
				int shrinkToFit, int printAsImage, int reverse, int annotations){
			
			if (mFormJsLis != null) {
				mFormJsLis.Doc_print(document, start, end, silent, 
						shrinkToFit, printAsImage, reverse, annotations);
			}
		}

		public void Doc_submitForm(int document, int buffer, String URL){

			if (mFormJsLis != null) {
				mFormJsLis.Doc_submitForm(document, buffer, URL);
			}
		}

		public int app_alert(String cMsg, String cTitle, int nType, int nIcon){
			
			return mFormJsLis != null ? mFormJsLis.app_alert(cMsg, cTitle, nType, nIcon) : 0;
		}
		
		public void app_beep(int nType){
			
			if (mFormJsLis != null) {
				mFormJsLis.app_beep(nType);
			}
		}
		
		public int app_response(String cQuestion, String cTitle, String cDefault){
			
			return mFormJsLis != null ? mFormJsLis.app_response(cQuestion, cTitle, cDefault) : 0;
		}
		
		public int DRM_ErrorHandle(int errorcode){
			
			if (mDRMLis != null) {
				mDRMLis.DRM_ErrorHandle(errorcode);
			}
			
			// Returns 1 whether or not a DRM listener is set, and the listener's own return value
			// is discarded.
			return 1;
		}
		
		public String DRM_GetAccount(){
			
			return mDRMLis != null ? mDRMLis.DRM_GetAccount() : null;
		}
		
		public String DRM_GetDeviceSN(){
			
			return mDRMLis != null ? mDRMLis.DRM_GetDeviceSN() : null;
		}
		
		public int DRM_GetLimit(String cType, String gatewayUrl, String applyURL){
			
			return mDRMLis != null ? mDRMLis.DRM_GetLimit(cType, gatewayUrl, applyURL) : 0;
		}
		
		public String DRM_GetPassword(){
			
			return mDRMLis != null ? mDRMLis.DRM_GetPassword() : null;
		}
		
		public void DRM_GetRight(int nRight, int oRight){
			
			if (mDRMLis != null) {
				mDRMLis.DRM_GetRight(nRight, oRight);
			}
		}

		public void TimerFunc(int idEvent) {

			if (mFormJsLis != null) {
				mFormJsLis.TimerFunc(idEvent);
			}
		}
		
		public String DRM_SendAndReceiver(String bsSend, String host, String port, String object, String old_session) {
			String bsReturn = null;
			AbstractHttpClient httpClientAbs = null;
			BufferedReader reader = null;
			try {
				// A null bsSend throws here, and the catch block then returns null.
				System.out.println("DRM request length: " + bsSend.length());
				// & and + are escaped because the body is sent form-urlencoded, where & separates
				// fields and + decodes as a space; other characters are sent unchanged.
				bsSend = bsSend.replace("&", "%26");
				bsSend = bsSend.replace("+", "%2B");
				InetAddress addr = InetAddress.getByName(host);
				System.out.println(addr.toString());
				// InetAddress.toString() is "hostname/ip" or "/ip"; keep only the ip part
				int index = addr.toString().substring(1).indexOf("/");
				String url;
				if (index != -1) {
					url = "http://" + addr.toString().substring(host.length()+1) + ":" + port + "/" + object;
				} else {
					url = "http://" + addr.toString().substring(1) + ":" + port + "/" + object;
				}
				System.out.println("url: "+url);
				HttpPost httpPost = new HttpPost(url);
				StringEntity stringEntity = new StringEntity(bsSend);
				httpPost.setEntity(stringEntity);
				httpPost.addHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				httpClientAbs = new DefaultHttpClient();
				// The connect and read timeouts are both 30000 ms, so a stalled server can block
				// the caller for up to about 30 seconds in each phase.
				httpClientAbs.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
				httpClientAbs.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
				// Reusing the stored cookie store carries the session from an earlier successful
				// reply into this request.
				if (mDRMCookiesStore != null) {
					httpClientAbs.setCookieStore(mDRMCookiesStore);
				}
				HttpResponse httpResponse = httpClientAbs.execute(httpPost);
				StringBuilder stringBuilder = new StringBuilder();
				reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				// readLine strips line terminators, so a multi-line body comes back joined without
				// newlines.
				String line = reader.readLine();
				while (line != null) {
					stringBuilder.append(line);
					line = reader.readLine();
				}
				bsReturn = stringBuilder.toString();
				System.out.println("RESULT!!!!!!!\t" + bsReturn);
				// Only a body containing "xml" counts as success: the client's cookies are then
				// saved for the next call, and any other body becomes null.
				if (bsReturn.indexOf("xml") != -1) {
					mDRMCookiesStore = ((AbstractHttpClient) httpClientAbs)
							.getCookieStore();
				} else {
					bsReturn = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				bsReturn = null;
			} finally {
				// Errors on close are ignored, and shutting down the connection manager releases
				// the client built for this call.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				if (httpClientAbs != null) {
					httpClientAbs.getConnectionManager().shutdown();
				}
			}
			return bsReturn;
		}
	};
	
	/**
	 * Returns 1 when more than PAUSE_TIME ms have passed since lastTime and then restarts the
	 * window; otherwise it returns 0, and the first call only starts the clock. Example with
	 * PAUSE_TIME 500: t=0 returns 0, t=600 returns 1 and sets lastTime to 600, t=900 returns 0,
	 * and t=1101 returns 1.
	 */
	public int RandomPause(){
		
		if (lastTime < 0)
			lastTime = System.currentTimeMillis();
		
		int tempi = 0;

		if ((System.currentTimeMillis() - lastTime) > PAUSE_TIME)
			tempi = 1;
		
		int i = tempi;
		if (i > 0) {
			lastTime = System.currentTimeMillis();
		}
		return i;
	}

	public interface IEMBCallback {
		String setFontMapper(int charSet);
	}

	public interface IFormFillerCallback {
		public int FFI_SetTimer(int elapse);

		public int FFI_GetPage(int pDocument, int nPageIndex);

		public int FFI_GetCurrentPage(int pDocument);

		public int FFI_GetRotation(int pPage);

		public void FFI_ExecuteNamedAction(String namedAction);

		public void FFI_OnSetFieldInputFocus(int field_widget_id,
				String field_text, int cursorPos);

		public void FFI_KillTimer(int nTimerID);

		public FnTime FFI_GetLocalTime();

		public void FFI_OutputSelectedRect(int field_widget_id, double dleft,
				double dtop, double dright, double dbottom);

		public void FFI_Invalidate(int field_widget_id, double dleft,
				double dtop, double dright, double dbottom);

		public void FFI_SetCursor(int cursor_code);

		public void FFI_OnChange();

		public void LogMsg(String msg);

		public int outputLogMsg(byte[] bytes);

		public void Release();

		public int Filed_browse(int by, int path);

	}

	public interface IFormJsCallback {
		
		public String Doc_getFilePath();
		
		public void Doc_mail(int document, int toUI, int bUI, String cTo, 
				String cSubject, String cCc, String cBcc, String cMsg);
		
		public void Doc_print(int document, int start, int end, int silent, 
				int shrinkToFit, int printAsImage, int reverse, int annotations);
		
		public void Doc_submitForm(int document, int buffer, String URL);
		
		public int app_alert(String cMsg, String cTitle, int nType, int nIcon);
		
		public int app_beep(int nType);
		
		public int app_response(String cQuestion, String cTitle, String cDefault);
		
		public String Field_browse(String filePath);

		public void TimerFunc(int idEvent);

	}

	public interface IDRMCallback {

		public int DRM_ErrorHandle(int errCode);
		
		public String DRM_GetAccount();
		
		public String DRM_GetDeviceSN();
		
		public int DRM_GetLimit(String cType, String gatewayUrl, String applyURL);
		
		public String DRM_GetPassword();

		public void DRM_GetRight(int nRight, int oRight);

	}

	private IEMBCallback mListener;

	/**
	 * mFormLis, mFormJsLis and mDRMLis stay null until their setters run, and while they are null
	 * Callback falls back to 0 or null.
	 */
	private IFormFillerCallback mFormLis;

	private IFormJsCallback mFormJsLis;

	private IDRMCallback mDRMLis;

	/**
	 * Because it is static, every EMBCallback instance shares these DRM cookies across calls; the
	 * store is replaced only after a reply containing "xml".
	 */
	private static CookieStore mDRMCookiesStore = null;

	private final String mDefaultFontPath = "/system/fonts/DroidSansFallback.ttf";

	/**
	 * -1 means RandomPause has not run yet.
	 */
	private long lastTime = -1;

	/**
	 * Public, static and non-final, so changing it alters the throttle for every instance at once.
	 */
	public static int PAUSE_TIME = 500;
}
