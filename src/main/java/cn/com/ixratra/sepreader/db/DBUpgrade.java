/*
 * Applies schema changes one version step at a time, between the old and new versions passed in
 * from DBHelper.onUpgrade.
 */
package cn.com.ixratra.sepreader.db;

import android.database.sqlite.SQLiteDatabase;

//数据库升级
public class DBUpgrade {
    private int oldVersion;
    private int newVersion;
    private SQLiteDatabase db;

    public DBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.db = db;
    }

    public void dExecute() {
        if (newVersion > oldVersion) {
            // Walks each version after oldVersion up to newVersion. For example, going from 1 to 3
            // visits steps 2 and 3, and only step 2 has work. A downgrade runs nothing.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                if (i == 2)
                    dUpgradeDatabaseVersion2(db, i);
            }
        }
    }

    private void dUpgradeDatabaseVersion2(SQLiteDatabase db, int newVersion) {
        // Adds a userID column with no declared type to mtBooks.
        db.execSQL("ALTER TABLE mtBooks ADD COLUMN userID");

    }
}
