/*
 * Runs ReaderController.getDrmInfo for a book on a background thread and reports the result to
 * listeners. mBookId holds the book currently being processed, so a repeated request for the same
 * book is ignored while its thread runs. On success the book's download flag is set to 1 and saved
 * before listeners are told. Listeners are called on the worker thread, and each must implement
 * DrmdecipherListener.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.model.entity.BookEntity;

import java.sql.SQLException;

/**
 * 书籍解码回调管理类
 */
public class DrmController extends BaseController {

    public interface DrmdecipherListener extends IBaseListener {
        /* 回调：解码成功 */
        void drmDecipherSuccess(String url, BookEntity bookEntity);

        /* 回调：解码失败 */
        void drmDecipherFailed(String url);
    }

    private void notifySuccess(String url, BookEntity bookEntity) {
        LogUtil.e("notifySuccess url=" + url + ",entity=" + bookEntity.toString());
        for (IBaseListener listener : mListeners) {
            ((DrmdecipherListener) listener).drmDecipherSuccess(url, bookEntity);
        }
    }

    private void notifyFailed(String url) {
        LogUtil.e("notifyFailed url=" + url);
        for (IBaseListener listener : mListeners) {
            ((DrmdecipherListener) listener).drmDecipherFailed(url);
        }
    }

    /**
     * -1 means no book is in progress.
     */
    private int mBookId = -1;

    public synchronized void decipher(final Context context, final String url, final BookEntity bookEntity) {
        // A request for a different book replaces mBookId and starts a second thread, so two books
        // can run at once.
        if (mBookId != bookEntity.getBookID()) {
            mBookId = bookEntity.getBookID();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isDrm = ReaderController.getInstance().getDrmInfo(context, bookEntity);
                    synchronized (DrmController.this) {
                        // Cleared only if no newer request took the slot, so a later book's marker
                        // is not wiped.
                        if (mBookId == bookEntity.getBookID()) {
                            mBookId = -1;
                        }
                    }
                    if (isDrm) {
                        bookEntity.setDowloadIsOK(1);
                        try {
                            LocalApp.getInstance().mBookController.getBookEntityManager().update(bookEntity);
                        } catch (SQLException e) {
                            LogUtil.e(e.getMessage());
                        }
                        notifySuccess(url, bookEntity);
                    } else {
                        notifyFailed(url);
                    }
                }
            }).start();
        }
    }
}
