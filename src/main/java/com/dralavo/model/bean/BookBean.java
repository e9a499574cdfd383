/*
 * Serializable holder that carries a list of book entities, a single book entity and a BookType,
 * which defaults to BOOK.
 */
package com.dralavo.model.bean;

import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.bookshelf.LocalBookFragment;

import java.io.Serializable;
import java.util.List;

public class BookBean implements Serializable {

    public List<BookEntity> mEntityList;

    public BookEntity mBookEntity;

    public LocalBookFragment.BookType mType = LocalBookFragment.BookType.BOOK;

}
