// Stand-in for the SlidingMenu library in the package the newer version imports (not served): a frame
// whose children from XML are the content; setMenu() adds the menu, shown over the left of the content
// (up to the behind offset) by toggle(), or by a swipe to the right where the touch mode lets it (a swipe to the
// left closes it). No drag animation or shadow drawing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private float downX;
    private boolean swiped;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(int layoutResId) {
        if (menu != null) removeView(menu);
        menu = inflate(getContext(), layoutResId, null);
        menu.setVisibility(GONE);
        addView(menu, menuParams());
    }

    private LayoutParams menuParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mode == LEFT) lp.rightMargin = behindOffset; else lp.leftMargin = behindOffset;
        return lp;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) menu.setLayoutParams(menuParams());
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (menu == null) return;
        if (isMenuShowing()) {
            menu.setVisibility(GONE);
            if (onCloseListener != null) onCloseListener.onClose();
        } else {
            menu.setVisibility(VISIBLE);
            menu.bringToFront();
            if (onOpenListener != null) onOpenListener.onOpen();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swipe(ev);
        return true;
    }

    /** A swipe past the touch slop toggles the menu once: to the right opens it, to the left closes it. */
    private boolean swipe(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            swiped = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiped) {
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (isMenuShowing() ? dx < -slop : dx > slop && touchModeAbove != TOUCHMODE_NONE && menu != null) {
                swiped = true;
                toggle();
            }
        }
        return swiped;
    }
}
