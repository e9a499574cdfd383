/*
 * Loads and updates the user profile row that DBHelper seeds on creation, through the shared
 * handle from BaseDBHelper.
 */
package cn.com.ixratra.sepreader.dbhelper;

import android.database.Cursor;

import cn.com.ixratra.sepreader.db.DBSql;

public class UserProfileHelper extends BaseDBHelper{
    public UserProfileHelper() {
        tableName = "userProfile";
    }

    public Cursor getProfileEntity(){
        return readDB.rawQuery(DBSql.dLOADUSERPROFILE,null);
    }

    /**
     * Static, so it relies on readDB having been opened by an earlier helper. The transaction
     * rolls the update back if execSQL throws.
     */
    public static void saveUserPassport(String userEntity,String passToken){
        readDB.beginTransaction();
        try {
            readDB.execSQL(DBSql.dUPDATEUSERPROFILE,new Object[]{userEntity,passToken});
            readDB.setTransactionSuccessful();
        } finally {
            readDB.endTransaction();
        }
    }

}
