/*
 * Contract for a provider: it lists its tables, then receives the opened database helper.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public interface FaProviderServiceable {
	public List<FaProviderHelper.ITable> FaGetTables();
	public void FaProviderRegister(SQLiteOpenHelper db);
}
