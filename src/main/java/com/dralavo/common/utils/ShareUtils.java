/*
 * Sets up ShareSDK's WeChat chat, Moments and Favorites platforms when an instance is created,
 * then lets callers open a OnekeyShare panel for one book. show builds the share link by putting
 * the book ID into the server-supplied share page template, shortens the book blurb to fit, and
 * attaches a result listener. A completed share by a logged-in user is reported to the server
 * through SendActionHelper with action "5"; errors and cancellations only show a toast and write a
 * log. The activity passed to the constructor is kept and used for resources and to display the
 * panel.
 */
package com.dralavo.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sytalio.R;
import com.dralavo.LocalApp;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;

import java.util.HashMap;

public class ShareUtils {

    /**
     * Activity given to the constructor; show reads the app name string from it, uses it to host
     * the panel, and the completion callback checks it before reporting.
     */
    private Activity mContext;
    public ShareUtils(Activity context) {
        this.mContext = context;
        // The SDK is initialized first, and the three setPlatformDevInfo calls below then register
        // platform settings with it.
        ShareSDK.initSDK(context);
        String wechat_AppId = "YOUR_WECHAT_APP_ID";
        String wechat_AppSecret = "YOUR_WECHAT_APP_SECRET";
        // All three platform maps carry the same app ID, secret and flags; only Id and SortId
        // differ (4, 5 and 6).
        HashMap<String, Object> wechat = new HashMap<String, Object>();
        wechat.put("Id", "4");
        wechat.put("SortId", "4");
        wechat.put("AppId", wechat_AppId);
        wechat.put("AppSecret", wechat_AppSecret);
        wechat.put("BypassApproval", "false");
        wechat.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
        // 微信朋友圈
        HashMap<String, Object> wechatMoments = new HashMap<String, Object>();
        wechatMoments.put("Id", "5");
        wechatMoments.put("SortId", "5");
        wechatMoments.put("AppId", wechat_AppId);
        wechatMoments.put("AppSecret", wechat_AppSecret);
        wechatMoments.put("BypassApproval", "false");
        wechatMoments.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMoments);
        // 微信收藏
        HashMap<String, Object> wechatFavorite = new HashMap<String, Object>();
        wechatFavorite.put("Id", "6");
        wechatFavorite.put("SortId", "6");
        wechatFavorite.put("AppId", wechat_AppId);
        wechatFavorite.put("AppSecret", wechat_AppSecret);
        wechatFavorite.put("BypassApproval", "false");
        wechatFavorite.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, wechatFavorite);
    }

    public void show(BookEntity bookEntity) {
        String url = null;
        String sharePageUrl = null;
        // With no share page template the link stays null, so no title link is set and setUrl and
        // setSiteUrl below receive null.
        if (!TextUtils.isEmpty(LocalApp.getResourcesInfo().sharePageUrl)) {
            sharePageUrl = LocalApp.getResourcesInfo().sharePageUrl;
            // replaceAll treats "bookId" as a regular expression and replaces every occurrence, so
            // a template ending in "p/bookId" becomes "p/42" for book 42.
            sharePageUrl=sharePageUrl.replaceAll("bookId",String.valueOf(bookEntity.getBookID()));
            url = sharePageUrl;
        }

        final OnekeyShare oks = new OnekeyShare();
        oks.setAddress("九月读书(Android客户端)");
        oks.setVenueName("九月读书(Android客户端)");
        oks.setVenueDescription("尽情的享受阅读吧！");
        oks.setTitle(bookEntity.getBookName());
        if(!TextUtils.isEmpty(url)){
            oks.setTitleUrl(url);
        }

        //设置分享文本
        String bookLableStr = bookEntity.getShortContet();
        if(!TextUtils.isEmpty(bookLableStr)){
            //过长时截短，为链接留出位置
            if (bookLableStr.length() >140 ) {
                int urlLength = url == null ? 0 : url.length();
                bookLableStr = bookLableStr.substring(0, Math.max(0, 135- urlLength));
            }
            oks.setText(bookLableStr+"...");
        }
        //设置分享图片
        oks.setImageUrl(bookEntity.getCoverimg());
        oks.setUrl(url);
        oks.setComment(bookEntity.getShortContet());
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setLatitude(23.056082f);
        oks.setLongitude(113.38571f);
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                if(mContext==null){
                    return;
                }
                // Only logged-in users trigger the server report; the reply is only logged, and a
                // failed report is not retried.
                if(UserEntity.getInstance().getLoginstate()){
                    SendActionHelper.getInstance().addActivity(mContext,UserEntity.getInstance().getUserID(), "5", new NetCallback() {
                        @Override
                        public void onSuccess(Object modelType) {
                            BaseHttpMsgModel mBaseHttpMsgModel = (BaseHttpMsgModel) modelType;
                            if(mBaseHttpMsgModel!=null && TextUtils.equals(mBaseHttpMsgModel.isSuccess, "T")){
                                LogUtil.d("分享成功并通知服务器完成任务");
                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            LogUtil.d("任务5同步失败");
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors and cancellations only notify the user, and nothing is sent to the
                // server.
                ToastUtil.makeText("分享失败",1000);
                LogUtil.e("分享失败"+throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.e("分享取消");
                ToastUtil.makeText("分享取消",1000);
            }
        });
        oks.show(mContext);

    }





}
