/*
 * Gives singleton access to the stored push-message rows. add and update write through the base
 * class. getAll reads every row ordered by id descending, so the row added last comes first.
 */
package com.dralavo.db.Manager;

import android.content.Context;

import com.dralavo.db.EntityManagerBase;
import com.dralavo.model.entity.PullMessageEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * The stored push messages, newest first.
 */
public class PullMessageEntityManager extends EntityManagerBase<PullMessageEntity> {

	private static PullMessageEntityManager instance;

	private PullMessageEntityManager(Context context) throws SQLException {
		super(context, PullMessageEntity.class);
	}

	/**
	 * The first call's context builds the only instance, and later contexts are ignored;
	 * synchronized stops two threads from building two instances.
	 */
	public static synchronized PullMessageEntityManager getInstance(Context context) throws SQLException {
		if (instance == null) {
			instance = new PullMessageEntityManager(context);
		}
		return instance;
	}

	public void add(PullMessageEntity entity) throws SQLException {
		addToDatabase(entity);
	}

	public List<PullMessageEntity> getAll() throws SQLException {
		return getDao().queryBuilder().orderBy("id", false).query();
	}

	public void update(PullMessageEntity entity) throws SQLException {
		updateToDatabase(entity);
	}
}
