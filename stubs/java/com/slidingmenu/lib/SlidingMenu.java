// Stand-in for the SlidingMenu library (not served): a frame holding the content ("above") and the menu
// ("behind"); toggle() shows or hides the menu over the left part of the screen. No drag or shadow drawing.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

    private final FrameLayout above;
    private final FrameLayout behind;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        above = new FrameLayout(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(inflate(getContext(), layoutResId, null));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    /**
     * Empty, as is setShadowDrawable: unlike the library, no shadow is drawn beside the content.
     */
    public void setShadowWidthRes(int resId) {}

    public void setShadowDrawable(int resId) {}

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) behind.getLayoutParams();
        if (mode == LEFT) lp.rightMargin = behindOffset; else lp.leftMargin = behindOffset;
        behind.setLayoutParams(lp);
    }

    /**
     * Kept but not read: unlike the library, the menu does not fade as it opens.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(View.VISIBLE);
        if (onOpenListener != null) onOpenListener.onOpen();
    }

    public void showContent() {
        behind.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }
}
