/*
 * Declares the column names and parameter fields for the reading history table and supplies the
 * definition of the DRM table. getTable hands a TablePageParameter to the provider helper, which
 * creates ZalteroReaderDRM with DocID, DocKey and DocType columns, all NOT NULL.
 */
package com.zaltero.ninemonth.support.DRMSupport;

import android.database.sqlite.SQLiteDatabase;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderParam;

public class ProviderParamDRM extends FaProviderParam
{ 
	/**
	 * Names the history table that ProviderDRM.delete and remove target, not the DRM table created
	 * below.
	 */
	public static final String Table_Name = "ZalteroReaderHistory";

	public static final String TP_FILEPATH = "FilePath";	
	public static final String TP_ISHOBBY = "isHobby";
	public static final String TP_LASTOPENTIME = "lastOpenTime";
	
	public static final String TP_NUM = "Num";
	
	public boolean isHobby;
	public String lastOpentime;
	public String mFilePath;

	@Override
	public Object clone()
	{
		ProviderParamDRM p = new ProviderParamDRM();
		p.mFilePath = mFilePath;
		p.isHobby = isHobby;
		p.lastOpentime = lastOpentime;
		
		return p;
	}
	
	static class TablePageParameter implements FaProviderHelper.ITable
	{
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String sql = 
					"CREATE TABLE IF NOT EXISTS ZalteroReaderDRM" +
					"(DocID \t\tTEXT NOT NULL ," +
					"DocKey \tTEXT NOT NULL," +
					"DocType \tINTEGER NOT NULL" +
					");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the table and builds it again empty, so stored DRM records are
			// lost.
			String sql = "DROP TABLE ZalteroReaderDRM";
			db.execSQL(sql);
			onCreate(db);
		}
	}

	public static FaProviderHelper.ITable getTable()
	{
		return new TablePageParameter();
	}
}
