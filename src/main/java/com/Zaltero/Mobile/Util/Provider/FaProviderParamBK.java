/*
 * Holds one bookmark row and owns the Bookmark table's schema. Its constants name the table and
 * columns for both the provider's SQL and TableBK's create statement. The isAllow methods report
 * whether a field is set: a non-negative page, a non-empty name or time.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.sqlite.SQLiteDatabase;

public class FaProviderParamBK extends FaProviderParam
{
    public static final String Table_Name = "Bookmark";

    public static final String TP_FILEPATH = "FilePath";
    public static final String TP_PAGEIDX = "PageIdx";
    public static final String TP_BKNAME = "BkName";
    public static final String TP_BKTIME = "BkTime";

    public String mFilePath;
    /**
     * -1 means no page, so isAllowPageIdx stays false until a page is assigned.
     */
    public int mPageIdx = -1;
    public String mBKName;
    public String mBKTime;

    public boolean isAllowPageIdx( )
    {
        return mPageIdx >= 0;
    }

    public boolean isAllowBKName( )
    {
        return mBKName != null && !"".equals( mBKName );
    }

    public boolean isAllowBKTime( )
    {
        return mBKTime != null && !"".equals( mBKTime );
    }

    @Override
    public Object clone( )
    {
        // Copies all four fields into a new object, which the provider then fills from a cursor
        // row.
        FaProviderParamBK dstParamBK = new FaProviderParamBK( );
        dstParamBK.mFilePath = mFilePath;
        dstParamBK.mPageIdx = mPageIdx;
        dstParamBK.mBKName = mBKName;
        dstParamBK.mBKTime = mBKTime;
        return dstParamBK;
    }

    @Override
    public String toString( )
    {
        return "[mFilePath = " + mFilePath + "[mPageIdx = " + mPageIdx + "[mBKName = " + mBKName
                + "[mBKCreateTime = " + mBKTime;
    }

    /**
     * Pass the result to FaProviderHelper's table registration so the Bookmark table is created
     * along with the database.
     */
    public static FaProviderHelper.ITable getTable( )
    {
        return new TableBK( );
    }

    static class TableBK implements FaProviderHelper.ITable
    {
        @Override
        public void onCreate( SQLiteDatabase db )
        {
            // Every column is NOT NULL, so a bookmark needs a path, page, name and time to be
            // stored.
            String sql = "Create table IF NOT EXISTS " + FaProviderParamBK.Table_Name + " ("
                    + "_id integer primary key autoincrement," + FaProviderParamBK.TP_FILEPATH
                    + " TEXT NOT NULL," + FaProviderParamBK.TP_PAGEIDX + " INT NOT NULL,"
                    + FaProviderParamBK.TP_BKNAME + " TEXT NOT NULL,"
                    + FaProviderParamBK.TP_BKTIME + " TEXT NOT NULL"
                    + ");";
            db.execSQL( sql );
        }

        @Override
        public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion )
        {
            // kill the old table
            String sql = "drop table " + FaProviderParamBK.Table_Name;
            // Dropping the table discards every stored bookmark whenever the database version
            // rises.
            db.execSQL( sql );
            // regen the table
            onCreate( db );

        }
    }
}
