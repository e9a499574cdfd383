/*
 * Keeps the path of the last opened file in a table meant to hold a single row. ModifyReaderState
 * writes the path, checkReaderStateexist reports whether a row exists, and SelectReaderState reads
 * the row back. The framework's generic insert, delete, select and update have empty bodies here,
 * and select returns null.
 */
package com.zaltero.ninemonth.support.ReaderStateSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProvider;

import java.util.List;

public class ProviderReaderState<E extends ProviderParamReaderState>  extends FaProvider<E>
{
	protected SQLiteOpenHelper mDBHelper;
	public ProviderReaderState(SQLiteOpenHelper helper) 
	{
		mDBHelper = helper;
	}

	@Override
	public void insert(E e) 
	{		
		
	}

	public void ModifyReaderState(ReaderStateInfo element)
	{
		
		// Doubles single quotes so the path can sit inside an SQL string literal: it's.txt becomes
		// it''s.txt.
		String path = element.getPath().replaceAll("'", "''");
		System.out.println("new Path\t" + path);

		String sql;

	// An INSERT happens only when no row exists, so the table never gains a second row through
	// this method.
	if( ! checkReaderStateexist()){

			sql = "INSERT INTO "+ ProviderParamReaderState.Table_Name +" (" +
						    "LastFile" +") VALUES" +
							" ('"+ path +"');";
		}
		else 
		{
			// The UPDATE has no WHERE clause, so it overwrites LastFile in every row. With the
			// single-row rule above, that is the one saved path.
			sql = "UPDATE " + ProviderParamReaderState.Table_Name + " SET " +
							"LastFile" +"= '"+ path + "';";
		}
		mDBHelper.getWritableDatabase().execSQL(sql);

				

	}
	
	public boolean checkReaderStateexist()
	{
		String[] col = { "LastFile"};	
		
		try
		{
			// Any failure of this query is handled by the catch below, which creates the table and
			// reports that no state is saved.
			Cursor cursor = mDBHelper.getReadableDatabase().query(	ProviderParamReaderState.Table_Name, col, null, 	null, null, null, null);
					
			if(cursor.getCount() > 0)
			{
				cursor.close();
				
				return true;
			}else
			{
				cursor.close();
				return false;
			}
			
		} catch (Exception e)
		{
			// the table may be missing; create it and report no saved state
			String sql_create = "CREATE TABLE IF NOT EXISTS " + ProviderParamReaderState.Table_Name + 
					"(LastFile" 			+ " \t\tTEXT NOT NULL " +");";
			
			mDBHelper.getWritableDatabase().execSQL(sql_create);
			
			return false;
		}
		
	}
	
	public ReaderStateInfo SelectReaderState()
	{	 	 
		String[] col = { "LastFile"};	
		Cursor cursor = mDBHelper.getReadableDatabase().query(	ProviderParamReaderState.Table_Name, col, null, 					null, null, null, null);
		ReaderStateInfo ReaderStateinfo;
		if(cursor.getCount() > 0)
		{
			// Only the first row is read, and column 0 is LastFile because it is the only column
			// requested.
			cursor.moveToFirst();
			
			ReaderStateinfo = new ReaderStateInfo(cursor.getString(0));
			
			
			cursor.close();
		}else
		{
			cursor.close();
			return null;
		}
		
		return ReaderStateinfo;
	}
	@Override
	protected void delete(E e) 
	{
		
	}

	@Override
	public List<E> select(E e)
	{
		return null;
	}

	@Override
	protected void update(E e) 
	{
		
	}
	
	
}
