/*
 * Reads and writes reminder time and day values through fixed DBSql statements on the shared
 * handle. add and addDay are static and use the static readDB directly. They therefore depend on
 * some BaseDBHelper having been constructed first to open that handle.
 */
package cn.com.ixratra.sepreader.dbhelper;

import android.database.Cursor;

import cn.com.ixratra.sepreader.db.DBSql;

public class RemindTimeHelper extends BaseDBHelper {

    public RemindTimeHelper() {
        // The name is not mt-prefixed, so getMaxID returns 0 here without querying.
        tableName = "timeTable";//表名
    }

    public Cursor getRemidTime(){
        return readDB.rawQuery(DBSql.dGETTIME, null);
    }

    public static void add(String addTime) {
        readDB.execSQL(DBSql.dADDTIME, new Object[]{addTime});
    }

    public void update(String updateTime) {
        readDB.execSQL(DBSql.dUPDATETIME, new Object[]{updateTime});
    }

    public Cursor getRemidDay(){
        return readDB.rawQuery(DBSql.dGETDAY, null);
    }

    public static void addDay(int addday) {
        readDB.execSQL(DBSql.dADDDAY, new Object[]{addday});
    }

    //修改日期
    public void updateDay(int upday) {
        // Binds the single int into DBSql.dUPDATEDAY. No row key is passed, so the statement
        // itself decides which rows change.
        readDB.execSQL(DBSql.dUPDATEDAY, new Object[]{upday});
    }
}
