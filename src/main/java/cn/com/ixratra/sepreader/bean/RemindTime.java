/*
 * Stores a reminder date string and a reminder day count through RemindTimeHelper cursors. The
 * save methods read the current value first, then insert a row when nothing is stored or update it
 * otherwise.
 */
package cn.com.ixratra.sepreader.bean;

import android.database.Cursor;
import android.util.Log;

import cn.com.ixratra.sepreader.dbhelper.RemindTimeHelper;

public class RemindTime {

	/**
	 * 更新提示时间+当前更新时间
	 */
	public static String getRemindTimeDate() {
		// Stays "" when the cursor has no rows; with several rows the loop keeps the last row's
		// upDateTime.
		String tempDate ="";
		Cursor cursor = new RemindTimeHelper().getRemidTime();
		while(cursor.moveToNext()) {
			tempDate=cursor.getString(cursor.getColumnIndex("upDateTime"));
		}
		cursor.close();
		return tempDate;
	}
	
	/**
	 * 更新提示天数
	 */
	public static int getRemindDay() {
		// -1 is returned when no row exists, and saveDay treats it as the signal to insert.
		int remindday =-1;
		
		Cursor cursor = new RemindTimeHelper().getRemidDay();
		
		while(cursor.moveToNext()) {
			remindday = cursor.getInt(cursor.getColumnIndex("upDay"));
		}
		cursor.close();
		return remindday;
	}
	
	public void save(String str) {
		try{
		    // 判断+更新
			String tempDate = getRemindTimeDate();
			// An empty or missing date means no row yet, so add inserts; otherwise update
			// overwrites.
			if(tempDate == null || "".equals(tempDate)){
			    // 插入
				RemindTimeHelper.add(str);
			}else {
			    // 更新
				new RemindTimeHelper().update(str);
			}
		}catch(Exception e) {
			// Any helper failure is logged and swallowed, so callers get no error signal.
			Log.e(this.toString(), e.toString());
		}
	}
	
	public void saveDay(int day) {
		try{
		    // 判断+更新
			int tempDay = getRemindDay();
			if(tempDay ==-1 || "".equals(tempDay)){
			    // 插入
				RemindTimeHelper.addDay(day);
			}else {
			    // 更新
				new RemindTimeHelper().updateDay(day);
			}
		}catch(Exception e) {
			Log.e(this.toString(), e.toString());
		}
	}
}
