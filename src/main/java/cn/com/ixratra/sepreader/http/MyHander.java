/*
 * Runs on a looper thread and handles messages whose Bundle holds "postData" and "serviceType" and
 * whose obj is a reply Handler. It sends the request to the services URL, retrying up to three
 * times with a one-second pause. It then posts the response text, or the error text, back to that
 * reply handler. GET requests use the shared HttpClient, while updateAvatar and submitComments go
 * by POST through HttpURLConnection.
 */
package cn.com.ixratra.sepreader.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

@Instrumented
public class MyHander extends Handler {

	private static HttpClient httpClientPtr = HttpClientHander1.getHttpClient();

	/**
	 * Counts failed GET attempts, whether a non-200 status or an exception, across every message
	 * this instance handles. It is never reset and is sent along with each reply.
	 */
	private int iTimeoutCount = 0;

	private String postURL = null;

	public MyHander() {
		super();
	}

	public MyHander(Looper looper) {
		super(looper);
	}

	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String postData = b.getString("postData");
		String postURL = MWPublic.getResStr(R.string.servicesURL);
		String serviceType = b.getString("serviceType");
		StringBuffer retXml = new StringBuffer();
		boolean resultIsSucess = true;
		String sendType = "GET";
		if ("updateAvatar".equals(serviceType) || "submitComments".equals(serviceType)) {// 上传头像、提交评论使用POST
			sendType = "POST";
		}
		// retXml is cleared before each try, so only the last attempt's text is returned. A
		// success breaks out before the sleep. The logged count i starts at 0.
		for (int i = 0; i < 3; i++) { // 重发3次
			retXml.setLength(0);
			resultIsSucess = sendToServer(postData, postURL, retXml, sendType);
			if (resultIsSucess)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("MyHander", e.toString());
			}
			Log.e("获取消息失败", "接口类型 : " + serviceType + "  重试次数为：" + i + "次   返回信息： "
					+ retXml.toString());
		}
		// msg.obj must be a Handler, because the reply is posted to it.
		Handler ptr = (Handler) msg.obj;
		Message uimsg = ptr.obtainMessage();
		Bundle resutBuder = new Bundle();
		resutBuder.putString("postData", retXml.toString());
		// After three failures the reply's serviceType becomes "httpResultError", and postData
		// carries the last error text.
		if (!resultIsSucess) {
			serviceType = "httpResultError";
		}
		resutBuder.putString("serviceType", serviceType);
		resutBuder.putInt("iTimeoutCount", iTimeoutCount);
		uimsg.setData(resutBuder);
		uimsg.sendToTarget();
	}

	/**
	 * POST returns straight from sendToHttpURLConnection, with no status check here. For GET, a
	 * 200 appends the body decoded as UTF-8. Any other status, or any exception, adds failure text
	 * and raises iTimeoutCount. A type that is neither GET nor POST leaves httpRes null, so the
	 * call fails inside the catch.
	 */
	private Boolean sendToServer(String postData, String postURL,
			StringBuffer outXml, String type) {
		Boolean returnBool = false;
		HttpResponse httpRes;
		HttpGet getMethod;
		// Appends the data as a query string: base "U" with data "a=1" gives "U?a=1".
		String getURL = postURL + "?" + postData; // get方式
		getMethod = new HttpGet(getURL); // get方式
		try {
			httpRes = null;
			try {
				if ("POST".equals(type)) { // post方式用httpURLConnection
					return sendToHttpURLConnection(postData, postURL, outXml,
							type);
				} else if ("GET".equals(type)) {
					httpRes = HttpInstrumentation.execute(httpClientPtr, getMethod);
				}
				int re = httpRes.getStatusLine().getStatusCode();
				if (re == 200) {
					outXml.append(EntityUtils.toString(httpRes.getEntity(), "UTF-8"));
					returnBool = true;
				} else {
					returnBool = false;
					iTimeoutCount += 1;
					outXml.append("返回失败代码：" + re);
				}
			} catch (Exception e) {
				returnBool = false;
				iTimeoutCount += 1;
				Log.e("sendToServer_error:", e.toString());
				outXml.append(e.toString());
			}
		} finally {
			LogUtil.v("iTimeoutCount:" + iTimeoutCount);
		}
		return returnBool;
	}

	/**
	 * POST writes postData as the body to the bare URL; any other type connects to the URL with
	 * the query appended. Connect and read time out after 15 seconds each. Failures here do not
	 * raise iTimeoutCount.
	 */
	private Boolean sendToHttpURLConnection(String postData, String postURL,
			StringBuffer outXml, String type) {
		Boolean returnBool = false;
		HttpURLConnection urlConnect = null;
		try {
			String getURL = postURL + "?" + postData; // get方式
			URL pathUrl;
			if ("POST".equals(type)) {
				pathUrl = new URL(postURL);
			} else {
				pathUrl = new URL(getURL);
			}
			urlConnect = (HttpURLConnection) HttpInstrumentation
					.openConnection(pathUrl);
			// 设置链接和读取超时 时间
			urlConnect.setConnectTimeout(15000);
			urlConnect.setReadTimeout(15000);
			urlConnect.setDoOutput(true);// 允许写输出
			if ("POST".equals(type)) {
				urlConnect.setRequestMethod("POST");
				// getBytes with no argument encodes in the platform's default charset.
				byte[] bypes = postData.toString().getBytes();
				urlConnect.getOutputStream().write(bypes);
			} else {
				urlConnect.connect();
			}
			InputStreamReader in = new InputStreamReader(
					urlConnect.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			String resultData = "";
			// Lines are joined with no separator, so the line breaks from the response are lost.
			while (((inputLine = buffer.readLine()) != null)) {
				resultData += inputLine;
			}
			outXml.append(resultData);
			in.close();
			urlConnect.disconnect();
			returnBool = true;
		} catch (MalformedURLException e) {
			Log.e("MyHander", e.toString());
			outXml.append(e.toString());
			urlConnect.disconnect();
		} catch (IOException e) {
			Log.e("MyHander", e.toString());
			outXml.append(e.toString());
			urlConnect.disconnect();
		}
		return returnBool;
	}
}
