/*
 * Describes the reader-state table: a parameter object carrying one file path, and a table
 * descriptor that creates a one-column table with a required text column LastFile when it is
 * absent. Upgrades leave the table as it is.
 */
package com.zaltero.ninemonth.support.ReaderStateSupport;

import android.database.sqlite.SQLiteDatabase;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderParam;

public class ProviderParamReaderState extends FaProviderParam
{
	public static final String TP_FILEPATH = "FilePath";
	public static final String Table_Name = "ZalteroReaderReaderState";
	
	public String mFilePath;
	
	/**
	 * Copies only mFilePath into a fresh instance. Any field added later has to be copied here
	 * too.
	 */
	@Override
	public Object clone()
	{
		ProviderParamReaderState p = new ProviderParamReaderState();
		
		p.mFilePath = mFilePath;
		
		return p;
	} 
	
	public static FaProviderHelper.ITable 	getTable()
	{
		return new TablePageParameter();
	}
	
	static class TablePageParameter implements FaProviderHelper.ITable
	{
		@Override		
		public void onCreate(SQLiteDatabase db)
		{
			// The fallback in ProviderReaderState.checkReaderStateexist repeats this same CREATE
			// statement, so a schema change has to be made in both places.
			String sql ="CREATE TABLE IF NOT EXISTS " + Table_Name + 
					"(LastFile" 			+ " \t\tTEXT NOT NULL " +");";
				db.execSQL(sql);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
		
	}
}
