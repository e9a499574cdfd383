/*
 * Plugs the DRM table into the provider framework: FaGetTables reports the one table definition to
 * create, and FaProviderRegister builds the ProviderDRM that the InsertDRM, DeleteDRM and
 * SelectDRM wrappers delegate to. FaProviderRegister must run before any wrapper is called, since
 * mDRMProvider stays null until then.
 */
package com.zaltero.ninemonth.support.DRMSupport;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderServiceable;

import java.util.LinkedList;
import java.util.List;

public class ProviderParamDRMSupport implements FaProviderServiceable{

	private Context mContext;
	
	/**数据库操作*/
	private ProviderDRM<ProviderParamDRM> mDRMProvider;
	
	private int Max;

	public ProviderParamDRMSupport(Context context) {
		mContext = context;
	}

	@Override
	public List<FaProviderHelper.ITable> FaGetTables() {
		List<FaProviderHelper.ITable> list = new LinkedList<FaProviderHelper.ITable>();
		list.add(ProviderParamDRM.getTable());
		return list;
	}

	@Override
	public void FaProviderRegister(SQLiteOpenHelper Helper) {
		// Each call replaces the provider with a new one bound to the given helper.
		mDRMProvider = new ProviderDRM<ProviderParamDRM>(Helper);
	}
	
	/**
	 * 插入DRM条目方法
	 * @param Element (每个文件的DRM信息) 
	 */
	public void InsertDRM(DRMInfo Element){
		mDRMProvider.InsertDRM(Element);
	}
	
	/**
	 * 移除DRM条目方法
	 * @param BookID (每个文件的唯一编号) 
	 */
	public void DeleteDRM(String BookID){
		mDRMProvider.DeleteDRM(BookID);
	}
	
	/**
	 * 查询DRM条目方法
	 * @param BookID (每个文件的唯一编号) 
	 */
	public DRMInfo SelectDRM(String BookID){
		// Returns null when no row has this BookID.
		return mDRMProvider.SelectDRM(BookID);
	}
	
}
