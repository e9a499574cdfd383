/*
 * Maps a book's type code to and from labels and file extensions, and builds each book's local
 * file path. The select-mode actions (details, move, delete) and the selection badge all read the
 * app-wide LocalApp model and its mSelectBookEntitys list. The actions open a dialog only when at
 * least one book is selected, and show a toast otherwise. convertBookBean folds grouped books into
 * one bean per group, placed ahead of the ungrouped books. showEmptyBookView turns the error state
 * of a MultiStateView into an empty-shelf prompt that links to the book city page.
 */
package com.dralavo.common.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.constant.Constant;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.dialog.DeleteDialogFragment;
import com.dralavo.model.bean.BookBean;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.MainActivity;
import com.dralavo.ui.bookshelf.DetailsListDialogFragment;
import com.dralavo.ui.bookshelf.GroupListDialogFragment;
import com.dralavo.ui.bookshelf.LocalBookFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: 书籍的一些公用方法
 */
public class BookUtils {

    /**
     * 获取书籍类型
     */
    public static String getBookType(BookEntity item) {
        String typeName;
        // Code "0" is EPUB and "1" is PDF; any other code, null included, falls through to txt,
        // and calling equals on the literal means a null code does not throw.
        if ("0".equals(item.getBookType())) {
            typeName = "9YEPUB";
        } else if ("1".equals(item.getBookType()))
            typeName = "9YPDF";
        else{
            typeName = "txt";
        }
        return typeName;
    }
    /**
     * 获取书籍类型名称
     */
    public static String getBookTypeName(BookEntity item) {
        String typeName;
        if ("0".equals(item.getBookType())) {
            typeName = "epub";
        } else if ("1".equals(item.getBookType()))
            typeName = "pdf";
        else{
            typeName = "txt";
        }
        return typeName;
    }
    /**
     * 获取书籍类型
     */
    public static int getBookType(String name){
        int type;
        // This is the reverse of getBookTypeName, except that every other name, null included,
        // gives 3. A book stored with code "2" therefore reads as "txt" and comes back as 3.
        if ("epub".equals(name)) {
            type = 0;
        } else if ("pdf".equals(name))
            type = 1;
        else{
            type = 3;
        }
        return type;
    }

    /**
     * 设置书籍的本地路径
     */
    public static BookEntity setBookLocalPath(BookEntity item){
        LogUtil.e("sdcardpath="+SdCardUtil.getSDCardPath());
        // Example: type "0" with book ID 42 gives <sdcard>/<appName>/books/42.9yepub. Types other
        // than "0" and "1" leave localURL unchanged, and the same entity is returned after being
        // changed.
        if ("0".equals(item.getBookType())) {
            item.setLocalURL(SdCardUtil.getSDCardPath() + "/" + Constant.appName + "/books/" + item.getBookID() + ".9yepub");
        } else if ("1".equals(item.getBookType())) {
            item.setLocalURL(SdCardUtil.getSDCardPath() + "/" + Constant.appName + "/books/" + item.getBookID() + ".9ypdf");
        }
        return item;
    }

    /**
     * 查看书籍详情
     */
    public static void showDetailsBook(FragmentActivity activity) {
        // The method does nothing unless the shelf is in SELECT mode. That mode also needs a
        // non-empty selection before the dialog opens; moveBook and deleteBook follow the same
        // pattern.
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            if (LocalApp.getInstance().mSelectBookEntitys.size() > 0) {
                //详情对话框
                DetailsListDialogFragment dialogFragment = DetailsListDialogFragment.newInstance();
                dialogFragment.show(activity.getSupportFragmentManager());
            } else {
                ToastUtil.makeText("需要您选中一本书再进行操作!", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 移动
     */
    public static void moveBook(FragmentActivity activity) {
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            if (LocalApp.getInstance().mSelectBookEntitys.size() > 0) {
                //移动对话框
                GroupListDialogFragment dialogFragment = GroupListDialogFragment.newInstance();
                dialogFragment.show(activity.getSupportFragmentManager());
            } else {
                ToastUtil.makeText("需要您选中一本书再进行操作!", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 删除书籍
     */
    public static void deleteBook(FragmentActivity activity) {
        // Only deleteBook checks the activity for null, and it returns before reading the
        // selection state.
        if (activity == null)return;
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            if (LocalApp.getInstance().mSelectBookEntitys.size() > 0) {
                //删除对话框
                DeleteDialogFragment dialogFragment = DeleteDialogFragment.newInstance();
                dialogFragment.show(activity.getSupportFragmentManager());
            } else {
                ToastUtil.makeText("需要您选中一本书再进行操作!", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 把书籍转换为 BookBean 列表,分组书籍在前,单本书籍在后
     */
    public static List<BookBean> convertBookBean(List<BookEntity> bookEntities) {
        List<BookBean> bookBeans = new ArrayList<BookBean>();
        // Both maps keep insertion order, so each section of the result follows input order.
        // Ungrouped books are keyed by entity ID, so a repeated ID keeps its first position but
        // holds the later bean.
        LinkedHashMap<String, BookBean> bookMap = new LinkedHashMap<String, BookBean>();
        LinkedHashMap<String, BookBean> bookGroupMap = new LinkedHashMap<String, BookBean>();

        for (BookEntity book : bookEntities) {
            BookBean bookbean = new BookBean();
            String group = book.getGroup();
            if (TextUtils.isEmpty(group)) {
                bookbean.mBookEntity = book;
                bookbean.mType = LocalBookFragment.BookType.BOOK;
                bookMap.put(String.valueOf(book.getId()), bookbean);
                continue;
            }

            // Every grouped book makes a new bean that replaces the group's previous bean and
            // carries the growing list forward. The final bean for a group therefore points at the
            // group's last book, while mEntityList holds all of its books in input order. Example:
            // A(g1), B(g1), C(no group) gives [bean B with list [A, B], bean C].
            bookbean.mType = LocalBookFragment.BookType.GROUP;
            bookbean.mBookEntity = book;

            if (bookGroupMap.containsKey(group)) {
                List<BookEntity> books = bookGroupMap.get(group).mEntityList;
                if (books == null) {
                    books = new ArrayList<BookEntity>();
                }
                books.add(book);
                bookbean.mEntityList = books;
                bookGroupMap.put(group, bookbean);
            } else {
                List<BookEntity> books = new ArrayList<BookEntity>();
                books.add(book);
                bookbean.mEntityList = books;
                bookGroupMap.put(group, bookbean);
            }
        }

        //加入分组书籍
        if (bookGroupMap != null && bookGroupMap.size() > 0) {
            for (String key : bookGroupMap.keySet()) {
                bookBeans.add(bookGroupMap.get(key));
            }
        }
        //加入单本书籍
        if (bookMap != null && bookMap.size() > 0) {
            for(String key : bookMap.keySet()) {
                bookBeans.add(bookMap.get(key));
            }
        }
        return bookBeans;
    }
    /**
     * 暂无书本
     */
    public static void showEmptyBookView(final FragmentActivity activity, MultiStateView multiStateView){
        // The ERROR state is reused with replaced text and button label. The click handler casts
        // the activity to MainActivity, so this view must be shown inside MainActivity.
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        ((TextView) multiStateView.findViewById(R.id.error_text)).setText("一本书都没有,快去书城看看吧!");
        ((Button) multiStateView.findViewById(R.id.retry)).setText("去书城看看");
        multiStateView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).switchPage(MainActivity.PAGE_BOOKCITY);
            }
        });
    }
    /**
     * 刷新当前选中的个数
     */
    public static void loadSelect(Activity activity) {
        // Outside SELECT mode the badge is left untouched. Inside it, a count of 0 hides the badge
        // and any other count shows that number. The View overload below differs only in where
        // select_text is looked up.
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            TextView selectTextView = (TextView) activity.findViewById(R.id.select_text);
            int selectSize = LocalApp.getInstance().mSelectBookEntitys.size();
            selectTextView.setVisibility(selectSize>0?View.VISIBLE:View.GONE);
            selectTextView.setText(String.valueOf(selectSize));
        }
    }

    /**
     * 刷新当前选中的个数
     */
    public static void loadSelect(View view) {
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            TextView selectTextView = (TextView) view.findViewById(R.id.select_text);
            int selectSize = LocalApp.getInstance().mSelectBookEntitys.size();
            selectTextView.setVisibility(selectSize>0?View.VISIBLE:View.GONE);
            selectTextView.setText(String.valueOf(selectSize));
        }
    }
}
