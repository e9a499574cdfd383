/*
 * Runs two kinds of search and reports results to registered listeners. Bookshelf search queries
 * the local database synchronously through BookEntityManager and notifies BookShelfSearchListener.
 * Book-city search sends a request through SendActionHelper with one shared netCallBack, which
 * turns the response into BookEntity objects and notifies BookCitySearchListListener. Each
 * notifier casts every entry in mListeners to its own interface, so the listeners registered must
 * match the kind of search being run.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.db.Manager.BookEntityManager;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.SearchList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchController extends BaseController
{

    private BookEntityManager mBookEntityManager;
    private Context mContext;

    /**
     * If the manager lookup throws, the error is only logged and both fields stay null.
     */
    public SearchController(Context context)
    {
        try
        {
            mBookEntityManager = BookEntityManager.getInstance(context);
            mContext = context;
        } catch (SQLException e)
        {
            LogUtil.e(e.getMessage());
        }
    }
    public void notifSearchListSuccess(ArrayList<BookEntity> list, int totalSize)
    {
        for (IBaseListener IBaseListener : mListeners) {
            BookCitySearchListListener listener = (BookCitySearchListListener) IBaseListener;
            listener.onGetSearchListSuccess(list, totalSize);
        }
    }
    public void notifSearchListError(String errInfo)
    {
        for (IBaseListener IBaseListener : mListeners) {
            BookCitySearchListListener listener = (BookCitySearchListListener) IBaseListener;
            listener.onGetSearchListError(errInfo);
        }
    }

    public void notifSearchListFail(String errInfo)
    {
        for (IBaseListener IBaseListener : mListeners) {
            BookCitySearchListListener listener = (BookCitySearchListListener) IBaseListener;
            listener.onGetSearchListFail(errInfo);
        }
    }

    public void notifyBookShelfSearch(List<BookEntity> list)
    {
        for (IBaseListener IBaseListener : mListeners) {
            BookShelfSearchListener listener = (BookShelfSearchListener) IBaseListener;
            listener.bookShelfResults(list);
        }
    }

    public void bookShelfSearch(String key)
    {
        try
        {
            // Runs the fuzzy lookup on the calling thread and passes its list straight to the
            // listeners. A database error is only logged, so no listener hears about it.
            List<BookEntity> list = mBookEntityManager.fuzzySearch(key);
            notifyBookShelfSearch(list);
        } catch (SQLException e)
        {
            LogUtil.e(e.getMessage());
        }
    }

    public void bookCitySearch(Context context, String searchKey, String sortType, String sortMode,
                               int pagesize, int pagenum)
    {
        SendActionHelper.getInstance().getSearchList(context, searchKey, sortType, sortMode,
                pagesize, pagenum, netCallBack);
    }
    /**
     * Fills in fixed defaults: sort type "0", sort mode "A" and 10 results per page.
     */
    public void bookCitySearch(Context context, String searchKey,  int currentPage)
    {
        SendActionHelper.getInstance().getSearchList(context, searchKey, "0", "A",
                10, currentPage, netCallBack);
    }

    /**
     * Shared by both bookCitySearch overloads. A response flag of "T" counts as success, and any
     * other value goes to the error listeners with the server message. Null books are skipped, and
     * pageAllSize is parsed as the total count.
     */
    private NetCallback netCallBack = new NetCallback()
    {
        @Override
        public void onSuccess(Object obj)
        {
            SearchList mSearchList = (SearchList) obj;
            if (mSearchList.isSuccess.equals("T"))
            {
                BookEntity entity=null;
                ArrayList<BookEntity> searchList = new ArrayList<BookEntity>();
                if (mSearchList.searchbooks != null)
                {
                    for (int i = 0; i < mSearchList.searchbooks.size(); i++)
                    {
                        entity = convertBookToBookEntity(mSearchList.searchbooks.get(i));
                        if (entity != null)
                            searchList.add(entity);
                    }
                }
                notifSearchListSuccess(searchList, Integer.valueOf(mSearchList.pageAllSize));
            } else
            {
                notifSearchListError(mSearchList.resultMessage);
            }
        }

        @Override
        public void onFail(String err)
        {
            notifSearchListFail(err);
        }
    };

    /**
     * Copies only the fields that are present, parsing the numeric ones from strings. For example,
     * price "12.5" becomes 12.5f and fileSize "2048" becomes 2048.
     */
    private BookEntity convertBookToBookEntity(SearchList.Book mBook)
    {
        if (mBook == null) return null;
        BookEntity entity = new BookEntity();
        if (mBook.bookID != null) entity.setBookID(Integer.parseInt(mBook.bookID));
        if (mBook.productID != null) entity.setProductID(Integer.parseInt(mBook.productID));
        if (mBook.price != null) entity.setPrice(Float.parseFloat(mBook.price));
        if (mBook.readpoint != null) entity.setReadpoint(mBook.readpoint + "");
        if (mBook.author != null) entity.setAuthor(mBook.author);
        if (mBook.bookName != null)  entity.setBookName(mBook.bookName);
        if (mBook.coverimg != null) entity.setCoverimg(mBook.coverimg);
        if (mBook.bookType != null)entity.setBookType(mBook.bookType);
        if (mBook.fileSize != null) entity.setFileSize(Integer.parseInt(mBook.fileSize));

        return entity;
    }

    public interface BookCitySearchListListener extends IBaseListener
    {
        void onGetSearchListSuccess(ArrayList<BookEntity> list, int alllSize);

        void onGetSearchListError(String str);

        void onGetSearchListFail(String str);
    }

    public interface BookShelfSearchListener extends IBaseListener
    {
        void bookShelfResults(List<BookEntity> list);
    }
}
