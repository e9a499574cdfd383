/*
 * Stand-in for the kankan android-wheel widget (not served by any registry): the listener that
 * WheelView calls when a drag on it starts and ends.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
