/*
 * Saves per-file reading state, namely page index, start point, scale and reflow flag, in the
 * PageParameter table. Writes build literal SQL with every value quoted and the file path passed
 * through formatString. select binds the path as a query argument instead. update matches on
 * FilePath alone, so every row for that file receives the same values.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

public class FaProviderPage<E extends FaProviderParamPage> extends
        FaProvider<E>
{
    protected SQLiteOpenHelper mDBHelper;

    public FaProviderPage( SQLiteOpenHelper helper )
    {
        mDBHelper = helper;
    }

    @Override
    public void insert( E param )
    {
        // All four isAllow checks must pass, or the call is silently ignored. mPoint is read for
        // its x and y, so it must be set.
        if ( param != null
                && param.isAllowFilePath( )
                && param.isAllowPageIdx( )
                && param.isAllowPageScale( )
                && param.isAllowStartPoint( ) )
        {
            StringBuilder sb = new StringBuilder( );
            sb.append( "INSERT INTO " )
              .append( "PageParameter" )
              .append( " (" )
              .append( "FilePath" )
              .append( ", " )
              .append( "PageIndex" )
              .append( ", " )
              .append( "StartX" )
              .append( ", " )
              .append( "StartY" )
              .append( ", " )
              .append( "Scale" )
              .append( ", " )
              .append( "isReflow" )
              .append( ") VALUES('" )
              .append( formatString(param.mFilePath) )
              .append( "'," )
              .append( "'" )
              .append( param.mPageIdx )
              .append( "'," )
              .append( "'" )
              .append( param.mPoint.x )
              .append( "'," )
              .append( "'" )
              .append( param.mPoint.y )
              .append( "'," )
              .append( "'" )
              .append( param.mPageScale )
              .append( "'," )
              .append( "'" )
              .append( (param.mIsReflow?1:0) ) // 数据库认为 1 == true
              .append( "')" );
            String sql = sb.toString( );
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public void update( E editInfo )
    {
        if ( editInfo != null
                && editInfo.isAllowFilePath( )
                && editInfo.isAllowPageIdx( )
                && editInfo.isAllowPageScale( )
                && editInfo.isAllowStartPoint( ) )
        {
            StringBuilder sb = new StringBuilder( );
            // FilePath appears only in the WHERE clause; the other five columns are overwritten on
            // every row for that file.
            sb.append( "UPDATE " )
              .append( "PageParameter" )
              .append( " SET " )
              .append( "PageIndex" )
              .append( "='" )
              .append( editInfo.mPageIdx )
              .append( "', " )
              .append( "StartX" )
              .append( "='" )
              .append( editInfo.mPoint.x )
              .append( "', " )
              .append( "StartY" )
              .append( "='" )
              .append( editInfo.mPoint.y )
              .append( "', " )
              .append( "Scale" )
              .append( "='" )
              .append( editInfo.mPageScale )
              .append( "', " )
              .append( "isReflow" )
              .append( "='" )
              .append( editInfo.mIsReflow?1:0 ) // 数据库认为 1 == true
              .append( "'" )
              .append( " WHERE (" )
              .append( "FilePath" )
              .append( "='" )
              .append( formatString(editInfo.mFilePath) )
              .append( "')" );
            String sql = sb.toString( );
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public void delete( E param )
    {
        // Removes every row for the file; the other fields are not consulted.
        if ( param != null && param.isAllowFilePath( ) )
        {
            StringBuilder sb = new StringBuilder( );
            sb.append( "DELETE FROM " ).append( "PageParameter" );
            sb.append( " WHERE (" ).append( "FilePath" );
            sb.append( "='" ).append( formatString(param.mFilePath) ).append( "')" );

            String sql = sb.toString( );
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public List<E> select( E searchInfo )
    {
        List<E> paramList = null;

        String sql = "SELECT " 
                + "PageParameter.PageIndex,"
                + "PageParameter.StartX,"
                + "PageParameter.StartY,"
                + "PageParameter.Scale,"
                + "PageParameter.isReflow"
                + " FROM " 
                + "PageParameter WHERE FilePath=?";

        // searchInfo must not be null, because its path is read here before any other step.
        String[] parms = new String[] { searchInfo.mFilePath };
        Cursor cursor = mDBHelper.getReadableDatabase( ).rawQuery( sql , parms );

        try
        {
            int count = cursor.getCount( );
            // Returns null, not an empty list, when the file has no saved rows.
            if ( count > 0 ) // find record
            {
                paramList = new LinkedList<E>( );

                while ( cursor.moveToNext( ) )
                {
                    // Each row starts as a clone of searchInfo, so mFilePath and any field not
                    // read below keep the template's values.
                    @SuppressWarnings( "unchecked" )
                    E param = (E) searchInfo.clone( );
                    param.mPageIdx = cursor.getInt( 0 );
                    // A new Point is built from StartX and StartY instead of writing into the
                    // template's point.
                    param.mPoint = new Point( cursor.getInt( 1 ), cursor.getInt( 2 ) );
                    param.mPageScale = cursor.getFloat( 3 );
                    // Any stored value other than 1 reads as false.
                    param.mIsReflow = cursor.getInt( 4 ) == 1; // 数据库认为 1 == true
                    paramList.add( param );
                }
            }
        }
        finally
        {
            // The cursor is closed even when a read throws.
            cursor.close( );
        }
        return paramList;
    }
}
