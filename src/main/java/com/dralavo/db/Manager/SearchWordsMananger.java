/*
 * Keeps a recent-search history of SearchWordEntity rows capped at ten. add refreshes the date of
 * an existing word or inserts a new one, then reloads the cache newest-first and deletes
 * everything after the tenth entry.
 */
package com.dralavo.db.Manager;

import android.content.Context;

import com.dralavo.common.utils.LogUtil;
import com.dralavo.db.EntityManagerBase;
import com.dralavo.model.entity.SearchWordEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SearchWordsMananger extends EntityManagerBase {

	private static final String TAG = SearchWordsMananger.class.getSimpleName();

	private static SearchWordsMananger instance;

	public SearchWordsMananger(Context context) throws SQLException {
		super(context, SearchWordEntity.class);
	}

	/**
	 * Same lazy singleton pattern as BookEntityManager; the first context passed in is kept.
	 */
	public static synchronized SearchWordsMananger getInstance(Context context)
			throws SQLException {

		if (instance == null) {
			synchronized (SearchWordsMananger.class) {
				if (instance == null) {
					instance = new SearchWordsMananger(context);
				}
			}
		}
		return instance;
	}

	public void add(SearchWordEntity searchWordEntity) throws SQLException {
		List<SearchWordEntity> list = null;
		HashMap<String, Object> fieldValues = null;

		fieldValues = new HashMap<String, Object>();
		fieldValues.put("searchword",
				searchWordEntity.getSearchword());
		try {
			list = queryFormDatabase(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}

		// Duplicates get the new date in place, so a repeated search moves to the front of the
		// date-sorted list without adding a row.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				list.get(i).setDate(searchWordEntity.getDate());
				update(list.get(i));
				LogUtil.e("-----------------数据库里面有重复的update---", list.get(i)
						.toString());
 				    
			}
		} else {
			entityList.add(searchWordEntity);
			addToDatabase(searchWordEntity);
		}

		// Reloads the cache newest-first so that index order matches age for the trim below.
		entityList = getDao().queryBuilder().orderByRaw("date desc").query();

		// Walks from the end and removes indices above 9, keeping the ten newest; with 12 entries,
		// indices 11 then 10 are deleted. Removing from the end keeps the lower indices valid.
		if (entityList.size() > 10) {
			for (int i = entityList.size() - 1; i >= 0; i--) {
				LogUtil.e("--------------------", entityList.get(i).toString());
				if (i > 9) {
					LogUtil.e("-----------------大于4个remove---", entityList.get(i)
							.toString());
					remove((SearchWordEntity) entityList.get(i));
				}
			}

		}

	}

	public void remove(SearchWordEntity searchWordEntity) throws SQLException {
		entityList.remove(searchWordEntity);

		deleteToDatabase(searchWordEntity);
	}

	/**
	 * Deletes every row, then clears the cache; a null query result skips only the delete.
	 */
	public void removeAll() throws SQLException {
		List<SearchWordEntity> entities = getDao().queryForAll();
		if (entities != null)
			getDao().delete(entities);
		entityList.clear();
	}

	/**
	 * Reloads and returns the cache newest-first; on failure the previous cache is returned after
	 * logging.
	 */
	public List<SearchWordEntity> getSortSearchWordEntity() {
		try {
			entityList = getDao().queryBuilder().orderByRaw("date desc")
					.query();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return entityList;
	}
	
	/**
	 * Replaces the equal cached element if present, then updates the row in every case.
	 */
	public void update(SearchWordEntity searchWordEntity) throws SQLException{
		if(entityList.contains(searchWordEntity)){
			int index = entityList.indexOf(searchWordEntity) ;
			entityList.set(index,searchWordEntity) ;

		}
		updateToDatabase(searchWordEntity) ;
	}

}
