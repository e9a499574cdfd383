/*
 * Wraps one shared AsyncHttpClient for GET and POST requests, and offers a blocking file download
 * plus an AsyncTask wrapper for it. get and post accept only network URLs; for any other URL they
 * report failure straight to the handler with status -1 and send nothing. downloadFile streams the
 * response body to savePath, reports through DownloadProcessCallback and deletes the file unless
 * the transfer finished. DownloadTask runs that download on a background thread and relays
 * progress to the caller once a second on the main thread, with failure and success going through
 * publishProgress.
 */
package cn.com.ixratra.sepreader.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import cn.com.ixratra.sepreader.http.LogUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public class AsyncHttpUtil {
	private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2+/GameHacker 2; zh-cn)";
	
	/**
	 * Created once in the static block with the fixed user agent and a 10 second timeout, and
	 * shared by every get and post.
	 */
	private static AsyncHttpClient sAsyncHttpClient;
	
	/**
	 * Mode codes sent as the first progress value so onProgressUpdate can tell loading, failure
	 * and success apart.
	 */
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;
	
	static {
		sAsyncHttpClient = new AsyncHttpClient();
		sAsyncHttpClient.setUserAgent(USER_AGENT);
		sAsyncHttpClient.setTimeout(10000);
	}
	
	private static void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Runs on the calling thread until the transfer ends. Only a 200 response is read; any other
	 * code, including a redirect the connection does not follow itself, throws and reaches
	 * onFailure. If onUpdate returns false, the transfer stops, neither onFailure nor onSuccess is
	 * called, and the partial file is deleted.
	 */
	public static void downloadFile(final String uri, String savePath, DownloadProcessCallback callback) {
		HttpURLConnection conn = null;
		InputStream netIS = null;
		FileOutputStream fos = null;
		
		int currSize = 0;
		int readSize = 0;
		int readLenth = 0;
		boolean isSuccess = false;
		boolean isbreak = false;
		File tempFile;

		// Creates missing parent directories so the FileOutputStream can open savePath.
		File dir = new File(savePath).getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(url);
			conn.setRequestProperty("User-Agent", USER_AGENT);
			if (currSize > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + currSize + "-");
			}
			// HttpURLConnection gives -1 when the length is unknown, and that -1 is passed to
			// onUpdate unchanged as the total.
			readLenth = conn.getContentLength();
			int responseCode = conn.getResponseCode();
            switch (responseCode) {
			case HttpURLConnection.HTTP_OK: // 200
				break;
			case HttpURLConnection.HTTP_CREATED: // 201
			case HttpURLConnection.HTTP_ACCEPTED: // 202
			case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: // 203
			case HttpURLConnection.HTTP_MOVED_PERM: // 301
			case HttpURLConnection.HTTP_MOVED_TEMP: // 302
			case HttpURLConnection.HTTP_SEE_OTHER: // 303
			case HttpURLConnection.HTTP_BAD_REQUEST: // 400
			case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
			case HttpURLConnection.HTTP_PAYMENT_REQUIRED: //402
			case HttpURLConnection.HTTP_FORBIDDEN: // 403
			case HttpURLConnection.HTTP_NOT_FOUND: // 404
			case HttpURLConnection.HTTP_BAD_METHOD: // 405
			case HttpURLConnection.HTTP_NOT_ACCEPTABLE: // 406
			case HttpURLConnection.HTTP_PROXY_AUTH: // 407
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT: // 408
			case HttpURLConnection.HTTP_CONFLICT: // 409
			case HttpURLConnection.HTTP_GONE: // 410
			case HttpURLConnection.HTTP_LENGTH_REQUIRED: // 411
			case HttpURLConnection.HTTP_PRECON_FAILED: // 412
			case HttpURLConnection.HTTP_ENTITY_TOO_LARGE: // 413
			case HttpURLConnection.HTTP_REQ_TOO_LONG: // 414
			case HttpURLConnection.HTTP_UNSUPPORTED_TYPE: // 415
			case HttpURLConnection.HTTP_INTERNAL_ERROR: // 500
			case HttpURLConnection.HTTP_NOT_IMPLEMENTED: // 501
			case HttpURLConnection.HTTP_BAD_GATEWAY: // 502
			case HttpURLConnection.HTTP_UNAVAILABLE: // 503
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: // 504
			case HttpURLConnection.HTTP_VERSION: // 505
			default:
				throw new IOException("error download file ~! code:" + conn.getResponseCode());
			}
            netIS = conn.getInputStream();
			fos = new FileOutputStream(savePath, false);  
			byte[] bs = new byte[1024 * 4];
			// currSize adds up the bytes written; three full 4096-byte reads give 12288.
			while ((readSize = netIS.read(bs)) > 0) {
				fos.write(bs, 0, readSize);
				currSize += readSize;
				if (callback != null && !callback.onUpdate(currSize, readLenth)) {
					isbreak = true;
					break;
				}
			}
			fos.flush();
			isSuccess = isbreak ? false : true;
		} catch (IOException e) {
			if (callback != null) {
				callback.onFailure(e);
			}
		} finally {
			// The connection and streams are closed in every outcome, so the file is no longer
			// open when it is deleted.
			if (conn != null) {
				conn.disconnect();
			}
			closeStream(netIS);
			closeStream(fos);
			
			// 未完整下载时删除残留文件
			if (!isSuccess) {
				tempFile = new File(savePath);
				tempFile.delete();
			}
		}
		
		// onSuccess runs only after fos is flushed and closed, so the file is complete when the
		// callback sees it.
		if (callback != null && isSuccess) {
			callback.onSuccess();
		}
	}
	
	/**
	 * Calling cancel on the returned task makes the next onUpdate return false, which ends the
	 * download.
	 */
	public static AsyncTask<String, Object, Void> downloadFileAsync(String uri, String savePath, DownloadProcessCallback callback) {
		DownloadTask task = new DownloadTask(callback);
		task.execute(uri, savePath);
		return task;
	}
	
	private static class DownloadTask extends AsyncTask<String, Object, Void> {
		/**
		 * The download thread writes these values and the main-thread poller reads them; mCount
		 * stays 4096 until the first update.
		 */
		private int mCurrent = 0;
		private int mCount = 4096;
		Handler mHandler = new Handler(Looper.getMainLooper());
		
		private DownloadProcessCallback mCallback;
		/**
		 * Progress is only stored here, and cancellation is returned as false. Failure and success
		 * go through publishProgress so the caller's callback receives them on the main thread.
		 */
		DownloadProcessCallback internalCallback = new DownloadProcessCallback() {
			@Override
			public boolean onUpdate(final int currSize, final int fileSize) {
				DownloadTask.this.mCurrent = currSize;
				DownloadTask.this.mCount = fileSize;
				return !DownloadTask.this.isCancelled();
			}

			@Override
			public void onFailure(IOException e) {
				DownloadTask.this.publishProgress(UPDATE_FAILURE, e);
			}
			
			@Override
			public void onSuccess() {
				DownloadTask.this.publishProgress(UPDATE_SUCCESS);
			}
			
		};
		
		public DownloadTask(DownloadProcessCallback callback) {
			this.mCallback = callback; 
		}
		
		@Override
		protected Void doInBackground(String... params) {
			String uri = params[0];
			String savePath = params[1];
			// 每秒在主线程上报一次下载进度，直到任务取消或结束
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (!isCancelled() && getStatus() != AsyncTask.Status.FINISHED) {
						mHandler.postDelayed(this, 1 * 1000);
					} else {
						mHandler.removeCallbacks(this);
					}
					// The poller calls this directly on the main looper rather than through
					// publishProgress, and still sends one report on the run that stops
					// rescheduling.
					DownloadTask.this.onProgressUpdate(UPDATE_LOADING, mCurrent, mCount);
				}
			});
			// Blocks this background thread for the whole transfer; results reach the caller only
			// through the callbacks.
			downloadFile(uri, savePath, this.internalCallback);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			// The mode arrives as an Object and is read back through its string form.
			int mode = Integer.valueOf(String.valueOf(values[0]));
			switch (mode) {
			case UPDATE_FAILURE:
				if (this.mCallback != null) {
					this.mCallback.onFailure((IOException) values[1]);
				}
				break;
			case UPDATE_LOADING:
				if (this.mCallback != null) {
					this.mCallback.onUpdate(Integer.valueOf(String.valueOf(values[1])), Integer.valueOf(String.valueOf(values[2])));
				}
				break;
			case UPDATE_SUCCESS:
				if (this.mCallback != null) {
					this.mCallback.onSuccess();
				}
				break;
			}
		}
	}

	/**
	 * Returns null when url is not a network URL.
	 */
	public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler response) {
		return get(url, params, response, false);
	}
	
	/**
	 * With sync true, the handler runs its callbacks on the request thread instead of posting them
	 * to a Looper.
	 */
	public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler response, boolean sync) {
		RequestHandle handle = null;
		if (URLUtil.isNetworkUrl(url)) {
			if (response != null) {
				response.setUseSynchronousMode(sync);
			}
			handle = sAsyncHttpClient.get(url, params, response);
		} else {
			if (response != null) {
				response.onFailure(-1, null, null, new IllegalArgumentException("invalid url address."));
			}
		}
		return handle;
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler response) {
		post(url, params, response, false);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler response, boolean sync) {
		if (URLUtil.isNetworkUrl(url)) {
			if (response != null) {
				response.setUseSynchronousMode(sync);
			}
			sAsyncHttpClient.post(url, params, response);
		} else {
			if (response != null) {
				response.onFailure(-1, null, null, new IllegalArgumentException("invalid url address."));
			}
		}
	}
	
	/**
	 * onUpdate returns whether to continue; false stops downloadFile's read loop.
	 */
	public interface DownloadProcessCallback {
		boolean onUpdate(int currSize, int fileSize);
		void onFailure(IOException e);
		void onSuccess();
	}
}
