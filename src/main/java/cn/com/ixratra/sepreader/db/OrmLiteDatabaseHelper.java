/*
 * Opens sepreader_orm.db through ORMLite and creates the Font table when the database is first
 * created; getHelper hands out one shared instance.
 */
package cn.com.ixratra.sepreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.Font;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The ORMLite database (font list, table sepreader_font); one helper a process.
 */
public class OrmLiteDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "sepreader_orm.db";
	private static final int DATABASE_VERSION = 1;
	private static OrmLiteDatabaseHelper helper;

	private OrmLiteDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads cannot build two helpers; the application context is kept so the
	 * static holds no activity.
	 */
	public static synchronized OrmLiteDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new OrmLiteDatabaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Font.class);
		} catch (SQLException e) {
			Log.e(OrmLiteDatabaseHelper.class.getSimpleName(), e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
