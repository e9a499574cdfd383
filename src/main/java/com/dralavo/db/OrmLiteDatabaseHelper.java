/*
 * Opens the app's single SQLite database through OrmLite and creates its four entity tables.
 * getHelper hands out one shared helper built on the application context. onCreate creates each
 * table only if it is absent, and onUpgrade just calls onCreate, so a version raise adds missing
 * tables but leaves existing ones as they are.
 */
package com.dralavo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.OldBookEntity;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.entity.SearchWordEntity;

import java.sql.SQLException;

/**
 * The app's database: shelf books, recent searches, push messages and the earlier release's
 * book table (read once to move its rows).
 */
public class OrmLiteDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "dralavo.db";
	/**
	 * Raising this number makes the next open call onUpgrade, which only adds tables that don't
	 * exist yet; columns of existing tables are not changed.
	 */
	private static final int DATABASE_VERSION = 1;

	private static OrmLiteDatabaseHelper helper;

	private OrmLiteDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized OrmLiteDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// The application context is used so that the shared helper, which lives as long as
			// the process, holds no Activity.
			helper = new OrmLiteDatabaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	/** The DAO of an entity class (its callers pick it by an object's runtime class). */
	@SuppressWarnings("unchecked")
	@Override
	public Dao getDao(Class clazz) throws SQLException {
		return super.getDao(clazz);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// The tables are created in this order, and an exception on one is logged and skips the
		// tables after it.
		try {
			TableUtils.createTableIfNotExists(connectionSource, BookEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, SearchWordEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, PullMessageEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, OldBookEntity.class);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
	}
}
