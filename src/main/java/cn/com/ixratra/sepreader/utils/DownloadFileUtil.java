/*
 * Downloads files on background threads and reports progress to a caller's Handler. Each task
 * lives in a concurrent map under its flag. download registers the task and starts a
 * DownloadThread, which streams the response into savePath and calls sendHanlder for each new
 * percentage and for the final state. sendHanlder records state and progress on the task, deletes
 * the file on error, removes the task on end or error, and posts a Bundle message.
 * clearAllFontDownloadTask marks each pending task's font as failed and interrupts its thread.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Font;
import cn.com.ixratra.sepreader.db.FontDao;
import cn.com.ixratra.sepreader.http.LogUtil;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFileUtil {

	/**
	 * 允许重试的次数
	 */
	public static final int RETRY_DOWNLOD_TIMES = 3;

	/**
	 * 下载的数据
	 */
	private static final ConcurrentHashMap<String, DownloadTask> DOWNLOADTASKMAP = new ConcurrentHashMap<String, DownloadTask>();

	/**
	 * 下载中
	 */
	public static final int DOWNLOAD_LODING = 0;

	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_END = 1;

	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_ERROR = 2;

	public static final int DOWNLOAD_CLEAR = 10086;

	/**
	 * 
	 * @param context
	 * @param url
	 *            下载文件的网络地址
	 * @param savePath
	 *            下载后保存的地址
	 * @param handler
	 *            回调接口
	 * @param uuidFlag
	 *            用户更新UI的标志
	 * @return
	 */
	public static String download(Context context, String url, String savePath,
			Handler handler, String uuidFlag) {
		// The task starts at offset 0, since startPoint is left at its default.
		DownloadTask task = new DownloadTask();
		task.url = url;
		task.savePath = savePath;
		task.handler = handler;
		task.context = context;
		return download(context, task, handler, uuidFlag);
	}

	/**
	 * 清楚该下载项
	 * 
	 * @param flag
	 *            A flag of the download task in download MapList.
	 */

	private static void clear(String flag) {

		if (DOWNLOADTASKMAP.containsKey(flag)) {
			DOWNLOADTASKMAP.remove(flag);
		}
	}

	/**
	 * 清除所有字体下载任务
	 */
	public static void clearAllFontDownloadTask() {
		// sendHanlder with DOWNLOAD_ERROR removes entries while this loop runs.
		// ConcurrentHashMap's weakly consistent iterator allows that without a
		// ConcurrentModificationException. Each task's flag is used as the font name for the
		// FontDao lookup.
		Set<Map.Entry<String, DownloadTask>> set = DOWNLOADTASKMAP.entrySet();
		Iterator<Map.Entry<String, DownloadTask>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, DownloadTask> tk = it.next();
			DownloadTask task = tk.getValue();
			Font font = new FontDao(task.context).getFontByName(task.flag);
			font.setDownloadstate(2);
			new FontDao(task.context).update(font);
			sendHanlder(task.flag, 0, task.url, task.savePath,
					DOWNLOAD_ERROR);
			// The report is sent before the interrupt. The thread then stops at its next
			// isInterrupted check without sending anything more.
			if (task.thread.isAlive()) {
				task.thread.interrupt();
			}
		}
		DOWNLOADTASKMAP.clear();
	}

	/**
	 * 根据标志获取下载任务
	 * 
	 * @param flag
	 * @return
	 */
	public static DownloadTask getDownloadTask(String flag) {
		DownloadTask task = null;
		if (DOWNLOADTASKMAP.containsKey(flag)) {
			task = DOWNLOADTASKMAP.get(flag);
		}
		return task;
	}

	public static String download(Context context, DownloadTask task,
			Handler handler, String flag) {
		try {

			// A flag already in the map means that download is running. A toast is shown, no
			// thread starts, and the new task's flag field is returned as it stands.
			if (DOWNLOADTASKMAP.get(flag) != null) {
				Toast.makeText(context, "正在下载！", 1000).show();
				return task.flag;
			}
			DownloadThread thread = new DownloadThread(flag, task.url,
					task.savePath, task.startPoint);
			task.thread = thread;
			task.flag = flag;
			// The task must be in the map before the thread starts, because sendHanlder drops
			// reports for flags it cannot find.
			DOWNLOADTASKMAP.put(flag, task);
			thread.start();
		} catch (Exception ex) {
			Log.e(task.flag, ex.toString());
			sendHanlder(task.flag, 0, task.url, task.savePath,
					DOWNLOAD_ERROR);
			clear(flag);
		}

		return task.flag;
	}

	/**
	 * 设置各种状态回发的Handler.
	 * 
	 * @param progress
	 *            状态的百分比.
	 */
	private static void sendHanlder(String flag, int progress, String url,
			String savePath, int downLoadState) {

		Handler mHandler = null;
		DownloadTask task = null;
		// For a flag not in the map, nothing is updated and nothing is sent, because mHandler
		// stays null.
		if (DOWNLOADTASKMAP.containsKey(flag)) {
			task = DOWNLOADTASKMAP.get(flag);
			mHandler = task.handler;
			task.setDownLaodState(downLoadState);
			task.setDownLoadprogrss(progress);

			if (downLoadState == DOWNLOAD_ERROR) {// 如果是从下载中进入到error，那么需要删除文件
				File f = new File(savePath);
				if (f.exists()) {
					f.delete();
				}
			}
			// Removing the task on END or ERROR lets the same flag be downloaded again.
			if (downLoadState == DOWNLOAD_END || downLoadState == DOWNLOAD_ERROR) {
				clear(flag);
			}
		}

		if (mHandler != null && mHandler.getLooper() != null
				&& mHandler.getLooper().getThread().isAlive()) {
			Message msg = mHandler.obtainMessage();
			// The receiver reads url, savepath, progress, downLoadState and flag from this bundle.
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("savepath", savePath);
			bundle.putInt("progress", progress);
			bundle.putInt("downLoadState", downLoadState);
			bundle.putString("flag", flag);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	@Instrumented
	private static final class DownloadThread extends Thread {
		private String savePath;
		private String downloadurl;
		private String flag;
		private long length = 0;
		private long startPosition;
		private HttpURLConnection httpURLConnection = null;
		private InputStream inputStream = null;
		private RandomAccessFile outputStream = null;

		private DownloadThread(String flag, String url, String savePath,
				long startPoint) {
			this.flag = flag;
			this.downloadurl = url;
			this.savePath = savePath;
			this.startPosition = startPoint;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(downloadurl);
				httpURLConnection = (HttpURLConnection) HttpInstrumentation
						.openConnection(url);
				// Connecting and reading each time out after 15 seconds.
				httpURLConnection.setConnectTimeout(15000);
				httpURLConnection.setReadTimeout(15000);
				int code = httpURLConnection.getResponseCode();
				Log.i("ResponseCode: ", code + "");
				// getContentLength returns -1 when the server sends no length. The end-of-stream
				// check below treats that case as a complete download.
				length = httpURLConnection.getContentLength();
				if (!WSHerlper.hasSdcard()) {
					sendHanlder(flag, 0, downloadurl, savePath, DOWNLOAD_ERROR);
					return;//sd 卡都没了，不可能有吧
				}
				long sdCard = WSHerlper.readSDCard();
				if (sdCard == -1) {
					sendHanlder(flag, 0, downloadurl, savePath, DOWNLOAD_ERROR);
					return;//sd 卡都没了，不可能有吧
				}

				// readSDCard's value must be at least length/1024. For example, a 5242880-byte
				// file needs 5120.
				if (sdCard < (length / 1024)) {
					sendHanlder(flag, 0, downloadurl, savePath,
							DOWNLOAD_ERROR);
					return; //磁盘不够
				}
				inputStream = httpURLConnection.getInputStream();
				
				File outFile = new File(savePath);
				File path = new File(outFile.getParent());
				if (!path.exists()) {
					File dir = new File(path.toString());
					dir.mkdirs();
				}
				// Any existing file is deleted and recreated, so each run writes a new file, and
				// the seek then places data at startPosition.
				if (outFile.exists()) {
					outFile.delete();
				}

				outFile.createNewFile();
				outputStream = new RandomAccessFile(outFile, "rw");
				outputStream.seek(startPosition);
				int ch = -1;
				byte[] buf = new byte[1024 * 10];
				long curSize = startPosition;
				int[] process = new int[2];
				process[0] = -1;
				process[1] = -1;

				while ((ch = inputStream.read(buf)) != -1) {
					// Cancelled: clearAllFontDownloadTask has already reported it, and the flag may
					// belong to a new task by now.
					if (isInterrupted()) {
						return;
					}
					outputStream.write(buf, 0, ch);
					curSize += ch;
					// This is the percent of length read so far; for example, 51200 of 102400
					// bytes gives 50. With length -1 the value is negative, and the length > 0
					// test keeps it from being sent.
					int casProgress = (int) ((curSize * 100.0f) / (length));

					// A LODING report is sent only when the whole percentage changes, so each
					// percentage is reported once.
					if (length > 0 && process[0] != casProgress) {
						sendHanlder(flag, casProgress, downloadurl, savePath,
								DOWNLOAD_LODING);
						process[0] = casProgress;
					}
					// END is sent when the bytes read equal the Content-Length.
					if (curSize == length) {
						sendHanlder(flag, casProgress, downloadurl, savePath,
								DOWNLOAD_END);
						break;
					}
				}
				// A stream that ends otherwise is whole only when the server sent no length (-1).
				if (length == -1) {
					sendHanlder(flag, 100, downloadurl, savePath, DOWNLOAD_END);
				} else if (curSize != length) {
					sendHanlder(flag, 0, downloadurl, savePath, DOWNLOAD_ERROR);
				}
				inputStream.close();
				outputStream.close();
				httpURLConnection.disconnect();
				return;

			} catch (Exception e) {
				Log.i("下载字体异常", e.toString());
				LogUtil.v(e.toString());
				sendHanlder(flag, 0, downloadurl, savePath,
						DOWNLOAD_ERROR);
								
			} finally {
				// Cleanup runs only when the input stream was opened. An error while closing
				// triggers an error report, but after END the task is already gone, so that report
				// is dropped.
				try {
					if (inputStream != null) {
						inputStream.close();
						if (outputStream != null) {
							outputStream.close();
						}
						if (httpURLConnection != null) {
							httpURLConnection.disconnect();
						}
					}

				} catch (Exception e) {
					LogUtil.v(e.toString());
					sendHanlder(flag, 0, downloadurl, savePath,
							DOWNLOAD_ERROR);
				}
			}

		}

	}

	/**
	 * Holds per-download state, shared through the map between the caller and the thread.
	 * downLaodState and downLoadprogrss hold the values from the last sendHanlder call.
	 */
	public static class DownloadTask {
		public String url;
		public long startPoint;
		public String flag;
		public Handler handler;
		public String savePath;
		public DownloadThread thread;
		public long fileSize; // 文件的大小
		public Context context;
		public int downLoadprogrss = 0;
		public int downLaodState = DOWNLOAD_LODING; // 0：下载中 1：下载完成 2：下载失败

		public int getDownLoadprogrss() {
			return downLoadprogrss;
		}

		public void setDownLoadprogrss(int downLoadprogrss) {
			this.downLoadprogrss = downLoadprogrss;
		}

		public int getDownLaodState() {
			return downLaodState;
		}

		public void setDownLaodState(int downLaodState) {
			this.downLaodState = downLaodState;
		}

		public Handler getHandler() {
			return handler;
		}

		/**
		 * The handler is replaced only when a different one is passed, so later reports go to the
		 * new handler.
		 */
		public void setHandler(Handler handler) {
			if (handler != this.handler) {
				this.handler = null;
				this.handler = handler;
			}
		}

		@Override
		public String toString() {
			return "DownloadTask   flag: " + flag + " downLaodState: "
					+ this.downLaodState;
		}

	}

}
