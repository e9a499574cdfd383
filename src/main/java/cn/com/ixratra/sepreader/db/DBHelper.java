/*
 * Keeps one process-wide SQLiteOpenHelper for the app's database. getInstance(String) builds it
 * lazily with the application context. setInstance replaces it with a helper on another database
 * name: it closes the old helper, then reopens BaseDBHelper's shared read and write handles so
 * they point at the new file. On first open, onCreate builds four tables and seeds a user profile
 * row inside one transaction. On a version change, onUpgrade hands the work to DBUpgrade.
 */
package cn.com.ixratra.sepreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.dbhelper.BaseDBHelper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

//TODO:DBHelper:数据库操作类,维护一个唯一的single的DBhelper 给整个应用程序用
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The schema version is parsed from the string DBSql.dDBVersion. A non-numeric value would
     * fail class initialization.
     */
    private static int dbversion = Integer.parseInt(DBSql.dDBVersion); //版本号;

    private DBHelper(Context context, String dbName) {
        super(context, dbName, null, dbversion);
    }

    private static DBHelper dbHelper;

    /**
     * Returns null until getInstance(String) or setInstance has run once.
     */
    public static DBHelper getInstance() {
        return dbHelper;
    }

    /**
     * Once an instance exists, dbName is ignored and the existing helper is returned.
     */
    public static DBHelper getInstance(String dbName) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(WSSepReaderApp.getInstance(), dbName);
        }
        return dbHelper;
    }

    public static void setInstance(String dbName) {
        if (dbHelper != null)
            dbHelper.close();
        dbHelper = new DBHelper(WSSepReaderApp.getInstance(), dbName);
        // The new BaseDBHelper reaches the fresh helper through getInstance. setReadDB and
        // setWriteDB then close the static handles still open on the old database and reopen them
        // from the new helper.
        BaseDBHelper bh = new BaseDBHelper();      //更新读写数据库
        bh.setReadDB();
        bh.setWriteDB();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDBTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new DBUpgrade(db, oldVersion, newVersion).dExecute();
    }

    //创建数据表
    private void createDBTable(SQLiteDatabase db) {
        // The transaction makes the table creation and the seed row all-or-nothing. If an
        // exception skips setTransactionSuccessful, endTransaction rolls everything back.
        db.beginTransaction();
        try {
            db.execSQL(MWPublic.getResStr(R.string.createTitleKeyValue));    //titleKeyValue
            db.execSQL(MWPublic.getResStr(R.string.createBooks));            //mtBooks表
            db.execSQL(MWPublic.getResStr(R.string.createUserProfile));      //UserProfile
            db.execSQL(MWPublic.getResStr(R.string.createUpdateTime));       //时间表
            // Seeds one profile row with two empty-string values.
            db.execSQL(DBSql.dINSERTUSERPROFILE, new Object[]{"", ""});     //UserProfile
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
