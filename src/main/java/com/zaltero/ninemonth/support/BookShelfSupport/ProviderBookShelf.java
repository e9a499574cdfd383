/*
 * Reads and writes ZalteroReaderBookShelf rows through the SQLiteOpenHelper given at construction,
 * moving data between rows and BookInfo objects. Every lookup, update and delete matches on
 * BookPath. The generic FaProvider operations on E are left empty, so callers use the named
 * BookInfo methods instead.
 */
package com.zaltero.ninemonth.support.BookShelfSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.Util.Provider.FaProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL by hand against ZalteroReaderBookShelf, matching rows on BookPath. Text is escaped by
 * doubling single quotes, e.g. O'Neil becomes O''Neil.
 */
public class ProviderBookShelf<E extends ProviderParamBookShelf> extends
		FaProvider<E> {
	private static int Max;
	protected SQLiteOpenHelper mDBHelper;

	public ProviderBookShelf(SQLiteOpenHelper helper) {
		this.mDBHelper = helper;
	}

	@Override
	public void insert(E e) {
	}

	/**
	 * An existing BookPath makes this a silent no-op, so a duplicate never overwrites a stored
	 * row. BookType and urlpath are null-checked, but BookPath, BookName, BookAuthor and ImagePath
	 * must be non-null or replaceAll throws. Numbers are written as quoted text, which SQLite
	 * converts to integers under the columns' INTEGER type. A null urlpath is concatenated as the
	 * four letters null.
	 */
	public void InsertBookInfo(BookInfo element) {
		if (!checkBookInfoexist(element.getBookPath())) {
			String bookpath = element.getBookPath().replaceAll("'", "''");
			String bookname = element.getBookName().replaceAll("'", "''");
			String bookauthor = element.getBookAuthor().replaceAll("'", "''");
			String booktype = "";
			if (element.getBookType() != null)
				booktype = element.getBookType().replaceAll("'", "''");
			String imagepath = element.getImagePath().replaceAll("'", "''");
			int downloading = element.getDownloading();
			int currentpage = element.getCurrentPage();
			int sumpage = element.getSumPage();
			long size = element.getSize();
			long downsize = element.getdownSize();
			String urlpath = element.getUrlpath();
			if (urlpath != null)
				urlpath = urlpath.replaceAll("'", "''");
			String sql = "INSERT INTO ZalteroReaderBookShelf "
					+ "(BookPath,BookName,BookAuthor,BookType,ImagePath,Downloading,CurrentPage,SumPage,Size,downSize,urlpath) VALUES ('"
					+ bookpath
					+ "','"
					+ bookname
					+ "','"
					+ bookauthor
					+ "','"
					+ booktype
					+ "','"
					+ imagepath
					+ "','"
					+ downloading
					+ "','"
					+ currentpage
					+ "','"
					+ sumpage
					+ "','"
					+ size
					+ "','"
					+ downsize
					+ "','" + urlpath + "');";
			mDBHelper.getWritableDatabase().execSQL(sql);
		}
	}

	/**
	 * replace and replaceAll give the same result here because a single quote has no regex
	 * meaning. Deleting a path that has no row changes nothing.
	 */
	public void DeleteBookInfo(String path) {
		String SQL_path = path.replace("'", "''");
		String sql_delete = "BookPath='" + SQL_path + "'";
		mDBHelper.getWritableDatabase().delete("ZalteroReaderBookShelf",
				sql_delete, null);
	}

	/**
	 * Runs the same delete as DeleteBookInfo.
	 */
	public void remove(String filepath) {
		String SQL_filepath = filepath.replace("'", "''");
		String sql_delete = "BookPath='" + SQL_filepath + "'";
		mDBHelper.getWritableDatabase().delete("ZalteroReaderBookShelf",
				sql_delete, null);
	}

	/**
	 * Only BookName is fetched because the count of matching rows is all that is needed. The
	 * cursor is closed on both branches before returning.
	 */
	public boolean checkBookInfoexist(String path) {
		String SQL_filepath = path.replaceAll("'", "''");
		String sql_select = "BookPath='" + SQL_filepath + "'";
		String[] col = { "BookName" };
		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderBookShelf", col, sql_select, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Returns null when no row matches. If several rows share the path, only the first one the
	 * cursor returns is used. Indices 0 to 10 follow the order of col, so col and the
	 * getString/getInt/getLong calls must change together.
	 */
	public BookInfo getoneBook(String path) {
		String SQL_filepath = path.replaceAll("'", "''");
		String col[] = { "BookPath", "BookName", "BookAuthor", "BookType",
				"ImagePath", "Downloading", "CurrentPage", "SumPage", "Size",
				"downSize", "urlpath" };
		String sql_select = "BookPath='" + SQL_filepath + "'";
		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderBookShelf", col, sql_select, null, null, null,
				null);
		BookInfo element;
		int Count = cursor.getCount();
		String bookpath, bookname, bookauthor, booktype, imagepath, urlpath;
		int downloading, currentpage, sumpage;
		long size, downsize;
		if (Count == 0) {
			cursor.close();
			element = null;
		} else {
			cursor.moveToFirst();
			element = new BookInfo();
			bookpath = cursor.getString(0);
			bookname = cursor.getString(1);
			bookauthor = cursor.getString(2);
			booktype = cursor.getString(3);
			imagepath = cursor.getString(4);
			downloading = cursor.getInt(5);
			currentpage = cursor.getInt(6);
			sumpage = cursor.getInt(7);
			size = cursor.getLong(8);
			downsize = cursor.getLong(9);
			urlpath = cursor.getString(10);
			element = new BookInfo(bookpath, bookname, bookauthor, booktype,
					imagepath, downloading, currentpage, sumpage, size,
					downsize, urlpath);
			cursor.close();
		}
		return element;
	}

	/**
	 * Returns null rather than an empty list when the table has no rows. There is no ORDER BY, so
	 * row order is whatever SQLite returns.
	 */
	public List<BookInfo> SelectAll() {
		String col[] = { "BookPath", "BookName", "BookAuthor", "BookType",
				"ImagePath", "Downloading", "CurrentPage", "SumPage", "Size",
				"downSize", "urlpath" };
		Cursor cursor = mDBHelper.getReadableDatabase().query(
				"ZalteroReaderBookShelf", col, null, null, null, null, null);
		BookInfo element;
		int Count = cursor.getCount();
		String bookpath, bookname, bookauthor, booktype, imagepath, urlpath;
		int downloading, currentpage, sumpage;
		long size, downsize;
		if (Count < 1) {
			cursor.close();
			return null;
		} else {
			List<BookInfo> list = new ArrayList<BookInfo>(0);
			cursor.moveToFirst();
			// The loop stops while the cursor is on the last row, and the block after it reads
			// that row. For three rows, the loop reads rows 0 and 1 and the tail reads row 2; for
			// one row, the loop never runs and the tail reads it.
			while (!cursor.isLast()) {
				element = new BookInfo();
				bookpath = cursor.getString(0);
				bookname = cursor.getString(1);
				bookauthor = cursor.getString(2);
				booktype = cursor.getString(3);
				imagepath = cursor.getString(4);
				downloading = cursor.getInt(5);
				currentpage = cursor.getInt(6);
				sumpage = cursor.getInt(7);
				size = cursor.getLong(8);
				downsize = cursor.getLong(9);
				urlpath = cursor.getString(10);
				element = new BookInfo(bookpath, bookname, bookauthor,
						booktype, imagepath, downloading, currentpage, sumpage,
						size, downsize, urlpath);
				list.add(element);
				cursor.moveToNext();
			}
			element = new BookInfo();
			bookpath = cursor.getString(0);
			bookname = cursor.getString(1);
			bookauthor = cursor.getString(2);
			booktype = cursor.getString(3);
			imagepath = cursor.getString(4);
			downloading = cursor.getInt(5);
			currentpage = cursor.getInt(6);
			sumpage = cursor.getInt(7);
			size = cursor.getLong(8);
			downsize = cursor.getLong(9);
			urlpath = cursor.getString(10);
			element = new BookInfo(bookpath, bookname, bookauthor, booktype,
					imagepath, downloading, currentpage, sumpage, size,
					downsize, urlpath);
			list.add(element);
			cursor.close();
			return list;
		}
	}

	/**
	 * Stores page + 1. Page 0 is saved as 1 and page -1 as 0. Anything below -1, or
	 * Integer.MAX_VALUE whose +1 overflows to negative, fails the check, so no update runs.
	 */
	public void updateCurragePage(String filepath, int page) {
		String SQL_filepath = filepath.replaceAll("'", "''");
		int CPage = page + 1;
		if (CPage >= 0) {
			String sql = "UPDATE ZalteroReaderBookShelf SET CurrentPage= "
					+ CPage + " WHERE BookPath='" + SQL_filepath + "';";
			mDBHelper.getWritableDatabase().execSQL(sql);
		}
	}

	/**
	 * Sets Downloading to the given value outright.
	 */
	public void updateDownloading(String filepath, int downloading) {
		String SQL_filepath = filepath.replace("'", "''");
		String sql = "UPDATE ZalteroReaderBookShelf SET Downloading= "
				+ downloading + " WHERE BookPath='" + SQL_filepath + "';";
		mDBHelper.getWritableDatabase().execSQL(sql);
	}

	public void updateSumPage(String filepath, int page) {
		String SQL_filepath = filepath.replace("'", "''");
		String sql = "UPDATE ZalteroReaderBookShelf SET SumPage= " + page
				+ " WHERE BookPath='" + SQL_filepath + "';";
		mDBHelper.getWritableDatabase().execSQL(sql);
	}

	/**
	 * Adds size to the stored value in SQL instead of replacing it. A stored 100 with size 50
	 * becomes 150, and a negative size subtracts.
	 */
	public void updatedownsize(String filepath, long size) {
		String SQL_filepath = filepath.replace("'", "''");
		String sql = "UPDATE ZalteroReaderBookShelf SET downSize= downSize + "
				+ size + " WHERE BookPath='" + SQL_filepath + "';";
		mDBHelper.getWritableDatabase().execSQL(sql);
	}

	/**
	 * Always returns null; update and delete below have empty bodies.
	 */
	@Override
	public List<E> select(E e) {
		return null;
	}

	@Override
	protected void update(E e) {

	}

	@Override
	protected void delete(E e) {

	}

}
