/*
 * Plugs the bookmark table into the provider framework: FaGetTables reports the single table
 * definition, and FaProviderRegister builds the ProviderETBk that Insert, Delete and Select
 * forward to. FaProviderRegister must run first, as mETBkProvider is null until then.
 */
package com.zaltero.ninemonth.support.ETBkSupport;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderServiceable;

import java.util.LinkedList;
import java.util.List;

public class ProviderParamETBkSupport implements FaProviderServiceable{

	private Context mContext;
	
	/**数据库操作*/
	private ProviderETBk<ProviderParamETBk> mETBkProvider;

	public ProviderParamETBkSupport(Context context) {
		mContext = context;
	}

	@Override
	public List<FaProviderHelper.ITable> FaGetTables() {
		List<FaProviderHelper.ITable> list = new LinkedList<FaProviderHelper.ITable>();
		list.add(ProviderParamETBk.getTable());
		return list;
	}

	@Override
	public void FaProviderRegister(SQLiteOpenHelper Helper) {
		mETBkProvider = new ProviderETBk<ProviderParamETBk>(Helper);
	}
	
	/**
	 * 插入方法
	 * @param Element (每个文件的书签信息) 
	 */
	public void Insert(ETBkInfo Element){
		mETBkProvider.insert(Element);
	}
	
	/**
	 * 移除方法
	 * @param Element (每个文件的书签信息) 
	 */
	public void Delete(ETBkInfo Element){
		// Deletes every row whose path, page, section, font size and line spacing all equal the
		// element's.
		mETBkProvider.remove(Element);
	}
	
	/**
	 * 查询方法
	 * @param Element (文件路径) 
	 */
	public List<ETBkInfo> Select(String Element){
		// Yields null rather than an empty list when the path has no bookmarks.
		return mETBkProvider.select(Element);
	}

}
