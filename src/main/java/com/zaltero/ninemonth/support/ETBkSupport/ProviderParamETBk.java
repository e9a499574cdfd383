/*
 * Holds the parameter fields for bookmark records and the definition of the ZalteroReaderETBk
 * table. getTable hands a TablePageParameter to the provider helper, which creates the table with
 * seven NOT NULL columns. File path, bookmark time and name are text, while page index, section
 * index, font size and line spacing are integers. ProviderETBk uses TP_FILEPATH as the FilePath
 * column name in its queries.
 */
package com.zaltero.ninemonth.support.ETBkSupport;

import android.database.sqlite.SQLiteDatabase;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderParam;

public class ProviderParamETBk extends FaProviderParam
{
	
	/**数据库标签*/
	public static final String Table_Name = "ZalteroReaderHistory";
	/**
	 * Must match the FilePath column created below, since ProviderETBk builds its WHERE clauses
	 * from it.
	 */
	public static final String TP_FILEPATH = "FilePath";	
	public static final String TP_ISHOBBY = "isHobby";
	public static final String TP_LASTOPENTIME = "lastOpenTime";
	public static final String TP_NUM = "Num";
	
	/**数据库存入的变量*/
	private String mFilePath;
	private String mBKTime;
	private String mBKName;
	private int mFontSize;
	private int mPageIdx;
	private int mSectionIdx;
	private int mVerable;
	
	/**
	 * 数据库
	 * mFilePath 当前文件存储地址
	 * mBKTime 书签添加时间
	 * mBKName 书签名称
	 * mPageIdx 书签所在页数
	 * mSectionIdx 书签所在章编号
	 * mFontSize 书签所在字号
	 * mVerable 书签所对应的行间距
	 */
	@Override
	public Object clone()
	{
		// Makes a fresh instance and copies the seven bookmark fields into it one by one.
		ProviderParamETBk p = new ProviderParamETBk();
		p.mFilePath = mFilePath;
		p.mFontSize = mFontSize;
		p.mPageIdx = mPageIdx;
		p.mBKName = mBKName;
		p.mSectionIdx = mSectionIdx;
		p.mBKTime = mBKTime;
		p.mVerable = mVerable;
		
		return p;
	}
	
	/**
	 * 创建表格标签
	 */
	static class TablePageParameter implements FaProviderHelper.ITable
	{
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String sql = 
					"CREATE TABLE IF NOT EXISTS ZalteroReaderETBk" +
					"(FilePath \t\tTEXT NOT NULL ," +
					"BookMarkTime \tTEXT NOT NULL," +
					"BookMarkName \tTEXT NOT NULL," +
					"PageIndex \t\tINTEGER NOT NULL," +
					"SectionIndex \tINTEGER NOT NULL," +
					"FontSize \t\tINTEGER NOT NULL," +
					"Verable \t\tINTEGER NOT NULL" +
					");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the bookmark table and recreates it empty, losing every saved
			// bookmark.
			String sql = "DROP TABLE ZalteroReaderETBk";
			db.execSQL(sql);
			onCreate(db);
		}
	}

	/**
	 * @return 创建或更新数据库表结构
	 */
	public static FaProviderHelper.ITable getTable()
	{
		return new TablePageParameter();
	}
}
