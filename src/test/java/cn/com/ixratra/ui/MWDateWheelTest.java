/*
 * Exercises MWDateWheel inside FormTestActivity: each test opens the wheel, picks dates with
 * choice or a touch drag on the month wheel, and reads the Date that onComplete reports under the
 * "date" key. The listener keeps that date in picked, which assertions compare through a
 * yyyy-MM-dd formatter. The cases cover a leap day, moving to a month long enough for the chosen
 * day, and dragging to a shorter month, where the day must be clamped to that month's last day.
 */
package cn.com.ixratra.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.FormTestActivity;
import cn.com.ixratra.app.MWApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = MWApp.class)
public class MWDateWheelTest {
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private FormTestActivity activity;
    private MWDateWheel wheel;
    private Date picked;

    /**
     * The wheel is added to the activity's root before open, and the looper is idled so the
     * opening work has run before each test starts.
     */
    @Before
    public void openWheel() {
        activity = Robolectric.buildActivity(FormTestActivity.class).setup().get();
        wheel = new MWDateWheel(activity, activity.input, new MWSlidePopupView.OnListener() {
            public void onShow(MWSlidePopupView v, TextView inp, HashMap<String, Object> params) {
            }

            public void onHide(MWSlidePopupView v, TextView inp, HashMap<String, Object> params) {
            }

            public void onManage(MWSlidePopupView v, TextView inp, HashMap<String, Object> params) {
            }

            public void onComplete(MWSlidePopupView v, TextView inp, HashMap<String, Object> params) {
                picked = (Date) params.get("date");
            }
        });
        activity.root.addView(wheel);
        wheel.open();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingADateShowsItAndReportsIt() throws Exception {
        wheel.choice(day.parse("2024-02-29"));

        assertEquals("2024-02-29", day.format(picked));
        assertEquals("2024-02-29", day.format(wheel.getChoiced()));
        WheelView days = (WheelView) wheel.findViewById(R.id.wvDays);
        // Reads the day wheel's third child, taken as the centred row, and expects the day number
        // followed by the day_desc string.
        TextView middle = (TextView) days.getChildAt(2).findViewById(R.id.txtItemName);
        assertEquals("29" + activity.getString(R.string.day_desc), middle.getText().toString());
    }

    @Test
    public void choosingADayThatTheShownMonthLacks() throws Exception {
        // Choosing a day in February first leaves the day wheel on a short month; the 30th must
        // still be accepted once March is chosen.
        wheel.choice(day.parse("2023-02-01"));
        wheel.choice(day.parse("2023-03-30"));

        assertEquals("2023-03-30", day.format(picked));
    }

    @Test
    public void draggingTheMonthBackToFebruaryKeepsTheDayInTheMonth() throws Exception {
        wheel.choice(day.parse("2023-03-31"));
        assertEquals("2023-03-31", day.format(picked));

        WheelView months = (WheelView) wheel.findViewById(R.id.wvMonths);
        // Assumes five rows fill the wheel's height; dragging 1.2 rows down moves the month back
        // one step, to index 1, and the 31st is clamped to the 28th because that February has 28
        // days.
        float itemHeight = months.getHeight() / 5f;
        drag(months, itemHeight * 1.2f);

        assertEquals(1, months.getCurrentItem());
        assertEquals("2023-02-28", day.format(picked));
    }

    /**
     * Sends down, move and up at the same x, with move and up shifted by dy and spaced 50 ms
     * apart, so the wheel sees one vertical drag.
     */
    private static void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }
}
