/*
 * Stores Book rows with positional SQL from DBSql, run on the readDB handle inherited from
 * BaseDBHelper. save chooses between insert and update from the Book's numeric id, and both update
 * statements bind getBookID last. The query methods return open Cursors over DBSql queries, so the
 * caller must close them. tableName is never set here, so the inherited getMaxID returns 0 for
 * this helper.
 */
package cn.com.ixratra.sepreader.dbhelper;

import android.database.Cursor;

import cn.com.ixratra.exception.MHException;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.db.DBSql;

public class BooksHelper extends BaseDBHelper {

    /**
     * An id above zero goes to update and anything else to add. For example, a Book with id 5 is
     * updated and one with id 0 is inserted. The choice uses getId, but update binds getBookID as
     * its key.
     */
    public void save(Book item) throws MHException {
        if (item.getId() > 0)
            update(item);
        else
            add(item);
    }

    public void add(Book item) {
        // Binds 31 values, which must line up one to one with the placeholders in
        // DBSql.dINSERTBOOK. getBookName is bound twice, at positions 3 and 16, and getBookSource
        // is bound at position 22.
        readDB.execSQL(DBSql.dINSERTBOOK, new Object[]{
                item.getBookID(),
                item.getUserID(),
                item.getBookName(),
                item.getProductID(),
                item.getCoverimg(),
                item.getAuthor(),
                item.getBuyDate(),
                item.getBookType(),
                item.getBookDownUrl(),
                item.getPrice(),
                item.getStar(),
                item.getShortContet(),
                item.getVendor(),
                item.getVendorDate(),
                item.getCoverImgName(),
                item.getBookName(),
                item.getDownSchedule(),
                item.getLocalURL(),
                item.getFileSize(),
                item.getFileDate(),
                item.getFontSize(),
                item.getBookSource(),
                item.getDowloadIsOK(),
                item.getReadScheduleToPre(),
                item.getReadScheduleToCha(),
                item.getLable(),
                item.getPassword(),
                item.getCipher(),
                item.getLastDate(),
                item.getUsername(),
                item.getUserpwd()
        });
    }

    public void update(Book item) {
        // Binds 30 values: bookName comes first, bookID moves to the end, and bookSource is not
        // bound at all. The order must track the placeholders in DBSql.dUPDATEBOOK.
        readDB.execSQL(DBSql.dUPDATEBOOK, new Object[]{
                item.getBookName(),
                item.getUserID(),
                item.getProductID(),
                item.getCoverimg(),
                item.getAuthor(),
                item.getBuyDate(),
                item.getBookType(),
                item.getBookDownUrl(),
                item.getPrice(),
                item.getStar(),
                item.getShortContet(),
                item.getVendor(),
                item.getVendorDate(),
                item.getCoverImgName(),
                item.getBookName(),
                item.getDownSchedule(),
                item.getLocalURL(),
                item.getFileSize(),
                item.getFileDate(),
                item.getFontSize(),
                item.getDowloadIsOK(),
                item.getReadScheduleToPre(),
                item.getReadScheduleToCha(),
                item.getLable(),
                item.getPassword(),
                item.getCipher(),
                item.getLastDate(),
                item.getUsername(),
                item.getUserpwd(),
                item.getBookID()
        });
    }

    //更新阅读记录
    public void updateRecord(Book item) {
        // Binds the same 30 values in the same order as update, and only the SQL differs
        // (DBSql.dUPDATEBOOKRecord). Both statements therefore need matching placeholder lists.
        readDB.execSQL(DBSql.dUPDATEBOOKRecord, new Object[]{
                item.getBookName(),
                item.getUserID(),
                item.getProductID(),
                item.getCoverimg(),
                item.getAuthor(),
                item.getBuyDate(),
                item.getBookType(),
                item.getBookDownUrl(),
                item.getPrice(),
                item.getStar(),
                item.getShortContet(),
                item.getVendor(),
                item.getVendorDate(),
                item.getCoverImgName(),
                item.getBookName(),
                item.getDownSchedule(),
                item.getLocalURL(),
                item.getFileSize(),
                item.getFileDate(),
                item.getFontSize(),
                item.getDowloadIsOK(),
                item.getReadScheduleToPre(),
                item.getReadScheduleToCha(),
                item.getLable(),
                item.getPassword(),
                item.getCipher(),
                item.getLastDate(),
                item.getUsername(),
                item.getUserpwd(),
                item.getBookID()
        });
    }

    public void delete(int itemID) {
        // Binds itemID as the single argument of DBSql.dDELETEBOOK.
        readDB.execSQL(DBSql.dDELETEBOOK, new Object[]{itemID});
    }
    public void deleteBySource() {
        // No arguments are bound, so whatever rows this removes are fixed inside
        // DBSql.dDELETEBOOKSOURCE.
        readDB.execSQL(DBSql.dDELETEBOOKSOURCE, new Object[]{});
    }
    /**
     * The returned cursor stays open on the shared handle until the caller closes it.
     */
    public Cursor getList() {
        return readDB.rawQuery(DBSql.dGETBOOKLIST, null);
    }

    public Cursor getListRecord() {
        return readDB.rawQuery(DBSql.dGETBOOKLISTRECORD, null);
    }

    public Cursor getListByBookID(String bookid) {
        return readDB.rawQuery(DBSql.dGETBOOKLISTBYBookID, new String[]{bookid});
    }

    /**
     * Binds to dGETBOOKLISTBYbID, a different query from the one getListByBookID uses. A
     * two-argument overload follows below.
     */
    public Cursor getListByID(String bookid) {
        return readDB.rawQuery(DBSql.dGETBOOKLISTBYbID, new String[]{bookid});
    }

    public Cursor getListByBookName(String BookName) {
        return readDB.rawQuery(DBSql.dGETBOOKBLISTBYNAME, new String[]{BookName});
    }

    /**
     * Binds bookid and then sorrceid, in that order, to dGETBOOKLISTBYID1.
     */
    public Cursor getListByID(String bookid, String sorrceid) {
        return readDB.rawQuery(DBSql.dGETBOOKLISTBYID1, new String[]{bookid, sorrceid});
    }

    public Cursor getListByBookIDToList(String bookid) {
        return readDB.rawQuery(DBSql.dGETBOOKLISTBYBookIDTOLIST, new String[]{bookid});

    }

    /**
     * Matches on the stored file location, the same value add binds from getLocalURL.
     */
    public Cursor getListByLocalURL(String localurl) {
        return readDB.rawQuery(DBSql.dGETBOOKBYLOCALURL, new String[]{localurl});
    }
}
