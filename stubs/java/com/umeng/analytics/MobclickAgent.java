// Stand-in for the Umeng analytics SDK (not served): the calls the app makes, sending nothing.
package com.umeng.analytics;

import android.content.Context;
import java.util.Map;

/**
 * Each method has an empty body, so nothing is recorded or reported, unlike Umeng's agent, which
 * collects sessions and events and sends them.
 */
public class MobclickAgent {
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
    public static void onEvent(Context context, String event) {}
    public static void onEvent(Context context, String event, Map<String, String> values) {}
    public static void onError(Context context) {}
    public static void onKillProcess(Context context) {}
    public static void openActivityDurationTrack(boolean track) {}
    public static void updateOnlineConfig(Context context) {}
    public static void setDefaultReportPolicy(Context context, int policy) {}
}
