/*
 * Lets the user pick a date on three linked wheels: years 1900 to 2099, months 1 to 12, and a day
 * wheel whose length is rebuilt for the chosen year and month. Any change or finished scroll on a
 * wheel calls update, which stores the picked Date in mParams under "date" and reports it through
 * the listener's onComplete. mYearIndex and mMonthIndex remember the year and month positions so
 * the day list can be regenerated whichever of the two changes.
 */
package cn.com.ixratra.ui;

import android.view.View;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.MWBaseActivity;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MWDateWheel extends MWSlidePopupView {
    /**
     * This is the first entry of the year wheel, and with 200 entries the last year offered is
     * 2099.
     */
    private static final int START_YEAR = 1900;
    private Calendar mCalendar;
    private WheelView mWvYears;
    private WheelView mWvMonths;
    private WheelView mWvDays;
    private String mDayDesc;
    private String mMonthDesc;
    private String mYearDesc;
    private String[] mYears;
    private String[] mMonths;
    private String[] mDays;
    private String[] mYearsDesc;
    private String[] mMonthsDesc;
    private String[] mDaysDesc;
    /**
     * These stay in step with the year and month wheels because changeDays needs both indices,
     * whichever wheel moved.
     */
    private int mYearIndex = 0;
    private int mMonthIndex = 0;
    public MWDateWheel(MWBaseActivity context, View inpObj, OnListener listener) {
        super(context, inpObj, listener);
        
        initDatas();
        initControls();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        
        mCalendar = Calendar.getInstance();
        mYearDesc = mContext.getString(R.string.year_desc);
        mMonthDesc = mContext.getString(R.string.month_desc);
        mDayDesc = mContext.getString(R.string.day_desc);
        // mYears holds the bare numbers that getChoiced parses and choice matches, while
        // mYearsDesc adds the localized suffix for display, and index i in one matches index i in
        // the other.
        mYears = new String[200];
        mYearsDesc = new String[200];
        for (int i = 0; i < 200; i++) {
            mYears[i] = String.valueOf(START_YEAR + i);
            mYearsDesc[i] = mYears[i] + mYearDesc;
        }
        mMonths = new String[12];
        mMonthsDesc = new String[12];
        for (int i = 0; i < 12; i++) {
            // Months are stored one-based as text, so index 0 is "1"; genDays subtracts one for
            // Calendar.
            mMonths[i] = String.valueOf(i+1);
            mMonthsDesc[i] = String.valueOf(i+1)+ mMonthDesc;
        }
    }

    @Override
    public void initControls() {
        super.initControls();
        hideManageButton();
        mWvYears = (WheelView)findViewById(R.id.wvYears);
        mWvYears.setVisibleItems(5);
        ArrayWheelAdapter<String> adptYear = new ArrayWheelAdapter<String>(mContext, mYearsDesc);
        adptYear.setItemResource(R.layout.wdgt_date_wheel_item);
        adptYear.setItemTextResource(R.id.txtItemName);
        mWvYears.setViewAdapter(adptYear);
        mWvYears.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Both the per-item change and the end of a scroll refresh the days and notify, so
                // one drag can call update several times.
                mYearIndex = newValue;
                changeDays(mYearIndex, mMonthIndex);
                update();
            }
        });
        
        mWvYears.addScrollingListener(new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                mYearIndex = wheel.getCurrentItem();
                changeDays(mYearIndex, mMonthIndex);
                update();
            }
        });
        
        mWvMonths = (WheelView)findViewById(R.id.wvMonths);
        mWvMonths.setVisibleItems(5);
        ArrayWheelAdapter<String> adptMonth = new ArrayWheelAdapter<String>(mContext, mMonthsDesc);
        adptMonth.setItemResource(R.layout.wdgt_date_wheel_item);
        adptMonth.setItemTextResource(R.id.txtItemName);
        mWvMonths.setViewAdapter(adptMonth);
        mWvMonths.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMonthIndex = newValue;
                changeDays(mYearIndex, mMonthIndex);
                update();
            }
        });
        
        mWvMonths.addScrollingListener(new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                mMonthIndex = wheel.getCurrentItem();
                changeDays(mYearIndex, mMonthIndex);
                update();
            }
        });
        
        mWvDays = (WheelView)findViewById(R.id.wvDays);
        mWvDays.setVisibleItems(5);
        // Moving the day wheel needs no day regeneration, only a fresh notification.
        mWvDays.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                update();
            }
        });
        
        mWvDays.addScrollingListener(new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                update();
            }
        });
        // The day wheel gets no adapter until this call, which builds January 1900 with its 31
        // days.
        changeDays(0, 0);
    }
    
    protected void update() {
        mParams.put("date", getChoiced());
        mListener.onComplete(self, mInpObj, mParams);
    }

    @Override
    public int getViewResId() {
        return R.layout.wdgt_date_wheel;
    }
    
    protected void changeDays(int yIdx, int mIdex) {
        genDays(mYears[yIdx], mMonths[mIdex]);
        ArrayWheelAdapter<String> adptDays = new ArrayWheelAdapter<String>(
                mContext,
                mDaysDesc);
        adptDays.setItemResource(R.layout.wdgt_date_wheel_item);
        adptDays.setItemTextResource(R.id.txtItemName);
        mWvDays.setViewAdapter(adptDays);
        
        // currDay is the last valid day index, the highest day number minus one, e.g. 27 for
        // February 2001. A day position beyond it, such as the 31st at index 30, is pulled back so
        // the wheel never points past the shorter list.
        int currDay = Integer.valueOf(mDays[mDays.length-1])-1;
        int currIdx = mWvDays.getCurrentItem();
        if (currIdx>currDay)
            mWvDays.setCurrentItem(currDay);
    }
    
    protected void genDays(String y, String m) {
        int year = Integer.valueOf(y);
        int month = Integer.valueOf(m) - 1;
        // Day 1 keeps the calendar inside the target month, because a lenient Calendar set to 31
        // February would roll into March and report March's length. For example, 2000 gives 29
        // days for February and 1900 gives 28.
        mCalendar.set(year, month, 1);
        int dayCount = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDays = new String[dayCount];
        mDaysDesc = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            mDays[i] = String.valueOf(i+1);
            mDaysDesc[i] = mDays[i] + mDayDesc;
        }
    }
    
    public void choice(Date date) {
        if (date != null) {
            mCalendar.setTime(date);
            int year = mCalendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so adding one matches the "1" to "12" strings in
            // mMonths.
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int yidx = findItems(mYears, String.valueOf(year));
            int midx = findItems(mMonths, String.valueOf(month));
            mWvYears.setCurrentItem(yidx);
            mWvMonths.setCurrentItem(midx);
            // didx is looked up in the day list that the year and month wheels have just rebuilt.
            int didx = findItems(mDays, String.valueOf(day));
            mWvDays.setCurrentItem(didx);
        }
    }
    
    protected int findItems(String[] items, String val) {
        // Returns the index of the first equal entry, or items.length when none matches, e.g. a
        // year of 2150 yields 200.
        int idx = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(val))
                break;
            idx++;
        }
        return idx;
    }
    
    public Date getChoiced() {
        int year = Integer.valueOf(mYears[mWvYears.getCurrentItem()]);
        int month = Integer.valueOf(mMonths[mWvMonths.getCurrentItem()]);
        int day = Integer.valueOf(mDays[mWvDays.getCurrentItem()]);
        // Only year, month and day are set on the shared calendar, so the returned Date keeps the
        // time of day left there by getInstance or the last choice call.
        mCalendar.set(year, month-1, day);
        return mCalendar.getTime();
    }

}
