/*
 * Wraps InputMethodManager to toggle, force-show or hide the soft keyboard for a given view or for
 * an activity's focused view, and to ask whether any view is the input target. The activity
 * variants return false when nothing has focus.
 */
package com.dralavo.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description: 输入法工具类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class InputMethodUtils {
    /**
     * 显示和隐藏输入法
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // This hides the keyboard if it is shown and shows it otherwise. Because of
        // HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED, as the showSoftInput methods here
        // do, is not hidden by this toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 强制显示输入法
     */
    public static boolean showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // hideSoftInput. The returned flag comes directly from InputMethodManager.
        return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 强制显示输入法
     */
    public static boolean showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
        return false;
    }

    /**
     * 强制隐藏输入法
     */
    public static boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any view attached to the same window works, not
        // only the focused one. Flags of 0 hide the keyboard even when it was shown with
        // SHOW_FORCED.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 强制隐藏输入法
     */
    public static boolean hideSoftInput(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 获取输入法打开的状态
     */
    public static boolean isActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // isActive with no argument reports whether any view is the current input method target,
        // which is not the same as the keyboard being visible on screen.
        return imm.isActive();
    }
}
