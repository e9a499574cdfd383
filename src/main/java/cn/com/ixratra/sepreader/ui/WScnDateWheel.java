/*
 * Shows a year, month and day wheel picker inside the slide view and reports each chosen date to
 * the slide listener. initDatas builds label arrays for the years 1900 to 2099 and the months 1 to
 * 12, and initControls attaches them to the wheels. Whenever the year or month moves, changeDays
 * rebuilds the day list so its length matches that month. The shared mCalendar is used to count
 * days, to split a Date in choice and to build the result in getChoiced, and each use sets it
 * before reading it.
 */
package cn.com.ixratra.sepreader.ui;

import android.view.View;

import cn.com.ixratra.sepreader.activity.WSBaseActivity;

import com.JoyReading.R;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WScnDateWheel extends WScnBaseSlideView {
	/**
	 * First year on the year wheel; with the 200 entries built in initDatas, the wheel covers 1900
	 * through 2099.
	 */
	private static final int START_YEAR = 1900;
	private WheelView mWvYears;
	private WheelView mWvMonths;
	private WheelView mWvDays;
	private String mYearDesc;
	private String mMonthDesc;
	private String mDayDesc;
	/**
	 * The plain arrays hold bare numbers and the Desc arrays hold the same entries with the unit
	 * label appended. A wheel index picks the same position in both, so each pair must keep the
	 * same length and order.
	 */
	private String mYears[];
	private String mYearsDesc[];
	private String mMonths[];
	private String mMonthsDesc[];
	private String mDays[];
	private String mDaysDesc[];
	/**
	 * These indices track the year and month wheels so changeDays can size the day list; 0 and 0
	 * mean January 1900.
	 */
	private int mYearIndex = 0;
	private int mMonthIndex = 0;
	private Calendar mCalendar;
	
	public WScnDateWheel(WSBaseActivity context, View inpObj, OnSlideListener listener) {
		super(context, inpObj, listener);
		// The arrays must exist before initControls hands them to the wheel adapters.
		this.initDatas();
		this.initControls();
	}
	
	@Override
	public void initDatas() {
		super.initDatas();
		
		this.mCalendar = Calendar.getInstance();
		
		this.mYearDesc = this.mContext.getString(R.string.year_desc);
		this.mMonthDesc = this.mContext.getString(R.string.month_desc);
		this.mDayDesc = this.mContext.getString(R.string.day_desc);
		this.mYears = new String[200];
		this.mYearsDesc = new String[200];
		int i = 0;
		for (; i < 200; i++) {
			this.mYears[i] = String.valueOf(WScnDateWheel.START_YEAR + i);
			this.mYearsDesc[i] = this.mYears[i] + this.mYearDesc;
		}
		this.mMonths = new String[12];
		this.mMonthsDesc = new String[12];
		for (i = 0; i < 12; i++) {
			this.mMonths[i] = String.valueOf(1 + i);
			this.mMonthsDesc[i] = String.valueOf(1 + i) + this.mMonthDesc;
		}
	}
	
	@Override
	public void initControls() {
		super.initControls();
		this.hideManageButton();
		
		this.mWvYears = (WheelView) this.findViewById(R.id.wvYears);
		this.mWvYears.setVisibleItems(5);
		ArrayWheelAdapter<String> adptYear = new ArrayWheelAdapter<String>(this.mContext, this.mYearsDesc);
		adptYear.setItemResource(R.layout.wdgt_date_wheel_item);
		adptYear.setItemTextResource(R.id.txtItemName);
		this.mWvYears.setViewAdapter(adptYear);
		// Both the change listener and the scroll-finished listener record the new index, rebuild
		// the days for the selected year and month, and push the date out through update.
		this.mWvYears.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WScnDateWheel.this.mYearIndex = newValue;
				WScnDateWheel.this.changeDays(mYearIndex, mMonthIndex);
				WScnDateWheel.this.update();
			}
		});
		this.mWvYears.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				WScnDateWheel.this.mYearIndex = wheel.getCurrentItem();
				WScnDateWheel.this.changeDays(mYearIndex, mMonthIndex);
				WScnDateWheel.this.update();
			}
		});
		
		this.mWvMonths = (WheelView) this.findViewById(R.id.wvMonths);
		this.mWvMonths.setVisibleItems(5);
		ArrayWheelAdapter<String> adptMonth = new ArrayWheelAdapter<String>(this.mContext, this.mMonthsDesc);
		adptMonth.setItemResource(R.layout.wdgt_date_wheel_item);
		adptMonth.setItemTextResource(R.id.txtItemName);
		this.mWvMonths.setViewAdapter(adptMonth);
		this.mWvMonths.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WScnDateWheel.this.mMonthIndex = newValue;
				WScnDateWheel.this.changeDays(mYearIndex, mMonthIndex);
				WScnDateWheel.this.update();
			}
		});
		this.mWvMonths.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				WScnDateWheel.this.mMonthIndex = wheel.getCurrentItem();
				WScnDateWheel.this.changeDays(mYearIndex, mMonthIndex);
				WScnDateWheel.this.update();
			}
		});
		
		this.mWvDays = (WheelView) this.findViewById(R.id.wvDays);
		this.mWvDays.setVisibleItems(5);
		// The day wheel only reports the date, because its entries depend on the year and month
		// and not the reverse.
		this.mWvDays.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WScnDateWheel.this.update();
			}
		});
		this.mWvDays.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				WScnDateWheel.this.update();
			}
		});
		// The day wheel has no adapter until this call, which fills it with the 31 days of January
		// 1900 to match the starting indices.
		this.changeDays(0, 0);
	}
	
	protected void update() {
		this.mParams.put("date", this.getChoiced());
		this.mListener.onComplete(this.self, this.mInput, this.mParams);
	}
	
	@Override
	public int getResID() {
		return R.layout.wgdt_date_wheel;
	}
	
	/**
	 * Rebuilds the day wheel and clamps its position to the last valid day. For example, with day
	 * 31 selected (index 30) and February 2001 chosen, the list shrinks to 28 entries, currDay
	 * becomes 27 and the wheel moves to the 28th.
	 */
	protected void changeDays(final int yIdx, final int mIdex) {
		this.genDays(this.mYears[yIdx], this.mMonths[mIdex]);
		ArrayWheelAdapter<String> adptDays = new ArrayWheelAdapter<String>(this.mContext, this.mDaysDesc);
		adptDays.setItemResource(R.layout.wdgt_date_wheel_item);
		adptDays.setItemTextResource(R.id.txtItemName);
		this.mWvDays.setViewAdapter(adptDays);
		int currDay = Integer.valueOf(this.mDays[this.mDays.length - 1]) - 1;
		int currIdx = this.mWvDays.getCurrentItem();
		if (currIdx > currDay) {
			this.mWvDays.setCurrentItem(currDay);
		}
	}
	
	/**
	 * Counts the month's days by setting mCalendar to the first day and asking for the actual
	 * maximum, so leap years come out right: 2000-02 gives 29 and 1900-02 gives 28. The month
	 * string is 1-based and Calendar months are 0-based, hence the minus one.
	 */
	protected void genDays(String y, String m) {
		int year = Integer.valueOf(y);
		int month = Integer.valueOf(m) - 1;
		this.mCalendar.set(year, month, 1);
		int dayCount = this.mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		this.mDays = new String[dayCount];
		this.mDaysDesc = new String[dayCount];
		for (int i = 0; i < dayCount; i++) {
			this.mDays[i] = String.valueOf(i + 1);
			this.mDaysDesc[i] = this.mDays[i] + this.mDayDesc;
		}
	}
	
	/**
	 * A null date leaves the wheels unchanged. Year, month and day are copied out of mCalendar
	 * first, because moving the wheels triggers genDays, which overwrites mCalendar.
	 */
	public void choice(Date date) {
		if (date != null) {
			this.mCalendar.setTime(date);
			int year = this.mCalendar.get(Calendar.YEAR);
			int month = this.mCalendar.get(Calendar.MONTH) + 1;
			int day = this.mCalendar.get(Calendar.DATE);
			
			int yidx, midx, didx;
			// A year outside 1900 to 2099 is not found, so findItems returns the array length.
			yidx = this.findItems(this.mYears, String.valueOf(year));
			midx = this.findItems(this.mMonths, String.valueOf(month));
			
			// The day wheel is set last. The year and month wheels' change listeners rebuild the
			// day list, so didx is looked up in the list for the new month.
			this.mWvYears.setCurrentItem(yidx);
			this.mWvMonths.setCurrentItem(midx);
			didx = this.findItems(this.mDays, String.valueOf(day));
			this.mWvDays.setCurrentItem(didx);
		}
	}
	
	/**
	 * Linear search for the first entry equal to val; returns its index, or items.length when
	 * nothing matches.
	 */
	protected int findItems(String items[], String val) {
		int idx = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(val)) {
				break;
			} else {
				idx++;
			}
		}
		return idx;
	}
	
	/**
	 * Calendar.set here changes only the year, month and day. The time of day is whatever
	 * mCalendar last held, either from choice or from Calendar.getInstance.
	 */
	public Date getChoiced() {
		int year = Integer.valueOf(this.mYears[this.mWvYears.getCurrentItem()]);
		int month = Integer.valueOf(this.mMonths[this.mWvMonths.getCurrentItem()]);
		int day = Integer.valueOf(this.mDays[this.mWvDays.getCurrentItem()]);
		this.mCalendar.set(year, month - 1, day);
		return this.mCalendar.getTime();
	}
}
