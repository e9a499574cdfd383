/*
 * Watches horizontal drags in a hit rectangle and decides when a control should be shown or
 * hidden, but does not touch that control itself. The state in mTouchCode moves in a loop. REST
 * becomes SHOW on a drag in the mSlideWay direction, and SHOW becomes FLING on the next finger
 * down. FLING becomes DISMISS on a drag the other way, and DISMISS becomes REST on the following
 * down. onInterceptTouchEvent takes over the gesture when it makes a transition, onTouchEvent
 * applies the same rules to events that reach this view, and callers read the result through
 * getmTouchState.
 */
package com.zaltero.ninemonth.bookshelf.reader.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ReaderLayout extends LinearLayout {
    /* 手滑动的方向。0：左。1：右。 */
    private int                mSlideWay       = 0;
    /* The state of the finger screen. */
    private int                mTouchCode      = 0;
    public static final int    TOUCH_STATE_REST          = 0;      // 初始
    public static final int    TOUCH_STATE_FLING         = 1;
    public static final int    TOUCH_STATE_SHOW          = 3;      // 显示控件
    public static final int    TOUCH_STATE_DISMISS       = 4;      // 消失控件
    /**
     * The system's scaled touch slop: the minimum sideways travel for a transition, and the unit
     * for the default strip widths.
     */
    private int                mTouchSlop      = 0;

    /**
     * Position of the last finger down, used both for the hit test and as the start of the drag
     * distance on later moves.
     */
    private float              mToolBarDownX         = 0;
    private float              mToolBarDownY         = 0;
    private boolean            mToolBarIsOperation   = false;

    private RectF              mLeftDefaultRectF, mRightDefaultRectF, mRectF;

    public ReaderLayout(Context context) {
        this(context, null);
    }

    public ReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mToolBarIsOperation = false;
    }

    /**
     * 初始化矩形
     * @param rectf 触摸区域，为 null 时使用左侧默认区域
     */
    public void init(RectF rectf) {
        // Uses getWidth and getHeight, so it belongs after layout; before that, the right strip
        // would be built from a width of zero.
        mTouchCode = TOUCH_STATE_REST;

        // Both default strips span y 0 to the view height, and at least to 1200. With a slop of
        // 16 px, the left strip covers x 0 to 48.
        mLeftDefaultRectF  = new RectF(0,                            0, 3*this.mTouchSlop, Math.max(getHeight(), 1200));
        mRightDefaultRectF = new RectF((getWidth() - 2 * this.mTouchSlop), 0, getWidth(), Math.max(getHeight(), 1200));
        sp(" mRightDefaultRectF X:\t" + mRightDefaultRectF.centerX());

        // A non-null rectangle is kept by reference, so later edits by the caller move the hit
        // area. The null case copies the left strip and leaves mLeftDefaultRectF untouched.
        if (rectf != null)
            this.mRectF = rectf;
        else
            this.mRectF = new RectF(mLeftDefaultRectF);

        mToolBarIsOperation = false;
    }



    /**
     * Unlike init, this stores a copy, so later changes to the argument do not move the hit area.
     */
    public void setmRectF(RectF rectf) {
        mRectF = new RectF(rectf);
    }

    public RectF getmRectF() {
        return mRectF;
    }

    public void setmSlideWay(int way) {
        this.mSlideWay = way;
    }

    public int getmSlideWay() {
        return this.mSlideWay;
    }

    public void setmTouchState(int touchState) {
        this.mTouchCode = touchState;
    }

    public int getmTouchState() {
        return this.mTouchCode;
    }

    /**
     * The strict comparisons leave edges outside, so a touch at exactly x 0 misses the default
     * strip. mRectF must already be set by init or setmRectF.
     */
    private boolean checkPointIsInRect(float x, float y) {
        return x > this.mRectF.left &&
               x < mRectF.right &&
               y > mRectF.top &&
               y < mRectF.bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x    = ev.getX();
        final float y    = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A down completes the previous transition: SHOW becomes FLING and DISMISS becomes
                // REST, while REST and FLING stay as they are.
                if (mTouchCode == TOUCH_STATE_SHOW)
                    mTouchCode = TOUCH_STATE_FLING;
                else if (mTouchCode == TOUCH_STATE_DISMISS) {
                    mTouchCode = TOUCH_STATE_REST;
                }
                mToolBarIsOperation = false;
                mToolBarDownX = x;
                mToolBarDownY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchCode == TOUCH_STATE_REST) {
                    // It is enough for either the down point or the current point to lie inside.
                    // Example with slop 16 and mSlideWay 0: a down at x 10 and a move to x 30
                    // gives 20 > 16, so the state becomes SHOW and true takes the gesture away
                    // from the children.
                    if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) ||
                        checkPointIsInRect(x, y)) {
                        if (mSlideWay == 0) {
                            if (x - mToolBarDownX > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_SHOW;
                                return true;
                            }
                        } else if (mSlideWay == 1) {
                            if (mToolBarDownX - x > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_SHOW;
                                return true;
                            }
                        }
                    }
                } else if (mTouchCode == TOUCH_STATE_FLING) {
                    // The show test mirrored: with mSlideWay 0, a down at x 40 and a move to x 20
                    // gives 40 - 20 = 20 > 16, so the state becomes DISMISS.
                    if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) ||
                        checkPointIsInRect(x, y)) { // 可以消失
                        if (mSlideWay == 0) {
                            if (mToolBarDownX - x > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
                                return true;
                            }
                        } else if (mSlideWay == 1) {
                            if (x - mToolBarDownX > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
                                return true;
                            }
                        }
                    }
                }
                break;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true for every event, so this view keeps receiving the rest of any gesture that
        // reaches it.
        final int action = ev.getAction();
        final float x    = ev.getX();
        final float y    = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Same down rule as on the intercept path. Running both on one down changes
                // nothing extra, because FLING and REST are left alone.
                if (mTouchCode == TOUCH_STATE_SHOW)
                    mTouchCode = TOUCH_STATE_FLING;
                else if (mTouchCode == TOUCH_STATE_DISMISS)
                    mTouchCode = TOUCH_STATE_REST;
                mToolBarIsOperation = false;
                mToolBarDownX = x;
                mToolBarDownY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchCode == TOUCH_STATE_REST) {
                    if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) ||
                        checkPointIsInRect(x, y)) {
                        if (mSlideWay == 0) {
                            if (x - mToolBarDownX > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_SHOW;
                            }
                        } else if (mSlideWay == 1) {
                            if (mToolBarDownX - x > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_SHOW;
                            }
                        }
                    }
                } else if (mTouchCode == TOUCH_STATE_FLING) {
                    if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) || checkPointIsInRect(x, y)) { // 可以消失
                        if (mSlideWay == 0) {
                            if (mToolBarDownX - x > this.mTouchSlop)
                                mTouchCode = TOUCH_STATE_DISMISS;
                        }
                        if (mSlideWay == 1) {
                            if (x - mToolBarDownX > this.mTouchSlop)
                                mTouchCode = TOUCH_STATE_DISMISS;
                        }
                    }
                }
                break;
            }
        }

        return true;
    }

    /**
     * The body is empty, so the calls only build their strings.
     */
    public void sp(String string) {
    }
}
