/*
 * A ScrollView that takes over a touch stream only when its own logic would intercept it and a
 * gesture detector judges the drag mostly vertical. Mainly horizontal drags stay with the child
 * views. The first touch point of each gesture is recorded on ACTION_DOWN.
 * setValidAreaCoordinate() stores a rectangle that onInterceptTouchEvent() does not consult.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WSScrollViewA extends ScrollView {

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceY 12 and distanceX 5 give 12 > 5, so the drag is vertical and
            // returns true; equal distances count as horizontal.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {

                Log.e("上下滑动", "上下滑动");
                return true;
            }
            Log.e("左右滑动", "左右滑动");
            return false;
        }
    }

    private float firstPointX = -1;
    private float firstPointY = -1;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector;

    public WSScrollViewA(Context context) {
        super(context);
        // Each constructor builds the detector, so mGestureDetector is never null once a
        // constructor has run.
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public WSScrollViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public WSScrollViewA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.firstPointX = ev.getX();
            this.firstPointY = ev.getY();
            Log.e("onInterceptTouchEvent", "ACTION_DOWN" + firstPointX + "," + firstPointY);
        }
        // intercept only vertical scrolls
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);

    }

    public void setValidAreaCoordinate(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


}
