/*
 * Reads and writes rows of the Base table, whose two columns Bness and Lock hold the mBness and
 * mIsLock fields of the parameter. Each write builds a literal SQL string and runs it on the
 * helper's writable database. The isAllow checks decide which fields take part. select uses the
 * passed parameter only as a template, cloning it once per row.
 */
package com.Zaltero.Mobile.Util.Provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FaProviderBase<E extends FaProviderParamBase> extends
        FaProvider<E>
{
    protected SQLiteOpenHelper mDBHelper;

    public FaProviderBase( SQLiteOpenHelper helper )
    {
        mDBHelper = helper;
    }

    @Override
    public void insert( E param )
    {
        // Both fields must be allowed; otherwise nothing is inserted and no error is raised.
        if ( param != null && param.isAllowBness()
                && param.isAllowLock() )
        {
            String sql = "INSERT INTO Base (Bness, Lock) VALUES('"
                    + param.mBness + "','" + param.mIsLock + "')";
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public void delete( E param )
    {
        if ( param != null )
        {
            StringBuilder bld  = new StringBuilder( );
            String sql = "DELETE FROM Base";
            bld.append( sql );
            // With neither field allowed, no WHERE is added and every row is deleted. The constant
            // 1=1 lets each optional clause begin with AND. With only Bness allowed at 0.5, the
            // text becomes DELETE FROM Base WHERE ( 1=1  AND Bness = '0.5' ).
            if ( param.isAllowBness( ) || param.isAllowLock( ) )
            {
                bld.append( " WHERE ( 1=1 " );

                if ( param.isAllowBness( ) )
                {
                    bld.append( " AND Bness = '" + param.mBness
                            + "'" );
                }

                if ( param.isAllowLock( ) )
                {
                    bld.append( " AND Lock = '" + param.mIsLock
                            + "'" );
                }
                bld.append( " )" );
            }
            sql = bld.toString( );
            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public void update( E editInfo )
    {
        if ( editInfo != null && editInfo.isAllowBness( )
                && editInfo.isAllowLock( ) )
        {
            // There is no WHERE clause, so both columns are set on every row of Base.
            String sql = "UPDATE Base SET Bness = '" + editInfo.mBness + "', Lock = '" + editInfo.mIsLock
                    + "'";

            mDBHelper.getWritableDatabase( ).execSQL( sql );
        }
    }

    @Override
    public List<E> select( E searchInfo )
    {
        List<E> paramList = null;
        
        if ( searchInfo == null )
        {
            return paramList;
        }

        String sql = "SELECT Base.Bness,Base.Lock FROM Base";

        Cursor cursor = mDBHelper.getReadableDatabase( ).rawQuery( sql , null );

        // Returns null rather than an empty list when searchInfo is null or the table has no rows.
        int nCount = cursor.getCount( );
        if ( nCount != 0 ) // find record
        {
            paramList = new ArrayList<E >( nCount );
            while ( cursor.moveToNext( ) )
            {
                @SuppressWarnings({ "unchecked" })
                E param = (E) searchInfo.clone();
                if( param!= null )
                {
                    param.mBness = cursor.getFloat( 0 );
                    param.mIsLock = cursor.getInt( 1 );
                    paramList.add( param );
                }
               
            }
        }
        cursor.close( );
        return paramList;
    }

}
