/*
 * Acts as the single bridge between the app's stored book records and the reader screen.
 * getDrmInfo resolves a book's DRM cipher and key and saves them on the record. openBook then
 * rebuilds the reader's start data from that record, restores saved progress into one shared
 * ReaderProgress, and launches the reader with this controller as its event listener. Later reader
 * callbacks (comment, share, buy, progress) all act on the mBookEntity that openBook stored, so
 * openBook must run before them. A static wait dialog is shared by showWaitDialog,
 * dismissWaitDialog and the purchase flow.
 */
package com.dralavo.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.JoyReading.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReaderProgress;
import com.zalratec.Helper.ReaderFactory;
import com.zalratec.SDK.drm.BaseFoac;
import com.zalratec.UI.Listener.FontChangedCallback;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.ReaderActivity;
import com.zalratec.UI.ReaderInitBookInfo;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.DialogHelper;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.MathUtils;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.ShareUtils;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.Pay.PayHelper;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BookDetail;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.ui.BookDetailsActivity;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.ui.reader.FontDownLoadActivity;

import java.io.File;
import java.sql.SQLException;

public class ReaderController implements IReaderEventListener
{

    public static final String TAG = ReaderController.class.getSimpleName();
    /**
     * Eager singleton created when the class loads; every caller shares this one instance and its
     * fields.
     */
    private static ReaderController mInstancePtr = new ReaderController();

    public interface ReaderCallback
    {
        public void callBack(Context context);
    }

    private ReaderController()
    {
        // Field initializers run before this body, so mReaderProgress already exists here and
        // starts fully zeroed.
        mReaderProgress.setReaderProgress(0, 0, null, 0);
    }

    public static ReaderController getInstance()
    {
        return mInstancePtr;
    }

    /**
     * The record opened by the last openBook call; it stays null until then, and the comment,
     * share, buy and progress callbacks read it.
     */
    private BookEntity mBookEntity;

    /**
     * Set to the reader activity when it registers; onTimeCount does nothing while this is null.
     */
    private Context mContext;
    /**
     * One progress object is reused for every book. openBook overwrites its fields and hands the
     * same instance to the reader, and onReaderProgressChanged reads the fields back when saving.
     */
    private ReaderProgress mReaderProgress = new ReaderProgress();

    public Context getReadContext()
    {
        return mContext;
    }

    /**
     * Invoked each time a reader activity registers through onRegesterActivity.
     */
    private ReaderCallback mCallBack;

    public void setCallBack(ReaderCallback callBack)
    {
        this.mCallBack = callBack;
    }

    /**
     * Synchronized on the singleton. Returns true only when the DRM object reports drm() true and
     * yields a non-null key. The cipher and key are then written onto the entity and persisted,
     * and a database error is logged without changing the true result. Any other exception,
     * including one from a null entity, is logged and yields false.
     */
    public synchronized boolean getDrmInfo(Context context, BookEntity entity)
    {
        Contant.BookType docType=null;
        BaseFoac foac=null;
        try
        {
            LogUtil.e("DrmInfo", entity.toString());
            LogUtil.d("filePath=" + entity.getLocalURL());
            // The document type is chosen from the local file path, and the same path and the
            // entity's stored user credentials build the DRM object.
            docType = ReaderFactory.getDocTypeByName(entity
                    .getLocalURL());
            foac = ReaderFactory.createDrmObject(docType, entity.getLocalURL(), entity.getUserID(), entity.getUsername(), entity.getUserpwd(), context);
            LogUtil.e("foac=" +foac.toString());
            if (foac != null)
            {
                if (foac.drm())
                {
                    int cipher = foac.getCipher();
                    String key = foac.getKey();
                    if (key == null)
                    {
                        // Without a key, nothing is written to the entity or the database.
                        return false;
                    }
                    entity.setCipher(cipher);
                    entity.setPassword(key);
                    Log.i("reader", "cipher=" + cipher);

                    try
                    {
                        LocalApp
                                .getInstance()
                                .mBookController
                                .getBookEntityManager()
                                .update(entity);
                    }
                    catch (SQLException e)
                    {
                        LogUtil.e(e.getMessage());
                    }
                    return true;

                }
                else
                {
                    LogUtil.d("false");
                }

            }
        } catch (Exception e)
        {
            String  info1 = "书籍信息="+entity.toString();
            String  info2 = "异常信息:"+e.getMessage();
            // Wraps the book data and the error message in a new Throwable that carries the
            // original stack trace, so the log points at the failing call.
            Throwable throwable=new Throwable("Drm解析异常,"+info1+","+info2);
            throwable.setStackTrace(e.getStackTrace());
            Log.e(TAG, throwable.getMessage(), throwable);
        }
        return false;
    }

    /**
     * Opens one fixed local epub as a LOCAL resource with no password or cipher. It reuses the
     * shared progress object and this listener, but leaves mBookEntity unchanged.
     */
    public void openBookTest(Context context)
    {
        ReaderInitBookInfo initBookInfo = new ReaderInitBookInfo();
        initBookInfo.mBookid = 914739634;
        String localurl = "/sdcard/tmp/与镜中人交谈.epub";
        initBookInfo.mLocalFilePath = localurl;
        initBookInfo.bookResource = Contant.BookResource.LOCAL;
        initBookInfo.mPassword = null;
        initBookInfo.mCipher = 0;
        initBookInfo.mIReaderEventListener = this;
        initBookInfo.mReaderProgress = mReaderProgress;
        ReaderActivity.openBook(context, initBookInfo);
    }

    /**
     * Re-reads the record by id from the database, so the stored cipher, password, label and
     * schedule are used rather than the caller's copy. The book must already be stored.
     */
    public void openBook(Context context, BookEntity book)
    {
        BookEntity entity=LocalApp
                .getInstance()
                .mBookController
                .getBookEntityManager()
                .queryByBookId(book.getBookID());
        // Only when the "readsetting" preference is "open" is this book's id saved under
        // "bookid". A missing preference defaults to "close".
        String readSetting = SharedPreferenceUtils.getPrefString(context, "readsetting",
                "close");
        if ("open".equals(readSetting))
            SharedPreferenceUtils.setPrefInt(context, "bookid",
                    entity.getBookID());
        mBookEntity=entity;
        ReaderInitBookInfo initBookInfo = new ReaderInitBookInfo();
        initBookInfo.mLocalFilePath = entity.getLocalURL();
        initBookInfo.mBookid = entity.getBookID();
        // Maps the source code to a resource type: 3 becomes NORMAL and carries the password (as
        // bytes in the platform default charset) and the cipher; 2 becomes TRY; 1 becomes LOCAL.
        // Any other code leaves bookResource unset.
        if (entity.getBookSource() == 3)
        {
            initBookInfo.bookResource = Contant.BookResource.NORMAL;
            if (entity.getPassword() != null)
                initBookInfo.mPassword = entity.getPassword()
                        .getBytes();
            initBookInfo.mCipher = entity.getCipher();
        }
        else if (entity.getBookSource() == 2)
        {
            initBookInfo.bookResource = Contant.BookResource.TRY;
        }
        else if (entity.getBookSource() == 1)
        {
            initBookInfo.bookResource = Contant.BookResource.LOCAL;
        }
        // When the saved value is empty or not numeric, mProgress starts at 0.
        mReaderProgress.mProgress = 0;
        // The numeric check screens the saved schedule before parsing, and the catch still resets
        // to 0 if Integer.valueOf fails.
        if (!TextUtils.isEmpty(entity.getReadScheduleToPre())&&MathUtils.isNumeric(entity.getReadScheduleToPre()))
        {
            try
            {
                mReaderProgress.mProgress = Integer.valueOf(entity.getReadScheduleToPre());
            }
            catch (NumberFormatException e)
            {
                LogUtil.e(TAG, e.toString());
                mReaderProgress.mProgress = 0;
            }

        }

        String lable = entity.getLable();
        // pdf 为  章节号+章内页码
        if (!TextUtils.isEmpty(lable))
        {

            // PDF labels have the form "section,page", as written by onReaderProgressChanged. Only
            // the text after the first comma is parsed, and the section is forced to 0. For
            // example, "2,15" gives page 15 in section 0. With no comma, indexOf returns -1, so
            // the whole label is parsed: "15" gives 15. A negative page leaves the previous page
            // and section values in place.
            if (mBookEntity.getLocalURL().toLowerCase().endsWith("pdf"))
            {
                int commaIndex = lable.indexOf(",");
                String pageStr = lable.substring(commaIndex + 1);
                int curPage=Integer.parseInt(pageStr);
                if(curPage>=0){
                    mReaderProgress.mSectionPage = curPage;
                    mReaderProgress.mSectionIndex = 0;
                }
            }
            else
            {
                // Other formats store the label as Base64 (DEFAULT flags) of opaque position
                // bytes, as encoded in onReaderProgressChanged; the decoded bytes become mPos.
                byte[] data = android.util.Base64.decode(lable, android.util.Base64.DEFAULT);

                if (data != null)
                {
                    mReaderProgress.mPos = data;
                }
            }
        }
        else
        {
            // No label clears the position so the previous book's position is not reused.
            mReaderProgress.mPos = null;
            mReaderProgress.mSectionIndex = 0;
            mReaderProgress.mSectionPage = 0;
        }
        initBookInfo.mIReaderEventListener = this;
        initBookInfo.mReaderProgress = mReaderProgress;


        // Stamps the open time on the record before launching. A failed save is only logged, and
        // the book still opens.
        entity.setLastDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        try
        {
            LocalApp.getInstance().mBookController.getBookEntityManager().update(entity);
        }catch (SQLException e)
        {
            LogUtil.e(e.getMessage());
        }
        try
        {
            // Launch errors are logged together with the init info and are not rethrown.
            ReaderActivity.openBook(context, initBookInfo);
        }catch(Exception e){
            String  info1 = "书籍信息="+initBookInfo.toString();
            String  info2 = "异常信息:"+e.getMessage();
            Throwable throwable=new Throwable("打开书籍崩溃异常,"+info1+","+info2);
            throwable.setStackTrace(e.getStackTrace());
            Log.e(TAG, throwable.getMessage(), throwable);
        }
    }

    /**
     * Static, so at most one wait dialog is tracked across all callers and activities.
     */
    private static Dialog mWaitDialog;

    @Override
    public void onRegesterActivity(ReaderActivity activity)
    {
        // Keeps the activity as the context for onTimeCount, then hands it to the registered
        // callback, if any.
        this.mContext = activity;
        if (mCallBack!=null)
        {
            mCallBack.callBack(activity);
        }
    }

    @Override
    public void onComment(ReaderActivity activity)
    {
        // Opens the book details screen for the current book, passing its id and product id as
        // strings plus a true flag under bookdetailsource.
        if (mBookEntity!=null)
        {
            MobclickAgent.onEvent(activity, "reader_comment");
            Intent intent = new Intent();
            intent.setClass(activity, BookDetailsActivity.class);
            intent.putExtra("BOOKID", "" + mBookEntity.getBookID());
            intent.putExtra("PRODUCTID",
                    "" + mBookEntity.getProductID());
            intent.putExtra(BookDetailsActivity.bookdetailsource, true);
            activity.startActivity(intent);

        }
    }

    @Override
    public void onShare(ReaderActivity activity)
    {
        // Logs an analytics event and shows the share UI for the current book; this does nothing
        // before openBook.
        if (mBookEntity!=null)
        {
            MobclickAgent.onEvent(activity, "reader_share");
            new ShareUtils(activity).show(mBookEntity);
        }

    }

    @Override
    public void onTimeCount()
    {
        // Reports only when a reader activity has registered and the user is logged in. It sends
        // action type "6" for the user and toasts the isSuccess field or the error text.
        if (mContext!=null&& UserEntity.getInstance().getLoginstate())
        {
            SendActionHelper.getInstance().addActivity(mContext, UserEntity.getInstance().getUserID(), "6",new NetCallback()
            {
                @Override
                public void onSuccess(Object obj)
                {
                    BaseHttpMsgModel mBaseHttpMsgModel = (BaseHttpMsgModel) obj;
                    ToastUtil.makeText(mBaseHttpMsgModel.isSuccess, 1000);
                }

                @Override
                public void onFail(String err)
                {
                    ToastUtil.makeText(err, 1000);
                }

            });

        }

    }

    @Override
    public void onLoadToStart(ReaderActivity activity)
    {
        // Reaching the first or last page only shows a toast through onShowTaoast.
        onShowTaoast(activity, "当前第一页");
    }

    @Override
    public void onLoadToEnd(ReaderActivity activity)
    {
        onShowTaoast(activity, "当前最后一页");
    }

    @Override
    public void onShowOrCloseToolBar(ReaderActivity activity)
    {
    }

    @Override
    public void onFontSetting(ReaderActivity activity,FontChangedCallback callback)
    {
        // Logs the event, then opens the font download screen, passing the reader's callback
        // through so it can report a font change.
        MobclickAgent.onEvent(activity,"reader_fontsetting");
        FontDownLoadActivity.openFontDownLoadActivity(activity, callback);
    }

    @Override
    public void showDirector()
    {
        // These show* callbacks only record analytics events through FeedbackAPI.activity and
        // change no state.
        MobclickAgent.onEvent(FeedbackAPI.activity,"reader_directories");
    }

    @Override
    public void showSetting()
    {
        MobclickAgent.onEvent(FeedbackAPI.activity,"reader_setting");
    }

    @Override
    public void showNight(boolean open)
    {
        MobclickAgent.onEvent(FeedbackAPI.activity,open? "reader_night":"reader_day");
    }

    @Override
    public void showProgres()
    {
        MobclickAgent.onEvent(FeedbackAPI.activity,"reader_progress");
    }

    @Override
    public void showEye(boolean open)
    {
        // Only switching the eye option on is recorded; switching it off logs nothing.
        if (open) {
            MobclickAgent.onEvent(FeedbackAPI.activity, "reader_eye");
        }
    }

    @Override
    public void onBuyTryBook(ReaderActivity activity)
    {
        // Checks the network first, then login; a logged-out user is sent to the login screen
        // instead of buying.
        if (!NetWorkUtil.isConnectingToInternet(activity)) {
            ToastUtil.makeText(R.string.err_network_unreachable, 1000);
            return;
        }
        if (!UserEntity.getInstance().getLoginstate()) {
            Intent intent = new Intent(activity,
                    CommonActivity.class);
            intent.putExtra("login", "login");
            activity.startActivity(intent);
        } else {
            MobclickAgent.onEvent(activity, "reader_buy");
            showWaitDialog(activity.getString(R.string.data_loading), activity);
            // Depends on mBookEntity from openBook. The wait dialog is dismissed in this callback
            // only on the already-bought and failure paths, and getPayTypeAndBuy replaces it with
            // its own.
            SendActionHelper.getInstance().getBookDetailIos(activity,
                    "" + mBookEntity.getBookID(), ""+mBookEntity.getProductID(),
                    new NetCallback()
                    {
                @Override
                public void onSuccess(Object obj)
                {
                    BookDetail mBookDetail = (BookDetail) obj;
                            if (!mBookDetail.hasBought)
                                    {
                                        // The wrapper gets the activity and book before it joins
                                        // the three purchase controllers as a listener, so their
                                        // callbacks can find both.
                                        LocalApp
                                        .getInstance()
                                        .mReaderActivityWrapper
                                        .setReaderActivity(activity);
                                        LocalApp
                                        .getInstance()
                                        .mReaderActivityWrapper
                                        .setBookEntity(mBookEntity);
                                        LocalApp
                                        .getInstance()
                                        .buyBookWithReadpointController
                                        .addListener(
                                                LocalApp
                                                        .getInstance()
                                                        .mReaderActivityWrapper);

                                        LocalApp
                                        .getInstance()
                                        .addReadPointController
                                        .addListener(
                                                LocalApp
                                                        .getInstance()
                                                        .mReaderActivityWrapper);

                                        LocalApp
                                        .getInstance()
                                        .submitOrder4AndroidController
                                        .addListener(
                                                LocalApp
                                        .getInstance()
                                        .mReaderActivityWrapper);

                                        // Payment starts only for a priced book whose local record
                                        // is not marked bought.
                                        if ((mBookEntity.getPrice() > 0)
                                                && !mBookEntity.getHasBought())
                                {
                                            getPayTypeAndBuy(activity);
                                }
                            }
                    else
                        {
                            dismissWaitDialog();
                            ToastUtil.makeText(activity.getString(R.string.areadly_buy), Toast.LENGTH_SHORT);
                            // For an already-bought trial copy (source 2) that has finished
                            // downloading, both the trial file and its database record are deleted
                            // before the full copy is added.
                            if (mBookEntity.getBookSource() == 2
                                    && mBookEntity.getDowloadIsOK() == 1)
                            {
                                if (new File(
                                        mBookEntity.getLocalURL())
                                        .exists())
                                    new File(mBookEntity
                                            .getLocalURL()).delete();
                                BookEntity entity = LocalApp
                                        .getInstance()
                                        .mBookController
                                        .getBookEntityManager()
                                        .queryByBookId(
                                                mBookEntity.getBookID());
                                if (entity != null)
                                    try
                                    {
                                        LocalApp
                                                .getInstance()
                                                .mBookController
                                                .getBookEntityManager()
                                                .remove(entity);
                                    }
                                    catch (SQLException e)
                                    {
                                        LogUtil.e(TAG, e.toString());
                                    }
                            }
                            // Turns the entity into a full copy (source 3) carrying the current
                            // user's id, password and name. getDrmInfo later reads these
                            // credentials to build the DRM object.
                            mBookEntity.setBookSource(3);
                            mBookEntity.setUserID(UserEntity
                                    .getInstance()
                                    .getUserID());
                            mBookEntity.setUserpwd(UserEntity
                                    .getInstance().getPwd());
                            mBookEntity.setUsername(UserEntity
                                    .getInstance().getUserName());
                            mBookEntity.setBookDownUrl(mBookDetail.bookDownUrl);
                            LocalApp
                                    .getInstance()
                                    .mBookController.addBook(mBookEntity);
                            // The full book downloads to the same local path the trial file used,
                            // and then the reader closes.
                            LocalApp.getInstance()
                                    .mDownloadController
                                    .downloadFileAsync(
                                            mBookEntity
                                                    .getBookDownUrl(),
                                            mBookEntity.getLocalURL());
                            activity.finish();

                        }                }

                @Override
                public void onFail(String msg)
                {
                    dismissWaitDialog();
                }

            });
        }

    }

    @Override
    public void onReaderProgressChanged(ReaderActivity activity, int progress)
    {
        // The saved values come from the shared mReaderProgress, not the progress argument.
        if (mBookEntity!=null)
        {
            mBookEntity.setReadScheduleToPre(String.valueOf(mReaderProgress.mProgress));
            if(mBookEntity.getLocalURL().toLowerCase().endsWith("pdf"))
            {
                // Writes the "section,page" form that openBook parses back; for example, section 0
                // and page 15 give "0,15".
                mBookEntity.setLable(mReaderProgress.mSectionIndex+ ","+ mReaderProgress.mSectionPage);
            }
            else
            {
                // When mPos is null, the earlier label is kept.
                if (mReaderProgress.mPos != null)
                {
                    mBookEntity.setLable(android.util.Base64.encodeToString(mReaderProgress.mPos, android.util.Base64.DEFAULT));
                }
            }
            try{
                // run() is called directly, so the update and the progress notification happen on
                // the calling thread before this method returns. The notification is sent only
                // after a successful update.
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            LocalApp.getInstance().mBookController.getBookEntityManager().update(mBookEntity);
                            LocalApp.getInstance().mBookController.notifyProgressChange(mBookEntity);
                        }catch (SQLException e)
                        {
                            LogUtil.e(e.getMessage());
                        }
                    }
                }.run();

            }catch (Exception e)
            {
                LogUtil.e(e.getMessage());
            }

        }

    }

    @Override
    public void onShowTaoast(ReaderActivity activity, String info)
    {
        // Every reader toast goes through here with a duration value of 200.
        ToastUtil.makeText(info,200);
    }

    private void getPayTypeAndBuy(final Activity activity) {

        // Does nothing for a logged-out user.
        if (UserEntity.getInstance().getLoginstate()) {

            showWaitDialog(activity
                    .getString(R.string.data_loading), activity);
            SendActionHelper.getInstance().getPayType(
                    activity,
                    "" + mBookEntity.getBookID(),
                    "" + mBookEntity.getBookID(), "", "", new NetCallback()
                    {
                        @Override
                        public void onSuccess(Object obj)
                        {
                            ReaderController.dismissWaitDialog();
                            PayType payType = (PayType) obj;
                            // Continues only when the response flag is "T" and the activity can
                            // supply a support fragment manager. The pay type is stored in the
                            // shared payDataController before PayHelper takes over the purchase.
                            // Any other result shows the buy-failed toast.
                            if (payType.isSuccess.equals("T") && activity instanceof FragmentActivity) {
                                LocalApp.getInstance().payDataController
                                        .setPayType(payType);

                                PayHelper.payLogic(activity, mBookEntity, payType, "0",
                                        null, ((FragmentActivity)activity).getSupportFragmentManager(),
                                        true);

                            } else
                                ToastUtil.makeText(
                                        activity
                                                .getString(R.string.err_buy_fail),
                                        Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFail(String msg)
                        {
                            ReaderController.dismissWaitDialog();
                            ToastUtil.makeText(msg, Toast.LENGTH_SHORT);
                        }

                    });

        }

    }

    /**
     * 使用全局Dialog,减少其他地方的多Dialog
     */
    public static void showWaitDialog(String msg, Activity activity) {
        // Dismisses the earlier dialog first, so repeated calls never leave one orphaned on
        // screen. A dialog created for a finishing activity is kept but not shown, so
        // dismissWaitDialog can still clear it.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = DialogHelper.getWaitDialog(activity, msg);
        if(!activity.isFinishing()){
            mWaitDialog.show();
        }
    }

    public static void dismissWaitDialog() {
        // Does nothing when no dialog exists. Otherwise a showing dialog is dismissed and the
        // reference is released.
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }


}
