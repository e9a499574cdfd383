/*
 * Connects the reader-state table to the provider framework. FaGetTables hands over the table
 * descriptor, and FaProviderRegister later supplies the open helper that the ProviderReaderState
 * is built on. InsertReaderState and SelectReaderState only delegate to that provider.
 * FaProviderRegister must therefore run before either of them, because mReaderStateProvider stays
 * null until it does.
 */
package com.zaltero.ninemonth.support.ReaderStateSupport;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProviderHelper;
import com.Zaltero.Mobile.Util.Provider.FaProviderServiceable;

import java.util.LinkedList;
import java.util.List;

public class ProviderParamReaderStateSupport implements FaProviderServiceable
	{
		private Context mContext;
		private int Max;
	
	private 	ProviderReaderState<ProviderParamReaderState> mReaderStateProvider;

		public ProviderParamReaderStateSupport(Context context) 
		{
			mContext = context;
		}
	
		@Override
		public List<FaProviderHelper.ITable> FaGetTables() 
		{
			LinkedList<FaProviderHelper.ITable> list = new LinkedList <FaProviderHelper.ITable>();
			
			list.add(ProviderParamReaderState.getTable());

			return list;
		}

		@Override
		public void FaProviderRegister(SQLiteOpenHelper helper) 
		{

			// Each call replaces the provider, so the most recently registered helper is the one
			// used afterwards.
			mReaderStateProvider = new ProviderReaderState<ProviderParamReaderState>(helper);
			
		}
		
		/**
		 * Despite its name, this inserts a row only when the table is empty and otherwise
		 * overwrites the stored path.
		 */
		public void InsertReaderState(ReaderStateInfo element)
			{
			
			mReaderStateProvider.ModifyReaderState(element);
				
	}
		
		/**
		 * Returns null when no path has been saved yet.
		 */
		public ReaderStateInfo SelectReaderState()
		{
			
			return mReaderStateProvider.SelectReaderState();
			
		}
}
