/*
 * Asks the server whether a newer app version exists and drives the update dialog, the download
 * and the install. checkUpdate and checkUpdateRightNow both send the current version name, map the
 * reply code to one of the type constants, and store three preferences (last check time, interval
 * in days, forced flag) that decide whether the next checkUpdate asks again. returnUpdateDialog
 * builds a dialog whose button starts an asynchronous download into the app's external files
 * directory. DownloadCallback updates the progress views through a UiUpdate holder and installs
 * the file only when its signatures equal the installed app's. For forced updates the dialog can't
 * be cancelled and its second button ends the process.
 */
package com.dralavo.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.controller.DownloadController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.UpdateInfo;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {

    public static final int NO_UPDATE = 0;
    public static final int HAS_UPDATE = 1;
    public static final int FORCE_UPDATE = -1;// 强制更新
    public static final int UPDATE_ERROR = 2;

    public interface UpdateListener {

        /**
         * @param type   0 未更新; 1 有可选更新; -1 强制更新; 2 通讯错误
         * @param result 更新消息
         */
        void onResult(int type, UpdateInfo result);
    }

    /**
     * Preference keys shared by both check methods: time of the last successful reply in
     * milliseconds, the server's interval in days, and whether that reply demanded a forced
     * update.
     */
    private static final String PREF_LASTCHECKED = "lastchecked";
    private static final String PREF_INTERVAL = "interval";
    private static final String PREF_FORCEUPDATE = "forceupdate";

    private UpdateManager() {
    }

    public static void checkUpdate(final Context context,
                                   final UpdateListener callBack) {
        long lastCheckTime = SharedPreferenceUtils.getPrefLong(context, PREF_LASTCHECKED, 0);
        int interval = SharedPreferenceUtils.getPrefInt(context, PREF_INTERVAL, 0);
        boolean isForce = SharedPreferenceUtils.getPrefBoolean(context, PREF_FORCEUPDATE, false);

        // A stored forced flag bypasses the interval; otherwise the request goes out once interval
        // days have passed, and with the defaults of 0 the first run always asks. Example:
        // interval 3 and a last check 2 days ago skip the request, and callBack is then never
        // invoked.
        if (isForce || (System.currentTimeMillis() - lastCheckTime) >= interval * 24 * 60 * 60 * 1000L) {
            String version = AppUtil.getAppVersionName(context);
           LogUtil.d("update Version="+version);
                SendActionHelper.getInstance().getNewVerInfo(context,version,new NetCallback() {
                    @Override
                    public void onSuccess(final Object info) {
                        final UpdateInfo updateInfo = (UpdateInfo) info;
                       LogUtil.d("updateInfo="+updateInfo.toString());
                        // Any code other than the three known ones falls back to NO_UPDATE.
                        int resultCode = UpdateManager.NO_UPDATE;
                        if("NOT_NEW_VER".equals(updateInfo.responseCode)){
                            resultCode = UpdateManager.NO_UPDATE;
                        }else if("HINT_NEW_VER".equals(updateInfo.responseCode)){
                            resultCode = UpdateManager.HAS_UPDATE;
                        }else if("FORCE_NEW_VER".equals(updateInfo.responseCode)){
                            resultCode = UpdateManager.FORCE_UPDATE;
                        }


                        // The stored flag is true only for FORCE_NEW_VER. After a forced-update
                        // reply, the next checkUpdate ignores the interval.
                        SharedPreferenceUtils.setPrefBoolean(context, PREF_FORCEUPDATE,
                                isForce(updateInfo));
                        // Time and interval are saved only on success; after onFail the old values
                        // remain, so the next checkUpdate still measures from the last successful
                        // reply.
                        SharedPreferenceUtils.setPrefLong(context, PREF_LASTCHECKED,System.currentTimeMillis());
                        SharedPreferenceUtils.setPrefInt(context,
                                PREF_INTERVAL, updateInfo.updateInterval);
                        callBack.onResult(resultCode, updateInfo);
                    }
                    @Override
                    public void onFail(String failMsg) {
                        // Failures pass a null UpdateInfo, so listeners must check type before
                        // reading result.
                        callBack.onResult(UPDATE_ERROR, null);
                    }
                });
        }
    }

    /**
     * Sends the request whatever the stored interval and forced flag are, but saves the reply's
     * values just as checkUpdate does, so later scheduled checks follow this reply.
     */
    public static void checkUpdateRightNow(final Context context,
                                           final UpdateListener callBack) {
        long lastCheckTime = SharedPreferenceUtils.getPrefLong(context, PREF_LASTCHECKED, 0);
        int interval = SharedPreferenceUtils.getPrefInt(context, PREF_INTERVAL, 0);
        boolean isForce = SharedPreferenceUtils.getPrefBoolean(context, PREF_FORCEUPDATE, false);

        String version = AppUtil.getAppVersionName(context);
        LogUtil.d("update Version="+version);
            SendActionHelper.getInstance().getNewVerInfo(context, version, new NetCallback() {
                @Override
                public void onSuccess(Object info) {
                    UpdateInfo updateInfo = (UpdateInfo) info;
                   LogUtil.d("updateInfo="+updateInfo.toString());

                    int resultCode = UpdateManager.NO_UPDATE;
                    if("NOT_NEW_VER".equals(updateInfo.responseCode)){
                        resultCode = UpdateManager.NO_UPDATE;
                    }else if("HINT_NEW_VER".equals(updateInfo.responseCode)){
                        resultCode = UpdateManager.HAS_UPDATE;
                    }else if("FORCE_NEW_VER".equals(updateInfo.responseCode)){
                        resultCode = UpdateManager.FORCE_UPDATE;
                    }

                    SharedPreferenceUtils.setPrefBoolean(context, PREF_FORCEUPDATE,
                            isForce(updateInfo));
                    SharedPreferenceUtils.setPrefLong(context, PREF_LASTCHECKED,
                            System.currentTimeMillis());
                    SharedPreferenceUtils.setPrefInt(context,
                            PREF_INTERVAL, updateInfo.updateInterval);
                    callBack.onResult(resultCode, updateInfo);
                }

                @Override
                public void onFail(String failMsg) {
                    callBack.onResult(UPDATE_ERROR, null);
                }
            });

    }

    /**
     * Holds the dialog's progress and text views so the button handler, uiLogic and
     * DownloadCallback can change the same views after the dialog is built.
     */
    public static class UiUpdate {

        public TextView updateProgress;
        public ProgressBar updateProgressBar;
        public TextView messgeText;
        public TextView labelText;

    }

    @SuppressLint({"NewApi", "InflateParams"})
    public static Dialog returnUpdateDialog(final Context context,
                                            final UpdateInfo updateInfo) {

        final View updateView = LayoutInflater.from(context).inflate(
                R.layout.dialog_update_progress, null);

        final TextView updateProgress = (TextView) updateView
                .findViewById(R.id.update_progress);
        final ProgressBar updateProgressBar = (ProgressBar) updateView
                .findViewById(R.id.update_progressbar);
        final TextView messgeText = (TextView) updateView
                .findViewById(R.id.update_info);
        final TextView labelText = (TextView) updateView
                .findViewById(R.id.update_lable);

        final UiUpdate uiUpdate = new UiUpdate();
        uiUpdate.updateProgress = updateProgress;
        uiUpdate.updateProgressBar = updateProgressBar;
        uiUpdate.messgeText = messgeText;
        uiUpdate.labelText = labelText;

        // Each "@" in the server's update text becomes a line break; the UpdateInfo object itself
        // is changed, so a second call with it sees the converted text.
        updateInfo.updateInfo = updateInfo.updateInfo.replaceAll("@","\n");

        messgeText.setText(updateInfo.updateInfo);

        boolean isForce = isForce(updateInfo);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context,
                    R.style.dialog_no_window_white);
        }else{
            builder = new AlertDialog.Builder(context,
                    R.style.dialog_no_window);
        }

        builder.setIcon(R.drawable.info);
        builder.setTitle(updateInfo.resultMessage);
        builder.setView(updateView);
        // The only button set at build time starts the download; it is then relabelled and rewired
        // instead of closing the dialog.
        builder.setNegativeButton(R.string.now_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface d, int which) {
                        DialogHelper.keepDialog(d);
                        // The APK is written to a fixed name in the app's external files
                        // directory; DownloadCallback opens the same path once the download ends.
                        String savePath = context.getExternalFilesDir("")
                                + "/9yue_reader.apk";

                        AlertDialog di = (AlertDialog) d;

                        DownloadController downloadController = new DownloadController();
                        downloadController
                                .addListener(new DownloadCallback(context, di,
                                        savePath, uiUpdate));
                        DownloadController.DownloadTask dt = downloadController.downloadFileAsync(
                                updateInfo.downUrl, savePath);
                        // An optional update (HINT_NEW_VER) gets the continue-in-background label;
                        // any other code gets the exit label.
                        int   stringId=hasUpdte(updateInfo) ? R.string.dialog_update_background
                                : R.string.dialog_update_exit;
                        di.getButton(DialogInterface.BUTTON_NEGATIVE).setText(stringId);
                        // Setting the Button's own click listener replaces AlertDialog's built-in
                        // handler, so later clicks no longer close the dialog by themselves;
                        // UpdateClickListener dismisses it itself.
                        di.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new UpdateClickListener(context, di, updateInfo, dt));
                        di.setTitle(R.string.dialog_update_title);

                        uiLogic(uiUpdate);
                    }
                }
        );

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A forced update can't be closed by back or by touching outside; the exit button is the
        // only way out.
        dialog.setCancelable(!isForce);
        return dialog;
    }

    /**
     * Handles the relabelled button while the download runs. Optional updates only close the
     * dialog and the download goes on; forced updates cancel the task, finish the activity and
     * kill the process, so context must be an Activity in that case.
     */
    private static class UpdateClickListener implements
            View.OnClickListener {

        private Context mContext;
        private AlertDialog mDialog;
        private DownloadController.DownloadTask mTask;
        private UpdateInfo mUpdateInfo;

        public UpdateClickListener(Context context, AlertDialog di, UpdateInfo updateInfo,
                                   DownloadController.DownloadTask dt) {
            mContext = context;
            mDialog = di;
            mTask = dt;
            mUpdateInfo = updateInfo;
        }

        @Override
        public void onClick(View v) {
            DialogHelper.distoryDialog(mDialog);
            mDialog.dismiss();
            if (isForce(mUpdateInfo)) {
                mTask.cancel(true);
                ((Activity) mContext).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Receives progress and results for one dialog's download; onSuccess opens the file through
     * mSavePath rather than filePath, so it must match the path given to downloadFileAsync.
     */
    private static class DownloadCallback implements
            DownloadController.DownloadProcessCallback {
        private Context mContext;
        private AlertDialog mDialog;
        private String mSavePath;
        private UiUpdate mUiUpdate;

        public DownloadCallback(Context context, AlertDialog di,
                                String savePath, UiUpdate uiUpdate) {
            mContext = context;
            mDialog = di;
            mSavePath = savePath;
            mUiUpdate = uiUpdate;
        }

        @Override
        public void onFailure(String filePath) {
            // onSuccess also calls this when the signature check fails, so both cases show the
            // same timeout message.
            Toast.makeText(mContext, R.string.dialog_update_timeout,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean onUpdate(String filePath, int current, int max) {
            mUiUpdate.updateProgressBar.setMax(max);
            mUiUpdate.updateProgressBar.setProgress(current);
            int progress;
            // For example, max 5,000,000 and current 1,250,000 give step 50,000 and 25%. A file
            // under 100 bytes counts in steps of one byte.
            int step = Math.max(1, max / 100);
            // A finished download always shows 100; for example max 250 gives step 2, and 250 / 2
            // would give 125.
            if (current == max) {
                progress = 100;
            } else {
                progress = current / step;
            }
            mUiUpdate.updateProgress.setText(progress + "%");
            return true;
        }

        @Override
        public void onSuccess(String filePath) {
            DialogHelper.distoryDialog(mDialog);
            mDialog.dismiss();
            File apk = new File(mSavePath);
            // A file whose signatures don't match the running app is deleted and reported as a
            // failure instead of being installed.
            if (!isSignedLikeApp(mContext, apk)) {
                apk.delete();
                onFailure(filePath);
                return;
            }
            AppUtil.install(mContext, apk);
        }
    }

    /**
     * Compares the downloaded archive's signing certificates with the installed package's using
     * Arrays.equals, which needs the same count, order and contents. An unreadable archive, one
     * without signatures, or a failed lookup of the app's own package all give false.
     */
    private static boolean isSignedLikeApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both helpers compare the raw response code against a literal, so a null code gives false
     * rather than an exception.
     */
    private static boolean isForce(UpdateInfo updateInfo) {
        return "FORCE_NEW_VER".equals(updateInfo.responseCode);
    }

    private static boolean hasUpdte(UpdateInfo updateInfo) {
        return "HINT_NEW_VER".equals(updateInfo.responseCode);
    }

    /**
     * Switches the dialog from showing the release notes to showing the download label, the
     * percentage and the progress bar.
     */
    private static void uiLogic(UiUpdate uiUpdate) {
        uiUpdate.labelText.setText(R.string.dialog_update_message);
        uiUpdate.updateProgress.setVisibility(View.VISIBLE);
        uiUpdate.updateProgressBar.setVisibility(View.VISIBLE);
        uiUpdate.labelText.setVisibility(View.VISIBLE);
        uiUpdate.messgeText.setVisibility(View.GONE);
    }

}
