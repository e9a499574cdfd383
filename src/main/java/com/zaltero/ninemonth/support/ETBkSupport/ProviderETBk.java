/*
 * Stores bookmarks in the ZalteroReaderETBk table through the supplied SQLiteOpenHelper. insert
 * adds one row per call, remove deletes rows that match on path and four position fields, and
 * select rebuilds ETBkInfo objects for one file path, newest first. Text values go inside quoted
 * SQL literals with single quotes doubled, and the FaProvider overrides taking E are empty or
 * return null.
 */
package com.zaltero.ninemonth.support.ETBkSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProvider;

import java.util.ArrayList;
import java.util.List;

public class ProviderETBk<E extends ProviderParamETBk> extends FaProvider<E>
{
	protected SQLiteOpenHelper mDBHelper;
	private static int Max;
	
	public ProviderETBk(SQLiteOpenHelper Helper){
		mDBHelper = Helper;
	}
	
	@Override
	protected void insert(E e) {
		
	}
	
	/**
	 * 添加书签记录条目
	 * @param  element 书签信息实体
	 */
	public void insert(ETBkInfo element)  { 

		String SQL_filepath = element.getFilepath().replaceAll("'", "''");
		String SQL_time = element.getBKTime().replaceAll("'", "''");
		String SQL_name = element.getBKName().replaceAll("'", "''");
		int SQL_page = element.getPageIdx();
		int SQL_size = element.getFontSize();
		int SQL_section = element.getSectionIdx();
		int SQL_verable = element.getVerable();
		// No duplicate check is made, so adding the same position twice yields two rows; the
		// column order matches the table created in ProviderParamETBk.
		String sql = "INSERT INTO ZalteroReaderETBk" +
				" (FilePath,BookMarkTime,BookMarkName,PageIndex,SectionIndex,FontSize,Verable)" +
				" VALUES ('"+SQL_filepath+"','"+SQL_time+"','"+SQL_name+
				"','"+SQL_page+"','"+SQL_section+"','"+SQL_size+"','"+SQL_verable+"');";
		mDBHelper.getWritableDatabase().execSQL(sql);
		
	}
	
	@Override
	protected void delete(E e) {
		
	}
	
	/**
	 * 移除书签记录 
	 * @param element 书签信息实体(文件路径、页数、章编号、字号、行间距均需匹配)
	 */
	public void remove(ETBkInfo element){
		String SQL_filepath = element.getFilepath().replace("'", "''");
		int SQL_page = element.getPageIdx();
		int SQL_size = element.getFontSize();
		int SQL_section = element.getSectionIdx();
		int SQL_verable = element.getVerable();
		// Font size and line spacing are part of the match, so the same page saved under another
		// font size counts as a different bookmark and stays.
		String sql_delete = ProviderParamETBk.TP_FILEPATH+"='"+SQL_filepath+"' and " +
				"PageIndex=" + SQL_page + " and " +
				"SectionIndex=" + SQL_section + " and " +
				"Verable=" + SQL_verable + " and " +
				"FontSize=" + SQL_size;
		mDBHelper.getWritableDatabase().delete("ZalteroReaderETBk", sql_delete, null);
	}


	/**
	 * 根据文件路径从数据库中获取对应的书签记录，按时间倒序
	 * @param path 文件路径
	 */
	public List<ETBkInfo> select(String path) {
		String[] col = { ProviderParamETBk.TP_FILEPATH,"BookMarkTime","BookMarkName"
				,"PageIndex","SectionIndex","FontSize","Verable" }; 

		String SQL_filepath = path.replaceAll("'", "''");
		String sql_select = ProviderParamETBk.TP_FILEPATH+"='"+SQL_filepath+"'"; 

		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderETBk", col, sql_select, null, null, null, "BookMarkTime DESC");
		List<ETBkInfo> list;
		// An empty result gives null, not an empty list.
		if (cursor.getCount() < 1) {
			cursor.close();
			return null;
		}
		list = new ArrayList<ETBkInfo>(0);
		cursor.moveToFirst();
		// The loop stops on the last row, which is read after it: with three rows the loop adds
		// rows one and two and the code below adds row three; with one row the loop is skipped.
		while (!cursor.isLast()) { 
			String filepath = cursor.getString(0);
			String time = cursor.getString(1);
			String name = cursor.getString(2);
			int  page = cursor.getInt(3);
			int section = cursor.getInt(4);
			int size = cursor.getInt(5);
			int verable = cursor.getInt(6);
			ETBkInfo element = new ETBkInfo(filepath,time,name,page,section,size,verable);
			list.add(element);
			cursor.moveToNext();
			} 
			
			String filepath = cursor.getString(0);
			String time = cursor.getString(1);
			String name = cursor.getString(2);
			int  page = cursor.getInt(3);
			int section = cursor.getInt(4);
			int size = cursor.getInt(5);
			int verable = cursor.getInt(6);
			ETBkInfo element = new ETBkInfo(filepath,time,name,page,section,size,verable);
			list.add(element);
		cursor.close();
		return list;
	}
	
	@Override
	protected void update(E e) {
		
	}

	
	@Override
	protected List<?> select(E e) {
		return null;
	}
}
