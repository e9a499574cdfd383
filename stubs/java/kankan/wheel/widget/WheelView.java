/*
 * Stand-in for the kankan android-wheel widget (not served by any registry): a vertical wheel that
 * shows the adapter's items around the current one (the current item in the middle row) and moves
 * by one item for each item height dragged. It tells its changing listeners of each change of the
 * current item, and its scrolling listeners when a drag starts and ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike the library's WheelView, which is a plain View that draws its items itself, this stub
 * lays the item views out as children of a vertical LinearLayout.
 */
public class WheelView extends LinearLayout {
    private int visibleItems = 5;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float lastTouchY;
    private float dragDistance;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored in this stub, which always jumps at once; the library
        // scrolls smoothly when it is true, and with its cyclic setting it wraps an out-of-range
        // index.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        buildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = viewAdapter.getItem(i, null, this);
            if (item == null) {
                item = new View(getContext());
            } else if (i != currentItem) {
                item.setAlpha(0.4f);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            dragDistance = 0;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            dragDistance += event.getY() - lastTouchY;
            lastTouchY = event.getY();
            float itemHeight = Math.max(1f, (float) getHeight() / Math.max(1, visibleItems));
            // This stub only steps whole items while dragging, with no fling and no snapping on
            // release, unlike the library, which scrolls its items smoothly and flings.
            while (Math.abs(dragDistance) >= itemHeight) {
                // dragging down brings the earlier items into the middle
                int step = dragDistance > 0 ? -1 : 1;
                dragDistance -= -step * itemHeight;
                setCurrentItem(currentItem + step);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
            break;
        }
        return true;
    }
}
