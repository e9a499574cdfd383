/*
 * Wraps an ORMLite Dao for Font records, which the constructor obtains from the shared
 * OrmLiteDatabaseHelper. The name lookups filter on the fontname column, while the other methods
 * pass straight through to the Dao. Each method catches SQLException and returns a fallback of
 * false, null or -1 instead of throwing.
 */
package cn.com.ixratra.sepreader.db;

import android.content.Context;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.Font;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FontDao {

	private OrmLiteDatabaseHelper helper;
	private Dao<Font, Integer> fontDao;
	private Context context;

	/**
	 * On SQLException the error is only logged, and fontDao is left unassigned.
	 */
	public FontDao(Context context) {
		this.context = context;
		try {
			helper = OrmLiteDatabaseHelper.getHelper(context);
			fontDao = helper.getDao(Font.class);
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
	}

	/**
	 * Returns true when at least one stored row has the same fontname as the given font. A query
	 * error also yields false, so it cannot be told apart from no match.
	 */
	public boolean isFontEgxie(Font font) {
		boolean bExigeFont = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fontname", font.getFontname());
			List<Font> res = fontDao.queryForFieldValues(map);

			if (res != null && res.size() > 0) {
				bExigeFont = true;
			}
		} catch (SQLException e) {
			bExigeFont = false;
		}
		return bExigeFont;
	}


	public void add(Font font) {
		try {
			fontDao.create(font);
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
	}

	public Font getFontById(int id) {
		Font font = null;
		try {
			font = fontDao.queryForId(id);
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
		return font;
	}


    /**
     * Returns the first row whose fontname matches, or null when nothing matches or the query
     * fails. If names are duplicated, the query's order decides which row comes first.
     */
    public Font getFontByName(String fontname) {
        try {
            HashMap<String, Object> conds = new HashMap<String, Object>();
            conds.put("fontname", fontname);

            List<Font> bookList = fontDao.queryForFieldValues(conds);
            if (bookList != null && bookList.size() > 0) {
                return bookList.get(0);
            } else
                return null;
        } catch (SQLException e) {
            Log.e(FontDao.class.getSimpleName(), e.toString());
        }
        return null;
    }


	/**
	 * Returns the number of rows updated, or -1 if the update threw.
	 */
	public int update(Font font) {
		int count = -1;
		try {
			count = fontDao.update(font);
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
		return count;
	}

	/**
	 * Returns the number of rows deleted, or -1 if the delete threw.
	 */
	public int delete(Font font) {
		int count = -1;
		try {
			count = fontDao.delete(font);
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
		return count;
	}

	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public List<Font> getAllFont() {
		List<Font> res = null;

		try {
			res = fontDao.queryForAll();
		} catch (SQLException e) {
			Log.e(FontDao.class.getSimpleName(), e.toString());
		}
		return res;
	}
}
