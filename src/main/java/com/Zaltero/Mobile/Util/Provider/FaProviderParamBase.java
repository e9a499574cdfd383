/*
 * Describes the base settings row, a brightness value and a lock flag, with checks on whether each
 * value may be stored. It also holds the SQLite table that keeps them. getTable hands a TableBase
 * to the provider helper, which creates or rebuilds the Base table.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.sqlite.SQLiteDatabase;

public class FaProviderParamBase extends FaProviderParam{
	static final  String Table_Name = "Base";
	static final String TP_BNESS	= "Bness";
	static final String TP_LOCK		= "Lock";
	
	public float	mBness;
	public int		mIsLock;		
			
	/**
	 * Only a strictly positive brightness passes; 0 and negative values are rejected.
	 */
	public boolean isAllowBness(){
		return (mBness > 0);
	}
	
	/**
	 * Only 0 and 1 pass; any other int, such as 2 or -1, is rejected.
	 */
	public boolean isAllowLock(){
		return (mIsLock == 0 || mIsLock == 1);
	}
	
	@Override
	public String toString() {
		return "[mBness = " + mBness + "[[mIsLock = " + mIsLock + "]";
	}

	@Override
	public Object clone() {
		FaProviderParamBase base = new FaProviderParamBase();
		base.mBness = mBness;
		base.mIsLock = mIsLock;
		return base;
	}	
	
	static class TableBase implements FaProviderHelper.ITable{

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "Create table IF NOT EXISTS Base"
					+ " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+  TP_BNESS	+ " NUM NOT NULL, "
					+ TP_LOCK	+ " INT NOT NULL "
					+ ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards every stored row: the table is dropped and recreated empty.
			String sql = "drop table Base";
			db.execSQL(sql);
			onCreate(db);
		}		
	}
	
	public static FaProviderHelper.ITable getTable() {
		return new TableBase();
	}
	
}
