/*
 * Tables register an ITable before FaCreateTables is called. The returned helper passes
 * SQLiteOpenHelper's onCreate and onUpgrade to every registered table, in registration order. The
 * list is read only when those callbacks fire, so a table registered after the database already
 * exists is not created until the version is raised.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Collects table definitions and builds one SQLiteOpenHelper over the "Zaltero" database.
 */
public class FaProviderHelper {
    private static final String DATABASE_NAME = "Zaltero";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on every registered table the next time
     * an older database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    private List<ITable> mTables;
    private Context mContext;

    protected FaProviderHelper(Context context) {
        mContext = context;
        mTables = new LinkedList<ITable>();
    }

    protected void FaTableRegister(ITable table) {
        if (table != null) {
            mTables.add(table);
        }
    }

    protected SQLiteOpenHelper FaCreateTables() {
        return new ProviderHelper(mContext);
    }

    public interface ITable {
        public void onCreate(SQLiteDatabase db);

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private class ProviderHelper extends SQLiteOpenHelper {
        public ProviderHelper(Context context) {
            // Uses the application context, so the helper does not keep the context it was given.
            super(context.getApplicationContext(), DATABASE_NAME, null,
                    DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (mTables.size() > 0) {
                for (ITable table : mTables) {
                    table.onCreate(db);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (mTables.size() > 0) {
                for (ITable table : mTables) {
                    table.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }

        /**
         * Closes any open database when the helper is garbage-collected.
         */
        protected void finalize() throws Throwable {
            if (getReadableDatabase().isOpen()) {
                getReadableDatabase().close();
            }
            if (getWritableDatabase().isOpen()) {
                getWritableDatabase().close();
            }
        }
    }
}
