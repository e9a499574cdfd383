/*
 * Reads and writes the pollinfos table that PollingHelper defines. Writes turn a PollingInfo into
 * ContentValues, deletes work by id or on the whole table, and reads return at most 99 newest rows
 * for the current user. Each instance opens the helper's shared writable database on construction
 * and keeps it until close(). insert, updateOneData and getCountInfo return -1 or null when the
 * database is closed; the remaining methods use db without checking.
 */
package cn.com.ixratra.sepreader.polling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.User;

import java.util.ArrayList;

public class PollingCharger {
	/**
	 * convert reads id by position 0, so "id" must stay first; the other fields are read by name.
	 */
	private String[] colums = { "id", "userid", "content", "title", "time", "url", "read" };
	private PollingHelper pollingDao;
	private SQLiteDatabase db;
	/**
	 * Appended to the ORDER BY text, giving "time desc limit 99", so both reads return at most the
	 * 99 newest rows.
	 */
	private String limitCount ="99";
	public PollingCharger(Context context) {
		this.pollingDao = PollingHelper.getInstance(context);
		if (db==null) {
			db = pollingDao.getWritableDatabase();
			// Each charger holds its own reference, so close() releases only that reference.
			db.acquireReference();
		}
	}

	/**
	 * Returns -1 for a null item or a closed database; otherwise SQLite's new row id, or -1 if the
	 * insert fails.
	 */
	public long insert(PollingInfo poll) {
		if (poll == null) {
			return -1;
		}
		if (db == null || !db.isOpen()) {
			return -1;
		}
		ContentValues newValues = getContentValues(poll);
		long insertId = db.insert(PollingHelper.TABLE_NAME, null, newValues);
		return insertId;
	}

	/**
	 * poll must be non-null, because getContentValues dereferences it before the database check.
	 * Returns the number of rows changed, 0 when no row has that id.
	 */
	public long updateOneData(PollingInfo poll) {
		ContentValues newValues = getContentValues(poll);
		if (db == null || !db.isOpen()) {
			return -1;
		}
		// 以唯一的 id 作为 where 条件更新对应的记录
		return db.update(PollingHelper.TABLE_NAME, newValues, PollingHelper.ID + " = " + poll.getId(), null);
	}
	
	/**
	 * 获取当前用户可见的消息（账号消息及广播消息）
	 * @return
	 */
	public ArrayList<PollingInfo> getCountInfo() {
		// A logged-in user with a non-empty id sees their own rows plus broadcast rows; every
		// other case sees only broadcast rows. The result is null rather than empty when nothing
		// matches.
		if (db == null||!db.isOpen()) {
			return null;
		} 
		
		ArrayList<PollingInfo> pollingInfo = null;
		
		User user = User.getInstance();
		
		String userID = user.getUserID();
		Log.d("userID", String.valueOf(userID));
		if (user.getLoginstate()) {
			if (TextUtils.isEmpty(userID)) {
				pollingInfo = getDataByEmptyUserID();
			} else {
				pollingInfo = getDataByUserID(userID);
			}
		} else {
			pollingInfo = getDataByEmptyUserID();
		}

		return pollingInfo;
 
	}
	/**
	 * userID ="-10000"
	 * @return
	 */
	public  ArrayList<PollingInfo> getDataByEmptyUserID(){
		ArrayList<PollingInfo> list = null;
		// Only rows stored with the USERIDNULL marker.
		String selection = PollingHelper.USERID+" = ? ";
		String[] selectionArgs = new String[] { PollingHelper.USERIDNULL };
		Cursor cursor = db.query(PollingHelper.TABLE_NAME, colums, selection, selectionArgs, null, null,
				PollingHelper.TIME + " desc " + "limit " + limitCount);
		int resultCounts = cursor.getCount();
		// An empty result closes the cursor here and returns null; otherwise convert closes it.
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return list;
		}
		list = convert(cursor);
			
		return list;
	}
	public  ArrayList<PollingInfo> getDataByUserID(String userID){
		ArrayList<PollingInfo> list = null;
		// Matches the user's rows or broadcast rows; the 99-row limit applies to both together.
		String selection = PollingHelper.USERID+" = ? "+" or "+PollingHelper.USERID+" = ? ";
		String[] selectionArgs = new String[] { userID, PollingHelper.USERIDNULL };
		Cursor cursor = db.query(PollingHelper.TABLE_NAME, colums, selection, selectionArgs, null, null,
				PollingHelper.TIME + " desc " + "limit " + limitCount);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return list;
		}
		list = convert(cursor);
		return list;
	}
	/**
	 * 获取全部数据的数量
	 * 
	 * @return
	 */
	public int getInfoCount() { 
		// Counts every row of every user, not limited to 99.
		Cursor	 cursor = db.query(PollingHelper.TABLE_NAME, colums, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
 

	/**
	 * 删除一条数据
	 * 
	 * @param poll
	 * @return
	 */
	public long deleteOneData(PollingInfo poll) {
		// Returns rows deleted, 0 or 1 since id is the primary key.
		return db.delete(PollingHelper.TABLE_NAME, PollingHelper.ID + "=" + poll.getId(), null);
	}

	/**
	 * 根据消息id 删除一条数据
	 * 
	 * @param id
	 * @return
	 */
	public long deleteOneDataById(int id) {
		return db.delete(PollingHelper.TABLE_NAME, PollingHelper.ID + "=" + id, null);
	}

	/**
	 * 删除所有数据
	 */
	public long deleteAllData() {
		// A null where clause removes every row and returns how many were removed.
		return db.delete(PollingHelper.TABLE_NAME, null, null);
	}

	

	/**
	 * Walks exactly getCount rows from the first one, then closes the cursor; null on an empty
	 * cursor.
	 */
	private ArrayList<PollingInfo> convert(Cursor cursor) {
		ArrayList<PollingInfo> infos = new ArrayList<PollingInfo>();
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			return null;
		}
		infos.clear();;
		for (int i = 0; i < resultCounts; i++) {
			PollingInfo pollingBean = new PollingInfo();
			pollingBean.setId(cursor.getInt(0));
			pollingBean.setTitle(cursor.getString(cursor.getColumnIndex(PollingHelper.TITLE)));
			pollingBean.setContent(cursor.getString(cursor.getColumnIndex(PollingHelper.CONTENT)));
			pollingBean.setReadState(cursor.getInt(cursor.getColumnIndex(PollingHelper.READ)));
			pollingBean.setUrl(cursor.getString(cursor.getColumnIndex(PollingHelper.URL)));
			pollingBean.setTime(cursor.getString(cursor.getColumnIndex(PollingHelper.TIME)));
			pollingBean.setUserID(cursor.getString(cursor.getColumnIndex(PollingHelper.USERID)));
			infos.add(pollingBean);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		} 
		return infos;
	}

	/**
	 * id is left out, so insert gets an AUTOINCREMENT id and update keeps the row's existing id.
	 */
	private ContentValues getContentValues(PollingInfo poll) {
		ContentValues newValues = new ContentValues();
		newValues.put(PollingHelper.CONTENT, poll.getContent());
		newValues.put(PollingHelper.TITLE, poll.getTitle());
		newValues.put(PollingHelper.TIME, poll.getTime());
		newValues.put(PollingHelper.URL, poll.getUrl());
		newValues.put(PollingHelper.READ, poll.getReadState());
		newValues.put(PollingHelper.USERID, poll.getUserID());
		return newValues;
	}

	/**
	 * Afterwards db is null, so insert and update return -1 and getCountInfo returns null, while
	 * the delete, count and query methods would throw.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}

	}
}
