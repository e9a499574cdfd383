/*
 * Base for table helpers that share two static SQLiteDatabase handles across all instances.
 * Constructing any subclass fetches the DBHelper singleton by the dbName resource and opens each
 * handle only if it is not open yet. setReadDB and setWriteDB close and reopen the handles, which
 * DBHelper.setInstance relies on after switching databases.
 */
package cn.com.ixratra.sepreader.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ixratra.sepreader.db.DBHelper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

public class BaseDBHelper {
    /**
     * Static, so every subclass instance runs its statements through this same handle.
     */
    protected static SQLiteDatabase readDB;
    protected static SQLiteDatabase writeDB;
    protected DBHelper dbHelper;
    /**
     * Set by subclass constructors. getMaxID only queries when this name starts with mt.
     */
    protected String tableName;     //操作的表名

    public BaseDBHelper() {
        dbHelper = DBHelper.getInstance(MWPublic.getResStr(R.string.dbName));
        getReadDB();
        getWriteDB();
    }

    public SQLiteDatabase getReadDB() {
        if (readDB == null)
            readDB = dbHelper.getReadableDatabase();
        return readDB;
    }

    public SQLiteDatabase getWriteDB() {
        if (writeDB == null)
            writeDB = dbHelper.getWritableDatabase();
        return writeDB;
    }

    public void setReadDB() {
        if (readDB != null)
            readDB.close();
        readDB = dbHelper.getReadableDatabase();
    }

    public void setWriteDB() {
        if (writeDB != null)
            writeDB.close();
        writeDB = dbHelper.getWritableDatabase();
    }

    //拿到表的最大ID,这里需要注意的是自动增长型的数据类型是从1开始的,所以本地数据库不存数据的时候,返回0
    public int getMaxID() {
        int retID = 0;
        Cursor cursor = null;
        // Only table names beginning with mt are concatenated into the query. For example,
        // userProfile returns 0 without touching the database.
        if (tableName != null && tableName.indexOf("mt") == 0) {
            try {
                cursor = readDB.rawQuery("select Max(ID) from " + tableName, null);
                // An aggregate query yields one row, so moveToNext normally succeeds even on an
                // empty table.
                if (cursor != null && cursor.moveToNext())
                    retID = cursor.getInt(0);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return retID;
    }
}
