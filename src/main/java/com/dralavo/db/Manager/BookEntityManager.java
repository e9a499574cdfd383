/*
 * Manages BookEntity rows through the inherited cache and DAO helpers. Single-item add, remove and
 * update change the in-memory list and then the table. Batch update and remove run inside one
 * callBatchTasks call and then replace the cache with a fresh queryForAll. Lookups by path, id,
 * book id, group or any column go straight to the database without the cache, and getSortAll also
 * replaces the cache with its sorted result.
 */
package com.dralavo.db.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.db.EntityManagerBase;
import com.dralavo.model.entity.BookEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class BookEntityManager extends EntityManagerBase {

	private static final String TAG = BookEntityManager.class.getSimpleName();

	private static BookEntityManager instance;

	public BookEntityManager(Context context) throws SQLException {
		super(context, BookEntity.class);
	}

	/**
	 * Synchronized and double-checked; the first caller's context is kept for the life of the
	 * instance. The constructor is public, so other instances can still be created.
	 */
	public synchronized static BookEntityManager getInstance(Context context) throws SQLException {

		if (instance == null) {
			synchronized (BookEntityManager.class) {
				if (instance == null) {
					instance = new BookEntityManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The cache is changed first, then the row is inserted; if create throws, the entity stays in
	 * the cache without a row.
	 */
	public void add(BookEntity bookEntity) throws SQLException {
		entityList.add(bookEntity);
		addToDatabase(bookEntity);
	}

	public void remove(BookEntity bookEntity) throws SQLException {
		entityList.remove(bookEntity);
		deleteToDatabase(bookEntity);

	}

	/**
	 * Deletes every row whose localURL equals path but leaves any cached copy in entityList;
	 * deleteBook does the same and returns the count.
	 */
	public void remove(String path) throws SQLException {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("localURL", path);
		getDao().delete(getDao().queryForFieldValuesArgs(fieldValues));
	}

	/**
	 * Replaces the cached element equal to the argument under BookEntity.equals, and updates the
	 * row even when nothing is cached.
	 */
	public void update(BookEntity bookEntity) throws SQLException {
		if (entityList.contains(bookEntity)) {
			int index = entityList.indexOf(bookEntity);
			entityList.set(index, bookEntity);
		}
		updateToDatabase(bookEntity);
	}

	/**
	 * Batch failures are logged, not thrown, and the cache is still reloaded afterwards, so it
	 * matches whatever the table holds.
	 */
	public void update(final Collection<BookEntity> bookEntities) throws SQLException {
		try {
			getDao().callBatchTasks(new Callable<Number>() {
				@Override
				public Number call() throws Exception {
					for (BookEntity bookEntity : bookEntities) {
						getDao().update(bookEntity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		entityList = getDao().queryForAll();
	}

	public void remove(final Collection<BookEntity> bookEntities) throws SQLException {
		try {
			getDao().callBatchTasks(new Callable<Number>() {
				@Override
				public Number call() throws Exception {
					for (BookEntity bookEntity : bookEntities) {
						getDao().delete(bookEntity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		entityList = getDao().queryForAll();
	}

	/**
	 * Returns the first row with this bookId, or null when none exists or the query fails, which
	 * is logged.
	 */
	public BookEntity queryByBookId(int bookId) {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("bookId", bookId);

		List<BookEntity> list = null;
		try {
			list = queryFormDatabase(fieldValues);

		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return list == null || list.size() == 0 ? null : list.get(0);
	}

	public int deleteBook(String localUrl) throws SQLException {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("localURL", localUrl);
		return getDao().delete(getDao().queryForFieldValuesArgs(fieldValues));
	}

	/**
	 * Unlike queryByBookId, a query failure is thrown to the caller.
	 */
	public BookEntity queryById(int id) throws SQLException {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("id", id);

		List<BookEntity> list = queryFormDatabase(fieldValues);
		return list == null || list.size() == 0 ? null : list.get(0);
	}

	/**
	 * True when any row's bookNamePinyin equals groupID; query failures are logged and read as
	 * false.
	 */
	public boolean queryByGroup(String groupID) throws SQLException {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("bookNamePinyin", groupID);
		List<BookEntity> list = null;
		try {
			list = queryFormDatabase(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return list == null || list.size() == 0 ? false : true;
	}

	public boolean isBookExist(String path) {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("localURL", path);

		List<BookEntity> list = null;
		try {
			list = queryFormDatabase(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return list == null || list.size() == 0 ? false : true;
	}

	/**
	 * Throws IllegalStateException on an empty column name or value; query failures are logged and
	 * yield false.
	 */
	public boolean isBookExist(String columnName, String data) {

		if (TextUtils.isEmpty(columnName) || TextUtils.isEmpty(data)) {
			throw new IllegalStateException();
		}

		HashMap<String, Object> fieldValues = new HashMap<String, Object>();

		fieldValues.put(columnName, data);

		List<BookEntity> list = null;
		try {
			list = queryFormDatabase(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return list == null || list.size() == 0 ? false : true;
	}

	/**
	 * Copies the current cache into a new list, so callers can change the result without touching
	 * entityList; it may be empty until the constructor's background load finishes.
	 */
	public List<BookEntity> getAll() {
		List<BookEntity> bookEntities = new ArrayList<BookEntity>();
		for (Object o : entityList) {
			BookEntity entity = (BookEntity) o;
			bookEntities.add(entity);
		}
		return bookEntities;
	}

	
	/** 
	 * 模糊查询 
	 * @param str
	 * @return
	 * @throws SQLException
	 */
	public List<BookEntity> fuzzySearch(String str) throws SQLException{
		// Matches bookName containing str anywhere, e.g. "re" matches "Dream"; a % or _ inside str
		// acts as a LIKE wildcard.
		QueryBuilder<BookEntity, Integer> queryBuilder = getDao().queryBuilder();
		queryBuilder.where().like("bookName", "%"+str+"%");
		return queryBuilder.query();
	}
	
	
	/**
	 * sort goes straight into ORDER BY with " desc" appended, so it must be a column expression.
	 * The sorted result replaces the cache and is returned; on failure null is returned and the
	 * cache is kept.
	 */
	public List<BookEntity> getSortAll(String sort) {
		try {
			entityList = getDao().queryBuilder().orderByRaw(sort + " desc").query();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
			return null;
		}

		return entityList;
	}

	public List<BookEntity> getBookGroupAll() {
		List<BookEntity> bookEntities = null;
		try {
			// Yields one row per distinct bookNamePinyin; any SQLException is swallowed and null
			// returned.
			bookEntities = getDao().queryBuilder().groupBy("bookNamePinyin").query();
		} catch (SQLException e) {
		}
		return bookEntities;

	}
}
