/*
 * Describes the bookshelf's parameter object and supplies the table definition used to create and
 * upgrade ZalteroReaderBookShelf. getTable hands FaProviderHelper a new ITable instance on each
 * call.
 */
package com.zaltero.ninemonth.support.BookShelfSupport;

import android.database.sqlite.SQLiteDatabase;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderParam;

public class ProviderParamBookShelf extends FaProviderParam {
	public String mFilePath;
	public boolean isHobby;
	public String lastOpentime;

	public ProviderParamBookShelf() {
	}

	/**
	 * Copies only the three fields declared here into a fresh instance.
	 */
	@Override
	public Object clone() {
		ProviderParamBookShelf p = new ProviderParamBookShelf();
		p.mFilePath = mFilePath;
		p.isHobby = isHobby;
		p.lastOpentime = lastOpentime;
		return p;
	}

	public static FaProviderHelper.ITable getTable() {
		return new TablePageParameter();
	}

	static class TablePageParameter implements FaProviderHelper.ITable {
		/**
		 * IF NOT EXISTS makes repeated calls harmless. Every column is NOT NULL, and
		 * InsertBookInfo quotes every value, so an SQL NULL never reaches the table.
		 */
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS ZalteroReaderBookShelf(BookPath \t\tTEXT NOT NULL"
					+ " ,BookName \t\tTEXT NOT NULL"
					+ " ,BookAuthor \tTEXT NOT NULL"
					+ " ,BookType \t\tTEXT NOT NULL"
					+ " ,ImagePath \t\tTEXT NOT NULL"
					+ " ,Downloading \tINTEGER NOT NULL"
					+ " ,CurrentPage \tINTEGER NOT NULL"
					+ " ,SumPage \t\tINTEGER NOT NULL"
					+ " ,Size \t\t\tINTEGER NOT NULL"
					+ " ,downSize \t\tINTEGER NOT NULL"
					+ " ,urlpath \t\tTEXT NOT NULL );";
			db.execSQL(sql);
		}

		/**
		 * Drops and recreates the table for any version pair, so every stored row is lost. DROP
		 * TABLE has no IF EXISTS, so it fails if the table is absent.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "DROP TABLE ZalteroReaderBookShelf";
			db.execSQL(sql);
			onCreate(db);
		}
	}
}
