/*
 * Reads and writes rows of the ZalteroReaderDRM table through the supplied SQLiteOpenHelper,
 * building SQL by hand with single quotes doubled in text values. InsertDRM checks checkDRMexist
 * first, so this class stores each DocID at most once. SelectDRM turns the first matching row into
 * a DRMInfo, and DeleteDRM removes rows by DocID. The generic FaProvider overrides are empty or
 * return null, apart from delete, which works on the history table named in ProviderParamDRM.
 */
package com.zaltero.ninemonth.support.DRMSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProvider;

import java.util.List;

public class ProviderDRM<E extends ProviderParamDRM> extends FaProvider<E>
{
	protected SQLiteOpenHelper mDBHelper;
	private static int Max;
	
	public ProviderDRM(SQLiteOpenHelper Helper){
		mDBHelper = Helper;

	}
	
	/**
	 * 保留方法
	 */
	
	@Override
	public void insert(E e) {
	}
	
	/**
	 * 添加DRM阅读记录条目
	 * @param   element DRM信息实体
	 */
	public void InsertDRM(DRMInfo element)  { 
		// An existing DocID keeps its old key and type; this call does not overwrite them.
		if(!checkDRMexist(element.getDRMBookID()))
		{
			// Doubling quotes keeps the value inside its SQL literal, e.g. a'b becomes a''b.
			String SQL_id = element.getDRMBookID().replaceAll("'", "''");
			String SQL_Key = element.getDRMBookKey().replaceAll("'", "''");
			int SQL_Type = element.getDRMBookType();
			// The type is written as a quoted literal such as '1'; SQLite's INTEGER affinity on
			// DocType stores it as the number 1.
			String sql = "INSERT INTO ZalteroReaderDRM (DocID,DocKey,DocType) VALUES ('"+SQL_id+"','"+SQL_Key+"','"+SQL_Type+"');";
			mDBHelper.getWritableDatabase().execSQL(sql);
		}
	}
	
	/**
	 * 保留方法
	 */
	@Override 
	public void delete(E e) {
		// A null parameter or a null path makes this a no-op. Note that it deletes from
		// ProviderParamDRM.Table_Name, not ZalteroReaderDRM.
		if(e == null || e.mFilePath ==null){
			return;
		}
		String SQL_filepath = e.mFilePath.replace("'", "''");
		String sql_delete = ProviderParamDRM.TP_FILEPATH+"='"+SQL_filepath+"'";
		mDBHelper.getWritableDatabase().delete(ProviderParamDRM.Table_Name, sql_delete, null);
	}
	
	/**
	 * 移除DRM阅读记录 
	 * @param 		BookID (每个文件唯一的key值)
	 */
	public void DeleteDRM(String BookID){
			String SQL_id = BookID.replace("'", "''");
			String sql_delete = "DocID='" + SQL_id + "'"; 
			// Removes every row with this DocID; nothing happens when none match.
			mDBHelper.getWritableDatabase().delete("ZalteroReaderDRM", sql_delete, null);
	}
	
	/**
	 * 保留方法
	 */
	public void remove(String filepath){
		String SQL_filepath = filepath.replace("'", "''");
			String sql_delete = ProviderParamDRM.TP_FILEPATH+"='"+SQL_filepath+"'";
			mDBHelper.getWritableDatabase().delete(ProviderParamDRM.Table_Name, sql_delete, null);
	}

	/**
	 * 返回目标编号是否在DRM数据库中
	 */
	public boolean checkDRMexist(String BookID){
		String SQL_filepath = BookID.replaceAll("'", "''");
		String sql_select = "DocID='" + SQL_filepath + "'"; 
		boolean isExist;
		String[] col = { "DocKey","DocType" }; 
		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderDRM", col, sql_select, null, null, null, null);  
		// Only the row count matters; the selected columns are never read.
		if (cursor.getCount() > 0) {
			cursor.close();
			isExist = true;
		} else{
			cursor.close();
			isExist = false;
		}
		return isExist;
	}
	/**
	 * 返回密钥
	 */
	public DRMInfo SelectDRM(String BookID){
		String SQL_filepath = BookID.replaceAll("'", "''");
		String sql_select = "DocID='" + SQL_filepath + "'"; 
		DRMInfo mDRMInfo;
		// 列顺序与 DRMInfo 构造参数 (key, id, type) 一致
		String[] col = { "DocKey","DocID","DocType" }; 
		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderDRM", col, sql_select, null, null, null, null);  
		// With more than one matching row only the first is used; with none the result is null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mDRMInfo = new DRMInfo(cursor.getString(0),cursor.getString(1),cursor.getInt(2));
			cursor.close();
		} else{
			mDRMInfo = null;
			cursor.close();
		}
		return mDRMInfo;
	}
	
	/**
	 * 保留方法
	 */
	@Override
	public List<E> select(E e) {
		return null;
	}
	
	/**
	 * 保留方法
	 */
	@Override
	protected void update(E e) {
		
	}
}
