/*
 * Downloads a URL to a file in a background task and reports progress to registered listeners.
 * downloadFileAsync creates a DownloadTask, stores it in downloadTasks under its URL and starts
 * it. Inside the task, downloadFile streams the body to disk, and the task's internal callback
 * records the byte counts. A main-looper Handler reports these counts once a second, and success
 * or failure comes back through publishProgress. notifySuccess and notifyFailed remove the URL
 * from downloadTasks, so the map holds only unfinished downloads.
 */
package com.dralavo.controller;

import android.os.Handler;
import android.os.Looper;

import com.dralavo.LocalApp;
import com.dralavo.common.asynctask.AsyncTaskWrapper;
import com.dralavo.common.utils.FileUtils;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SdCardUtil;
import com.dralavo.controller.base.BaseController;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 文件下载控制器
 */
public class DownloadController extends BaseController {

    public static final int DOWNLOAD_LODING = 0; // 下载中
    public static final int DOWNLOAD_END = 1; // 下载完成
    public static final int DOWNLOAD_FAILED = 2; // 下载失败
    public static final int DOWNLOAD_SUCCESS = 4; // 下载成功
    public static final int DOWNLOAD_PEND = 10086; // 下载悬浮

    public interface DownloadProcessCallback extends IBaseListener {
        void onFailure(String url);

        void onSuccess(String url);

        /**
         * Returning false asks downloadFile to stop reading; the partial file is then deleted.
         */
        boolean onUpdate(String url, int curSize, int count);
    }

    public class DownloadTask extends AsyncTaskWrapper<String, Object, Void> {
        private String mUrl;
        private static final int UPDATE_FAILURE = 1;
        private static final int UPDATE_LOADING = 2;
        private static final int UPDATE_SUCCESS = 3;

        private final DownloadProcessCallback internalCallback = new DownloadProcessCallback() {
            @Override
            public boolean onUpdate(String url, int curSize, int count) {
                // Stores the counts for the once-a-second poller instead of notifying listeners
                // for every 4 KiB chunk.
                mCurrent = curSize;
                mCount = count;
                // Once the task is cancelled this returns false, so removeDownloadTask ends the
                // read loop at the next chunk.
                return !isCancelled();
            }

            @Override
            public void onSuccess(String url) {
                publishProgress(UPDATE_SUCCESS);
            }

            @Override
            public void onFailure(String url) {
                publishProgress(UPDATE_FAILURE);
            }
        };

        private int mCurrent = 0;
        /**
         * Reported as the total until the first chunk arrives and overwrites it.
         */
        private int mCount = 4096;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Expects params[0] to be the URL and params[1] the save path. If the task is already
            // cancelled or no SD card is available, nothing is written and no listener hears
            // anything.
            if (!isCancelled() && SdCardUtil.isSdCardAvailable()) {
                mUrl = params[0];
                String savePath = params[1];
                // 每秒在主线程上报一次下载进度
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The poller ends itself once the task is cancelled or finished. Otherwise
                        // it schedules its next run before reporting, and it calls
                        // onProgressUpdate directly on the main looper rather than through
                        // publishProgress.
                        if (isCancelled() || getStatus() == Status.FINISHED) {
                            mHandler.removeCallbacks(this);
                        } else {
                            mHandler.postDelayed(this, 1000);
                            onProgressUpdate(UPDATE_LOADING, mCurrent, mCount);
                        }
                    }
                });
                downloadFile(mUrl, savePath, internalCallback);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] selects the event. Only UPDATE_LOADING carries two more values, the bytes
            // so far and the total.
            int update = Integer.valueOf(String.valueOf(values[0]));
            switch (update) {
                case UPDATE_FAILURE:
                    notifyFailed(mUrl);
                    break;
                case UPDATE_LOADING:
                    notifyUpdate(mUrl, Integer.valueOf(String.valueOf(values[1])), Integer.valueOf(String.valueOf(values[2])));
                    break;
                case UPDATE_SUCCESS:
                    notifySuccess(mUrl);
                    break;
            }
        }
    }

    /**
     * Keyed by URL: a second download of the same URL replaces the entry, while the first task
     * keeps running.
     */
    public HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadController.DownloadTask>();

    public DownloadTask downloadFileAsync(String uri, String savePath) {

        DownloadTask task = new DownloadTask();
        downloadTasks.put(uri, task);
        task.execute(uri, savePath);
        return task;
    }

    public DownloadTask getDownloadTask(String downLaodUri) {
        return downloadTasks.get(downLaodUri);
    }

    public void removeDownloadTask(String downLaodUri) {
        DownloadTask task = downloadTasks.get(downLaodUri);
        if (task != null) {
            // cancel(true) also makes internalCallback.onUpdate return false, so the loop in
            // downloadFile stops at the next chunk.
            task.cancel(true);
        }
        downloadTasks.remove(downLaodUri);
    }

    /**
     * Every registered listener must implement DownloadProcessCallback, or this cast throws
     * ClassCastException.
     */
    protected void onFailed(String url, IBaseListener listener) {
        ((DownloadProcessCallback) listener).onFailure(url);
    }

    protected void onSuccess(String url, IBaseListener listener) {
        ((DownloadProcessCallback) listener).onSuccess(url);
    }

    /**
     * The listener's boolean result is ignored here; only the task's internal callback can stop a
     * download.
     */
    protected void onUpdate(String url, int curSize, int count, IBaseListener listener) {
        ((DownloadProcessCallback) listener).onUpdate(url, curSize, count);
    }

    protected final void notifySuccess(String url) {
        for (IBaseListener listener : mListeners) {
            onSuccess(url, listener);
        }
        // Removed after the listeners run, so getDownloadTask still finds the task during their
        // callbacks.
        downloadTasks.remove(url);
    }

    protected final void notifyFailed(String url) {
        for (IBaseListener listener : mListeners) {
            onFailed(url, listener);
        }
        downloadTasks.remove(url);
    }

    protected final void notifyUpdate(String url, int curSize, int count) {
        for (IBaseListener listener : mListeners) {
            onUpdate(url, curSize, count, listener);
        }
    }

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2+/GameHacker 2; zh-cn)";

    /**
     * The content length can be -1 when the server does not send one, and that value is passed on
     * as the total. For a 10000-byte body the loop reports 4096, 8192 and then 10000 bytes.
     */
    private void downloadFile(String uri, String savePath, DownloadProcessCallback callback) {
        HttpURLConnection httpConnection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        boolean isSuccess = false;
        // Creates any missing parent directories first, so the FileOutputStream does not fail
        // because a directory is absent.
        File decFile = new File(savePath).getParentFile();
        if (decFile != null) {
            decFile.mkdirs();
        }
        try {
            URL url = new URL(uri);
            httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            httpConnection.setConnectTimeout(15 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            httpConnection.setRequestProperty("User-Agent", USER_AGENT);
            int updateTotalSize = httpConnection.getContentLength();
            // Any status other than 200 is turned into an IOException so that it takes the same
            // failure path as network errors.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = httpConnection.getInputStream();
                fos = new FileOutputStream(savePath);

                byte[] buffer = new byte[4 * 1024];
                int readsize = 0;
                int totalReadSize = 0;
                boolean userBroken = false;
                while ((readsize = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, readsize);
                    totalReadSize += readsize;
                    if (callback != null) {
                        if (!callback.onUpdate(uri, totalReadSize, updateTotalSize)) { // 不再下载时退出
                            userBroken = true;
                            break;
                        }
                    }
                }
                fos.flush();
                // When the callback asked to stop, neither onFailure nor onSuccess is called, and
                // the finally block deletes the partial file.
                if (!userBroken) {
                    isSuccess = true;
                }
            } else {
                throw new IOException("error download file ~! code:"
                        + httpConnection.getResponseCode());
            }
        } catch (IOException e) {
            LogUtil.e("download e=" + e.getMessage());
            if (callback != null) {
                callback.onFailure(uri);
                LocalApp.getInstance().toastByErrCode(e);
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            FileUtils.closeStream(is);
            FileUtils.closeStream(fos);
            // Covers failures and user stops alike, so no partial file stays at savePath.
            if (!isSuccess) {
                new File(savePath).delete();
            }
        }
        // Called only after the streams are closed, so listeners see a complete file.
        if (callback != null && isSuccess) {
            callback.onSuccess(uri);
        }
    }
}
