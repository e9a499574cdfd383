/*
 * Generic cache-plus-DAO base for ORMLite entity managers. The constructor starts a background
 * thread that fills entityList from the whole table, so the list can be empty until that load
 * ends. Subclasses change the list and then write through the protected helpers. Every method
 * looks up the helper from the stored context, and the per-object helpers pick the DAO from the
 * object's runtime class rather than entityClazz.
 */
package com.dralavo.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dralavo.common.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EntityManagerBase<T> {
    private static final String TAG = EntityManagerBase.class.getSimpleName();

    private Context context ;
    protected Class entityClazz ;
    protected List<T> entityList ;

    public EntityManagerBase(Context context, Class entityClazz)throws SQLException {
        this.context = context  ;
        this.entityClazz =  entityClazz ;
        // A synchronized wrapper; getAllFormDatabase and saveAllToDatabase also lock on it while
        // replacing or walking the whole list.
        this.entityList = Collections.synchronizedList(new ArrayList<T>()) ;
        new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Failures here are only logged, and the cache then stays empty.
					getAllFormDatabase();
				} catch (SQLException e) {
					LogUtil.e(e.getMessage());
				}
			}
		}).start();
    }

    /**
     * Issues one UPDATE per cached entity; an UPDATE does not create rows, so entities that exist
     * only in the cache stay out of the table.
     */
    public void saveAllToDatabase() throws SQLException {
        synchronized (entityList) {
            for (T entity : entityList) {
                OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context);
                helper.getDao(entityClazz).update(entity) ;
            }
        }
    }

    public void getAllFormDatabase() throws SQLException  {
        synchronized (entityList) {
            List<T> list = null;
            list = OrmLiteDatabaseHelper.getHelper(context).getDao(entityClazz).queryForAll();
            // A null or empty result leaves the current cache unchanged rather than clearing it.
            if (null != list && list.size() > 0) {
                entityList.clear();
                entityList.addAll(list);
            }
        }
    }

    protected void deleteToDatabase(Object objEntity) throws SQLException {
        OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context) ;

            helper.getDao(objEntity.getClass()).delete(objEntity);
    }

    protected void updateToDatabase(Object objEntity) throws SQLException{
        OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context) ;

            helper.getDao(objEntity.getClass()).update(objEntity);
    }

    protected void updateToDatabase(List<Object> objEntity) throws SQLException {

            OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context);
            for (Object entity : objEntity) {
                helper.getDao(entity.getClass()).update(entity);
            }

    }
    protected void addToDatabase(Object objEntity) throws SQLException {

            OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context);
            helper.getDao(objEntity.getClass()).create(objEntity) ;

    }

    /**
     * Matches rows whose columns equal every value in the map, joined with AND.
     */
    public List queryFormDatabase(HashMap fieldValues) throws SQLException {
        OrmLiteDatabaseHelper helper = OrmLiteDatabaseHelper.getHelper(context) ;
        return helper.getDao(entityClazz).queryForFieldValuesArgs(fieldValues);
    }


    /**
     * Returns null after logging when the DAO cannot be created; callers use the result directly.
     */
    public Dao getDao() {
		Dao dao = null;
		try {
			dao = OrmLiteDatabaseHelper.getHelper(context).getDao(entityClazz);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
			return dao;
    }
}
