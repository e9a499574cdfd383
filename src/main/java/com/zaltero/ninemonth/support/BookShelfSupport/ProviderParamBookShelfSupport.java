/*
 * Registers the bookshelf table with the provider framework and passes inserts, deletes and
 * selects to a ProviderBookShelf. FaProviderRegister must run first, because it creates that
 * provider from the helper.
 */
package com.zaltero.ninemonth.support.BookShelfSupport;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderServiceable;

import java.util.LinkedList;
import java.util.List;

public class ProviderParamBookShelfSupport implements FaProviderServiceable {
	private Context mContext;
	private int Max;
	private ProviderBookShelf<ProviderParamBookShelf> mBookInfoProvider;

	public ProviderParamBookShelfSupport(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns a one-element list holding the bookshelf table definition.
	 */
	public List<FaProviderHelper.ITable> FaGetTables() {
		LinkedList<FaProviderHelper.ITable> list = new LinkedList<FaProviderHelper.ITable>();
		list.add(ProviderParamBookShelf.getTable());
		return list;
	}

	public void FaProviderRegister(SQLiteOpenHelper helper) {
		mBookInfoProvider = new ProviderBookShelf<ProviderParamBookShelf>(helper);
	}

	public void InsertBookInfo(BookInfo element) {
		mBookInfoProvider.InsertBookInfo(element);
	}

	public void DeleteBookInfo(String id) {
		mBookInfoProvider.DeleteBookInfo(id);
	}

	/**
	 * The id is ignored: this returns every row, or null when the table is empty.
	 */
	public List<BookInfo> SelectDRM(String id) {
		return mBookInfoProvider.SelectAll();
	}
}
