/*
 * Owns polling.db through a single SQLiteOpenHelper instance and defines the table and column
 * names that PollingCharger uses.
 */
package cn.com.ixratra.sepreader.polling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PollingHelper extends SQLiteOpenHelper  {
	
	/**
	 * onUpgrade does nothing, so raising this version runs no migration.
	 */
	private static final int VERSION = 1;
	
	private static final String DB_NAME = "polling.db";
	
	public static final String TABLE_NAME = "pollinfos";
	
	public static final String ID = "id";
	public static final String USERID = "userid";
	/**
	 * Marks a broadcast message that belongs to no account.
	 */
	public static final String USERIDNULL = "-10000";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String TIME = "time";
	public static final String URL = "url";
	public static final String READ = "read";
	
	/**
	 * 消息表：title、content、time、url 不为空，read 默认为0；
	 * userid 为-10000 表示是不属于任何账号的广播消息，否则为登录账号标识的消息
	 */
	public static final String CREATE_POLLINFOS = "create table if not exists "+TABLE_NAME+"("
					+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
					USERID+ " TEXT"+ " ,"+ 
					TITLE+" TEXT"+" NOT NULL,"+
					CONTENT+" TEXT" +" NOT NULL,"+
					TIME+" TEXT" +" NOT NULL,"+
					URL+" TEXT" + " NOT NULL,"+ 
					READ+" INTEGER "+" DEFAULT 0"+" )"; 
	
					
	/**
	 * Created on the first getInstance call; later calls reuse it and ignore the context they
	 * pass.
	 */
	private static PollingHelper instance = null;
	
	private PollingHelper(Context context){
		super(context,DB_NAME,null, VERSION);
	}
	public static PollingHelper getInstance(Context context ){
		if ( instance ==null)
			instance = new PollingHelper(context);
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; "if not exists" makes it harmless if
		// the table is already there.
		db.execSQL(CREATE_POLLINFOS);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

 
}
