/*
 * Keeps the local book shelf in step with its listeners. Each notify method walks the inherited
 * mListeners list and calls only the listeners that implement the matching interface, so one list
 * serves all four listener types. Add, update and remove calls go through the shared
 * BookEntityManager and notify only when the database call returns without an SQLException.
 * Failures are logged, never thrown, so callers cannot tell from these methods whether a write
 * happened.
 */
package com.dralavo.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.db.Manager.BookEntityManager;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 书籍请求回调管理类
 */
public class BookController extends BaseController {

    public interface BookReaderProgressListener extends IBaseListener {
        /* 阅读进度改变回调 */
        void progressChanged(BookEntity bookEntity);
    }

    public interface BookListener extends IBaseListener {
        /* 添加书回调 */
        void addBook();

        /* 删除书回调 */
        void removeBook();

        /* 更新书回调 */
        void updateBook();

    }

    public interface BookSelectListener extends IBaseListener {
        /* 选取状态修改回调 */
        void selectStateChange();

        /* 标签状态修改回调 */
        void tabStateChange();
    }

    public interface BookDialogCancelListener extends IBaseListener {
        /* 取消对话框回调 */
        void onCancel();
    }

    /**
     * Obtained once in the constructor; if getInstance throws, the field stays null and the error
     * is only logged.
     */
    private BookEntityManager mBookEntityManager;

    public BookController(Context context) {
        super();
        try {
            mBookEntityManager = BookEntityManager.getInstance(context);
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Sends the entity only to listeners that implement BookReaderProgressListener; other
     * listeners in the same list are passed over.
     */
    public void notifyProgressChange(BookEntity bookEntity) {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookReaderProgressListener) {
                ((BookReaderProgressListener) listener).progressChanged(bookEntity);
            }
        }
    }

    public void notifyAddBook() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookListener) {
                ((BookListener) listener).addBook();
            }
        }
    }

    public void notifyremoveBook() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookListener) {
                ((BookListener) listener).removeBook();
            }
        }
    }

    public void notifyUpdateBook() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookListener) {
                ((BookListener) listener).updateBook();
            }
        }
    }

    public void notifySelectState() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookSelectListener) {
                ((BookSelectListener) listener).selectStateChange();
            }
        }
    }

    public void notifyTabState() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookSelectListener) {
                ((BookSelectListener) listener).tabStateChange();
            }
        }
    }

    public void notifyDialogCancel() {
        for (IBaseListener listener : mListeners) {
            if (listener instanceof BookDialogCancelListener) {
                ((BookDialogCancelListener) listener).onCancel();
            }
        }
    }

    public BookEntityManager getBookEntityManager() {
        return mBookEntityManager;
    }

    public void addBook(BookEntity bookEntity) {
        // Books are keyed by the bookId column. A book already stored is left untouched and no
        // addBook event fires.
        if (!mBookEntityManager.isBookExist("bookId", String.valueOf(bookEntity.getBookID()))) {
            try {
                // Both dates are set to the current time; each line reads the clock separately, so
                // they can differ by the time between the two calls.
                bookEntity.setBuyDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                bookEntity.setLastDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                mBookEntityManager.add(bookEntity);
                // Runs only after add returns, so listeners never hear of a row that failed to
                // insert.
                notifyAddBook();
            } catch (SQLException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    public void updateBook(BookEntity bookEntity) {
        try {
            mBookEntityManager.update(bookEntity);
            notifyUpdateBook();
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void updateBook(Collection<BookEntity> bookEntity) {
        try {
            mBookEntityManager.update(bookEntity);
            notifyUpdateBook();
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 按分组名查询
     *
     * @param group
     * @return 查询失败时返回false
     */
    public boolean queryBookGroup(String group) {
        try {
            // The SQLException is swallowed, so false means either no match or a failed query.
            return mBookEntityManager.queryByGroup(group);
        } catch (SQLException e) {

        }
        return false;
    }

    /**
     * Builds the group picker list. For books grouped "A" and "B" the result is ["新建分组", "书架",
     * "A", "B"]. With no non-empty group only ["新建分组"] comes back, because "书架" is inserted at
     * index 1 only when at least one group was found.
     */
    public List<String> getGroups() {
        List<String> groups = new ArrayList<String>();
        groups.add("新建分组");
        List<BookEntity> bookEntities = mBookEntityManager.getBookGroupAll();
        for (BookEntity bookEntity : bookEntities) {
            // TextUtils.isEmpty treats null and "" alike, so ungrouped books add nothing.
            if (!TextUtils.isEmpty(bookEntity.getGroup())) {
                groups.add(bookEntity.getGroup());
            }
        }
        if (groups.size() > 1) {
            groups.add(1, "书架");
        }
        return groups;
    }

    public void removeBook(BookEntity bookEntity) {
        try {
            mBookEntityManager.remove(bookEntity);
            notifyremoveBook();
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Unlike the single-book overload, this one also cancels any download still running for each
     * book, through the app's DownloadController, before the rows are deleted.
     */
    public void removeBook(Collection<BookEntity> bookEntity) {
        try {
            Iterator<BookEntity> iter = bookEntity.iterator();
            while (iter.hasNext()) {
                BookEntity mBookEntity = iter.next();
                if (!TextUtils.isEmpty(mBookEntity.getBookDownUrl())) {
                    // A task exists only while a download is registered and unfinished, because
                    // DownloadController drops entries on success, failure or removal.
                    DownloadController.DownloadTask task = LocalApp.getInstance().mDownloadController.getDownloadTask(mBookEntity.getBookDownUrl());
                    if (task != null) {
                        LocalApp.getInstance().mDownloadController.removeDownloadTask(mBookEntity.getBookDownUrl());
                        LogUtil.e("removeBook", "取消"+mBookEntity.getBookName()+"的下载");
                    }
                }
            }
            mBookEntityManager.remove(bookEntity);
            notifyremoveBook();
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public List<BookEntity> getSortList() {
        // Sorting is delegated to the manager by the lastDate column, which addBook fills in.
        return mBookEntityManager.getSortAll("lastDate");
    }

    /**
     * Fills in the local file path and the current user's name, password and id on the entity
     * without saving it. For a book id 42 whose BookUtils type is "epub", the path is the book
     * root from AppUtil followed by "/42.epub".
     */
    public void init(Context context, BookEntity bookEntity) {
        String bookPath = AppUtil.getBookSRootFile(context) + "/" + bookEntity.getBookID() + "." + BookUtils.getBookType(bookEntity);
        bookEntity.setUsername(UserEntity.getInstance().getUserName());
        bookEntity.setUserpwd(UserEntity.getInstance().getPwd());
        bookEntity.setUserID(UserEntity.getInstance().getUserID());
        bookEntity.setLocalURL(bookPath);
    }
}
