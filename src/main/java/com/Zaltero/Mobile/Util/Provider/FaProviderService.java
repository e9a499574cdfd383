/*
 * Collects providers and registers each one's tables with the helper as it is added. On start it
 * builds the database and hands the resulting open helper to every provider. Providers added after
 * startService get no open helper until startService runs again.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public final class FaProviderService
{
	private FaProviderHelper mHelper;
	private LinkedList<FaProviderServiceable> providers;
	private SQLiteOpenHelper mDBHelper;
	/**
	 * volatile so that isRunningService can read it without taking the lock held by start and
	 * close.
	 */
	private volatile boolean isRunning;
	
	public FaProviderService(Context context) {
		mHelper = new FaProviderHelper(context);
		providers = new LinkedList<FaProviderServiceable>();
	}

	public void addServiceable(FaProviderServiceable provider) {
		List<FaProviderHelper.ITable> list = provider.FaGetTables();
		for (FaProviderHelper.ITable t : list) {
			mHelper.FaTableRegister(t);
		}
		providers.add(provider);
	}

	public boolean isRunningService() {
		return isRunning;
	}
	
	public synchronized void startService() {
		mDBHelper = mHelper.FaCreateTables();
		for (FaProviderServiceable provider : providers) {
			provider.FaProviderRegister(mDBHelper);
		}
		isRunning = true;
	}
	
	public synchronized void closeService() {
		if (mDBHelper != null) {
			mDBHelper.close();
		}
		isRunning = false;
	}
		
	
}
