/*
 * Maps the older "book" table through OrmLite so that its rows can be read and turned into
 * BookEntity objects by convertOldBookEntity. The conversion copies the shelf fields, maps a zero
 * bookSource to SOURCE_TYPE_LOCAL and marks the download as finished. The old id is not copied.
 */
package com.dralavo.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dralavo.model.base.BaseEntity;

/**
 * A shelf entry of the earlier release's table, moved into sepreader_book on start (SplashActivity).
 */
@DatabaseTable(tableName = "book")
public class OldBookEntity extends BaseEntity {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int bookID;
    @DatabaseField
    private int productID;
    @DatabaseField
    private String bookName;
    @DatabaseField
    private String author;
    @DatabaseField
    private String coverimg;
    @DatabaseField
    private String bookType;
    @DatabaseField
    private int fileSize;
    @DatabaseField
    private int bookSource;
    @DatabaseField
    private String localURL;

    public int getId() {
        return id;
    }

    public String getLocalURL() {
        return localURL;
    }

    /**
     * Reads every value from the argument, not from this object, so it can be called on any
     * instance. For example, an old bookSource of 0 becomes SOURCE_TYPE_LOCAL, and a value of 3
     * stays 3.
     */
    public BookEntity convertOldBookEntity(OldBookEntity old) {
        BookEntity bookEntity = new BookEntity();
        bookEntity.setBookID(old.bookID);
        bookEntity.setProductID(old.productID);
        bookEntity.setBookName(old.bookName);
        bookEntity.setAuthor(old.author);
        bookEntity.setCoverimg(old.coverimg);
        bookEntity.setBookType(old.bookType);
        bookEntity.setFileSize(old.fileSize);
        bookEntity.setBookSource(old.bookSource == 0 ? BookEntity.SOURCE_TYPE_LOCAL : old.bookSource);
        bookEntity.setLocalURL(old.localURL);
        // Each converted book is marked as downloaded, whether or not localURL still points to a
        // file.
        bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_FINISHED);
        return bookEntity;
    }
}
