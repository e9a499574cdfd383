/*
 * Holds app-wide static values: the folder layout under external storage for covers, books, free
 * books and fonts, the book file suffix, fixed button labels, share app ids, and a DRM URL read
 * from a string resource.
 */
package cn.com.ixratra.sepreader.constant;

import android.os.Environment;

import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

public class Constant {

    public static final String REDEMPTIONCODE = "REDEMPTIONCODE";
    public static final String SOURCEACTIVITY = "SOURCEACTIVITY";
    //TODO:基本参数 这里提到Constant统一管理

    public static String suffix = ".epub";
    public static String appName = "SepReader";
    public static String fontFileName = "font.ttf";           //目前字体文件名称（固定）
    /**
     * Evaluated once when the class loads, and every folder path below is built from it. Assigning
     * appName later does not move these paths.
     */
    public static String appDr = Environment.getExternalStorageDirectory() + "/" + appName;
    public static String bookcoverDr = appDr + "/bookcover";
    public static String booksDr = appDr + "/books";
    public static String freebookDr = appDr + "/freebook";
    public static String fontDr = appDr + "/font";
    public static String defaultFontDr = fontDr + "/fzlantinghei.ttf";
    /**
     * Looked up through MWPublic once, when the class first loads, rather than on each use.
     */
    public static String licenseURL = MWPublic.getResStr(R.string.drmURL);
    public static String openread = "打开阅读";
    public static String opentryread = "打开试读";
    public static String freeread = "免费试读";
    public static String reload = "重新下载";
    public static String downloadnow = "立即下载";
    public static String buynow = "立即购买";

    public static String sinaappid = "YOUR_SINA_APP_ID";
    public static String weixinappid = "YOUR_WEIXIN_APP_ID";


    public static int setRightButtonIsHidden1Width=300;


}
