/*
 * Stores bookmarks in the Bookmark table, keyed by file path and page index, using the column
 * names from FaProviderParamBK. Text values pass through formatString, which doubles single quotes
 * so they stay inside the quoted SQL literal. select instead binds the path as a query argument.
 * Every method needs a non-null mFilePath; without it, writes do nothing and select returns null.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class FaProviderBookmark<E extends FaProviderParamBK> extends
        FaProvider<E>
{
    protected SQLiteOpenHelper mDBHelper;

    public FaProviderBookmark( SQLiteOpenHelper helper )
    {
        mDBHelper = helper;
    }

    @Override
    public void insert( E param )
    {
        if ( param != null && param.mFilePath != null )
        {
            // The page index is written as a quoted literal, and SQLite's INT column affinity
            // stores it as an integer. A path such as a'b.epub is written as 'a''b.epub'.
            String sql = "INSERT INTO "
                    + FaProviderParamBK.Table_Name + " (" + FaProviderParamBK.TP_FILEPATH
                    + "," + FaProviderParamBK.TP_PAGEIDX + ","
                    + FaProviderParamBK.TP_BKNAME + "," + FaProviderParamBK.TP_BKTIME
                    + ") VALUES('" + formatString(param.mFilePath)+ "','" + param.mPageIdx
                    + "','" + formatString(param.mBKName) + "','"
                    + formatString(param.mBKTime) + "')";
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }

    }

    @Override
    public void delete( E param )
    {
        if ( param != null && param.mFilePath != null )
        {
            // Each filter below is optional and added only when that field is set, matching
            // isAllowPageIdx, isAllowBKName and isAllowBKTime; the file-path condition is always
            // present.
            StringBuilder bldr = new StringBuilder();
    
            if( param.mPageIdx >= 0)
            {
                bldr.append (" AND " + FaProviderParamBK.TP_PAGEIDX + "='"
                        + param.mPageIdx + "'");
            }
    
            if (param.mBKName != null && ! param.mBKName.equals( "" ) )
            {
                bldr.append (" AND " + FaProviderParamBK.TP_BKNAME + "='"
                        + formatString(param.mBKName) + "'");
            }
    
            if ( param.mBKTime != null && ! param.mBKTime.equals( "" ) )
            {
                bldr.append (" AND " + FaProviderParamBK.TP_BKTIME + "='"
                        + formatString(param.mBKTime) + "'");
            }

            // Example: path x.epub, page 3, empty name and null time give DELETE FROM Bookmark
            // WHERE FilePath='x.epub' AND PageIdx='3', which removes every bookmark on that page.
            String sql = "DELETE FROM "
                    + FaProviderParamBK.Table_Name + " WHERE "
                    + FaProviderParamBK.TP_FILEPATH + "='"
                    + formatString(param.mFilePath) + "'" + bldr.toString();
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public void update( E editInfo )
    {
        // Only name and time change, since file path and page index pick the rows. A negative page
        // index skips the update entirely.
        if ( editInfo != null && editInfo.mFilePath != null
                && editInfo.mPageIdx >= 0 )
        {            
            String str_name = FaProviderParamBK.TP_BKNAME + "='"
                    + formatString( editInfo.mBKName ) + "'";
            String str_time =  ", " + FaProviderParamBK.TP_BKTIME + "='"
                    + formatString( editInfo.mBKTime ) + "'";
            String str_where = " WHERE " + FaProviderParamBK.TP_FILEPATH + "='"
                    + formatString(editInfo.mFilePath) + "'";
            String str_page = " AND " + FaProviderParamBK.TP_PAGEIDX + "='"
                    + editInfo.mPageIdx + "'";

            String sql = "UPDATE "
                    + FaProviderParamBK.Table_Name + " SET "
                    + str_name + str_time + str_where + str_page;

            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public List<E> select( E searchInfo )
    {
        if ( searchInfo != null && searchInfo.mFilePath != null )
        {
            StringBuilder sb = new StringBuilder( );
            sb.append( "SELECT " + FaProviderParamBK.TP_PAGEIDX + ","
                    + FaProviderParamBK.TP_BKNAME + "," + FaProviderParamBK.TP_BKTIME );
            sb.append( " FROM " + FaProviderParamBK.Table_Name );
            
            // The path is bound through the ? placeholder from parms, so it does not go through
            // formatString here.
            sb.append(" WHERE (" +  FaProviderParamBK.TP_FILEPATH + "=?");
            
            if ( searchInfo.isAllowPageIdx( ) )
            {
                sb.append(" AND " +  FaProviderParamBK.TP_PAGEIDX + "='"
                        + searchInfo.mPageIdx + "'");
            }
            
            // Results come back sorted by page, lowest first.
            sb.append(") ORDER BY " + FaProviderParamBK.TP_PAGEIDX + " ASC");
            
            String sql = sb.toString( );
            String[] parms = new String[] { searchInfo.mFilePath };
            Cursor cursor = mDBHelper.getReadableDatabase( ).rawQuery( sql , parms );

            // An empty list, not null, is returned when nothing matches, unlike the page and base
            // providers.
            List<E> paramList = new LinkedList<E >( );
            
            while ( cursor.moveToNext( ) )
            {
                @SuppressWarnings({ "unchecked" })
                E param = (E) searchInfo.clone();
                if( param!= null )
                {
                    param.mFilePath = searchInfo.mFilePath; // copy the file path into each record
                    param.mPageIdx = cursor.getInt( 0 );
                    param.mBKName = cursor.getString( 1 );
                    param.mBKTime = cursor.getString( 2 );
                    paramList.add(  param );
                }
            }
            cursor.close( );
            return paramList;
        }   
        return null;
    }
}
