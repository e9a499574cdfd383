/*
 * Runs a local FTP server so books can be pushed over Wi-Fi into a folder on external storage, and
 * shows the address to connect to. initParams prepares the folder and server defaults and starts
 * PackageReads on that folder with fileHandler, which adds or deletes book records by path.
 * onResume registers WifiStateReceiver and starts the service. Both paths resolve the Wi-Fi
 * address on a background thread and post a success or failure code to upDateUihandler, which
 * writes the label. onPause unregisters the receiver; onDestroy stops the watcher and the service.
 */
package com.dralavo.ui.bookimports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.ixratra.sepreader.swiftp.Defaults;
import cn.com.ixratra.sepreader.swiftp.FTPServerService;
import cn.com.ixratra.sepreader.swiftp.Globals;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.FileUtils;
import com.dralavo.common.utils.LogUtil;
import cn.com.ixratra.sepreader.utils.PackageReads;
import com.dralavo.common.utils.SdCardUtil;
import com.dralavo.controller.FileController;
import com.dralavo.model.entity.FileInfoEntity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.io.File;
import java.net.InetAddress;
import java.sql.SQLException;

public class WifiImportFragment extends BaseFragment {
    /**
     * Created in initParams and stopped in onDestroy, so it watches the folder for the fragment's
     * whole lifetime, not only while it is resumed.
     */
    private PackageReads mPackageReads;
    @Bind(R.id.wifi_port)
    protected TextView mPortText;
    private WifiStateReceiver wifiStateReceiver;
    private String mPath;
    /**
     * Host address written by the background threads just before the success message is posted;
     * upDateUihandler reads it to build the URL.
     */
    private String maddress;

    /**
     * Message codes for upDateUihandler; they must differ from each other but are unrelated to the
     * 2000/1000 codes used by fileHandler.
     */
    private static final int GETFTPSUCCSESS = 0;
    private static final int GETFTPFAIL = 1;
    private FileController mFileController;

    public static WifiImportFragment newInstance() {
        Bundle args = new Bundle();
        WifiImportFragment fragment = new WifiImportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi;
    }

    @Override
    protected void initParams(View view) {
        // Globals needs the context before the FTP service is started from onResume.
        Globals.setContext(getActivity());
        mPath = Environment.getExternalStorageDirectory() + "/9yue";
        // The folder is created only when the SD card is available; otherwise mPath is still used
        // as the watched and served path.
        if (SdCardUtil.isSdCardAvailable() && !new File(mPath).exists()) {
            FileUtils.newFolder(mPath);
        }
        Defaults.setPortNumber(61110);
        Defaults.setisIsanonymous(true);
        wifiStateReceiver = new WifiStateReceiver();
        getBaseActivity().setCenterTitleText(R.string.wifi_send);

        // fileHandler is handed to PackageReads so changes in mPath can reach the book database as
        // path messages.
        mPackageReads = new PackageReads(mPath, fileHandler);
        mPackageReads.startWatching();

        mFileController = new FileController(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered here and unregistered in onPause; the pair must stay balanced, or
        // unregisterReceiver throws for a receiver that is not registered.
        getActivity().registerReceiver(wifiStateReceiver, intentFilter);
        // Runs on every resume, so the label is refreshed even if Wi-Fi changed while the fragment
        // was paused.
        startFtpAndUpdateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPackageReads.stopWatching();
        // Stopping the service here ends the FTP server when the fragment goes away, even though
        // other screens may have left it running.
        Intent intent = new Intent(getActivity(), FTPServerService.class);
        getActivity().stopService(intent);
    }

    private void startFtpAndUpdateUI() {
        // The service is started only if it is not already running, so repeated resumes do not
        // start it twice.
        if (!FTPServerService.isRunning()) {
            Intent intent = new Intent(getActivity(), FTPServerService.class);
            getActivity().startService(intent);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 200 ms pause runs off the main thread, so it does not block the UI; an
                // interrupt is only logged and the Wi-Fi check still runs.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    LogUtil.e(e.getMessage());
                }
                if (checkWifi()) {
                    InetAddress address = FTPServerService.getWifiIp();
                    if (address != null) {
                        maddress = address.getHostAddress();
                        upDateUihandler.sendEmptyMessage(GETFTPSUCCSESS);
                    } else {
                        upDateUihandler.sendEmptyMessage(GETFTPFAIL);
                    }
                } else {
                    upDateUihandler.sendEmptyMessage(GETFTPFAIL);
                }
            }
        }).start();
    }

    /**
     * True only when Wi-Fi is enabled and the current connection has a nonzero IP. A missing
     * WifiInfo counts as IP 0, so it reports false instead of failing.
     */
    public boolean checkWifi() {
        boolean isWifiConnection = false;
        WifiManager mWifiManager = (WifiManager) getActivity().getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
        int ipAddress = wifiinfo == null ? 0 : wifiinfo.getIpAddress();
        isWifiConnection = mWifiManager.isWifiEnabled() && ipAddress != 0;
        return isWifiConnection;
    }

    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only network-state broadcasts carrying a NetworkInfo extra are acted on; anything
            // else is ignored without touching the label.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e("wifi连接", "isConnected:" + isConnected);
                    // A connected state repeats the same delayed address lookup as
                    // startFtpAndUpdateUI; any other state posts failure at once.
                    if (isConnected) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    LogUtil.e(e.getMessage());
                                }
                                if (checkWifi()) {
                                    InetAddress address = FTPServerService.getWifiIp();
                                    if (address != null) {
                                        maddress = address.getHostAddress();
                                        upDateUihandler.sendEmptyMessage(GETFTPSUCCSESS);
                                    } else {
                                        upDateUihandler.sendEmptyMessage(GETFTPFAIL);
                                    }
                                } else {
                                    upDateUihandler.sendEmptyMessage(GETFTPFAIL);
                                }
                            }
                        }).start();
                    } else {
                        upDateUihandler.sendEmptyMessage(GETFTPFAIL);
                    }
                }
            }
        }
    }

    private Handler fileHandler = new Handler() {

        public void handleMessage(Message msg) {
            // msg.obj is cast to String for both codes; a null or empty path makes either branch
            // do nothing.
            String path = (String) msg.obj;
            if (msg.what == 2000) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    String fileType = FileUtils.getFileExtension(file);
                    // A new file is added only if it still exists and FileController accepts its
                    // extension, so partial or unsupported uploads never reach the bookshelf.
                    if (file.exists() && mFileController.isExtensions(fileType)) {
                        FileInfoEntity fileInfo = new FileInfoEntity();
                        fileInfo.fileName = file.getName();
                        fileInfo.fileSize = file.length();
                        // Modification time is stored as text such as "2020-01-31 09:05" in the
                        // given pattern.
                        fileInfo.lastDate = DateUtil.formatTimeShort(file.lastModified(),
                                "yyyy-MM-dd HH:mm");
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.type = fileType;
                        LocalApp.getInstance().mBookController.addBook(mFileController.convertBookEntity(fileInfo));
                    }
                }
            } else if (msg.what == 1000) {
                if (!TextUtils.isEmpty(path)) {
                    try {
                        // Deletion is by path alone; a database failure is logged and the message
                        // is dropped.
                        LocalApp.getInstance().mBookController.getBookEntityManager().deleteBook(path);
                    } catch (SQLException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }
    };



    private Handler upDateUihandler = new Handler() {

        public void handleMessage(Message msg) {
            // The label may not be bound yet or any more when a background thread posts, so
            // messages are ignored then.
            if (null == mPortText)
                return;
            if (msg.what == GETFTPSUCCSESS) {
                LogUtil.d("  FTPServerService.isRunning()=" + FTPServerService.isRunning());
                mPortText.setText("ftp://" + maddress + ":" + FTPServerService.getPort()
                        + "/9yue");
            } else if (msg.what == GETFTPFAIL) {
                // Failure replaces any earlier URL with a fixed prompt text.
                mPortText.setText("请检查WIFI是否打开");
            }

        }

    };
}
