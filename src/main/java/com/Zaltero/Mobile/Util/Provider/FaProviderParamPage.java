/*
 * Holds a saved reading position for one file: its path, page index, start point, scale and reflow
 * flag, with validity checks. It also holds the SQLite table that stores them. getTable supplies a
 * TablePageParameter that creates or rebuilds the PageParameter table, with one column per field.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

public class FaProviderParamPage extends FaProviderParam{
	public static final  String Table_Name = "PageParameter";
	public static final String TP_FILEPATH	= "FilePath";
	public static final String TP_INDEX		= "PageIndex";
	public static final String TP_START_X	= "StartX";
	public static final String TP_START_Y	= "StartY";
	public static final String TP_ISREFLOW	= "isReflow";	
	public static final String TP_SCALE		= "Scale";
	
	public String mFilePath;
	/**
	 * -1 marks an unset index; isAllowPageIdx accepts only 0 and above.
	 */
	public int mPageIdx = -1;
	public Point mPoint;
	/**
	 * -1 marks an unset scale; isAllowPageScale accepts only values above zero.
	 */
	public float mPageScale = -1;
	public boolean mIsReflow	= false;
		
	/**
	 * Rejects both null and the empty string.
	 */
	protected boolean isAllowFilePath() {
		return (mFilePath != null && !"".equals(mFilePath));
	}
	
	protected boolean isAllowPageIdx() {
		return mPageIdx >= 0;
	}
	
	protected boolean isAllowStartPoint() {
		return mPoint != null;
	}
	
	protected boolean isAllowPageScale() {
		return Float.compare(mPageScale, 0) > 0;
	}

	@Override
	public Object clone() {
		FaProviderParamPage pageParam = new FaProviderParamPage();
		pageParam.mFilePath = mFilePath;
		pageParam.mPageIdx = mPageIdx;
		pageParam.mPageScale = mPageScale;
		// The Point is not copied: the clone and the original share one object, so changing x or y
		// on either shows in both.
		pageParam.mPoint = mPoint;
		pageParam.mIsReflow = mIsReflow;
		return pageParam;	
	}
	
	static class TablePageParameter implements FaProviderHelper.ITable {
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS PageParameter"
					+ " ("
					+ "_id integer primary key autoincrement,"
					+ TP_FILEPATH		+ " TEXT NOT NULL,"
					+ TP_INDEX			+ " INT NOT NULL,"
					+ TP_START_X		+ " INT NOT NULL,"					
					+ TP_START_Y		+ " INT NOT NULL," 					
					+ TP_SCALE			+ " NUM NOT NULL,"
					+ TP_ISREFLOW		+ " INT NOT NULL"
					+ ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops every saved position and recreates an empty table.
			String sql = "DROP TABLE PageParameter";
			db.execSQL(sql);
			onCreate(db);
		}		
	}
	
	public static FaProviderHelper.ITable getTable() {
		return new TablePageParameter();
	}

	@Override
	public String toString() {
		return "[mFilePath = " + mFilePath + "[mPageIdx = " + mPageIdx + "[mPoint = " + mPoint + "[mPageScale = " + mPageScale + 
				"[mIsReflow = " + mIsReflow ;
	}

	
	
}
