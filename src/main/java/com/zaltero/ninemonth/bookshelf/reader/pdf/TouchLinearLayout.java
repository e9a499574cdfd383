/*
 * Runs the same show/dismiss state machine as ReaderLayout, over a hit rectangle and an mSlideWay
 * direction. Reaching SHOW does not intercept, so children keep that gesture. In FLING, a move is
 * intercepted only when it has gone more than the slop sideways since mLastionX. A move more than
 * twice the slop off vertically never produces DISMISS. Downs are handled only in
 * onInterceptTouchEvent, and onTouchEvent handles FLING moves and returns true for all events.
 */
package com.zaltero.ninemonth.bookshelf.reader.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
    /* 手滑动的方向。0：左。1：右。 */
    private int                mSlideWay       = 0;
    /* The state of the finger screen. */
    private int                mTouchCode      = 0;
    public static final int    TOUCH_STATE_REST          = 0;      // 初始
    public static final int    TOUCH_STATE_FLING         = 1;
    public static final int    TOUCH_STATE_SHOW          = 3;      // 显示控件
    public static final int    TOUCH_STATE_DISMISS       = 4;      // 消失控件
    private int                mTouchSlop      = 0;

    private float              mToolBarDownX         = 0;
    private float              mToolBarDownY         = 0;
    private boolean            mToolBarIsOperation   = false;

    private RectF              mLeftDefaultRectF, mRightDefaultRectF, mRectF;

    public TouchLinearLayout(Context context) {
        this(context, null);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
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
        // Reads getWidth and getHeight, so call it after layout. A non-null rectangle is kept by
        // reference, while setmRectF stores a copy.
        mTouchCode = TOUCH_STATE_REST;

        mLeftDefaultRectF  = new RectF(0,                            0, 3*this.mTouchSlop, Math.max(getHeight(), 1200));
        mRightDefaultRectF = new RectF((getWidth() - 2 * this.mTouchSlop), 0, getWidth(), Math.max(getHeight(), 1200));
        sp(" mRightDefaultRectF X:\t" + mRightDefaultRectF.centerX());

        if (rectf != null)
            this.mRectF = rectf;
        else
            this.mRectF = new RectF(mLeftDefaultRectF);

        mToolBarIsOperation = false;
    }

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
     * The strict comparisons leave edges outside. mRectF must be set by init or setmRectF before
     * the first move.
     */
    private boolean checkPointIsInRect(float x, float y) {
        return x > this.mRectF.left &&
               x < mRectF.right &&
               y > mRectF.top &&
               y < mRectF.bottom;
    }

    /**
     * X of the last down, or of the last move intercepted in FLING. Interception steps are
     * measured from here, not from the down point.
     */
    private float mLastionX = 0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x    = ev.getX();
        final float y    = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A down turns SHOW into FLING and DISMISS into REST. It also resets mLastionX, so
                // the first intercept step is measured from where the finger started.
                if (mTouchCode == TOUCH_STATE_SHOW) {
                    mTouchCode = TOUCH_STATE_FLING;
                } else if (mTouchCode == TOUCH_STATE_DISMISS) {
                    mTouchCode = TOUCH_STATE_REST;
                }
                mToolBarIsOperation = false;
                mToolBarDownX   = x;
                mToolBarDownY   = y;
                mLastionX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A drag past the slop sets SHOW but returns false, so children still receive
                // these moves.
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
                                sp("可以显示了！！！！！！！！！！, mTouchCode:\t\t" + mTouchCode);
                            }
                        }
                    }
                } else if (mTouchCode == TOUCH_STATE_FLING) {
                    sp("interrept move \tX:\t\t" + x + ",Y:\t\t" + y);
                    // Example with slop 16, mSlideWay 0 and a down at x 40 inside the default
                    // strip. A move to 30 steps 10, and 40 - 30 = 10 is too small to dismiss. A
                    // move to 20 steps 20 > 16, so it is intercepted and mLastionX becomes 20
                    // before any dismiss test.
                    if(Math.abs(x - this.mLastionX) > mTouchSlop) {
                        this.mLastionX = x;
                        sp("阻断,往下传递X:\t\t" + x + ",Y:\t\t" + y);
                        return true;
                    } else if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) || checkPointIsInRect(x, y)) { // 可以消失
                        // Vertical drift above twice the slop (32 px at slop 16) skips the dismiss
                        // test, so scrolling up or down inside the rectangle leaves the control
                        // shown.
                        if (Math.abs(y - mToolBarDownY) > mTouchSlop * 2) {
                            sp("y方向上的控制显示");
                        } else if (mSlideWay == 0) {
                            if (mToolBarDownX - x > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
                            }
                        } else if (mSlideWay == 1) {
                            if (x - mToolBarDownX > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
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
        // There is no down case here, so state changes on a new touch come only from the intercept
        // path.
        final int action = ev.getAction();
        final float x    = ev.getX();
        final float y    = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (mTouchCode == TOUCH_STATE_FLING) {
                    sp("interrept move \tX:\t\t" + x + ",Y:\t\t" + y);
                    // Applies the FLING rules to moves after interception. Continuing the example,
                    // a move from 20 to 15 steps only 5, but it lies 25 left of the down at 40, so
                    // it sets DISMISS.
                    if(Math.abs(x - this.mLastionX) > mTouchSlop) {
                        this.mLastionX = x;
                        sp("阻断,往下传递X:\t\t" + x + ",Y:\t\t" + y);
                    } else if (checkPointIsInRect(mToolBarDownX, mToolBarDownY) || checkPointIsInRect(x, y)) { // 可以消失
                        if (Math.abs(y - mToolBarDownY) > mTouchSlop * 2) {
                            sp("y方向上的控制显示");
                        } else if (mSlideWay == 0) {
                            if (mToolBarDownX - x > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
                            }
                        } else if (mSlideWay == 1) {
                            if (x - mToolBarDownX > this.mTouchSlop) {
                                mTouchCode = TOUCH_STATE_DISMISS;
                            }
                        }
                    }
                }
                break;
            }
        }

        return true;
    }

    public void sp(String string) {
    }
}
