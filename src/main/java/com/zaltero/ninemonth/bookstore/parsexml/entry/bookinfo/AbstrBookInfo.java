/*
 * Wraps the single AbstrBookDetail parsed from a book's detail document; bookDetail stays null
 * until setBookDetail is called.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.bookinfo;

import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookDetail;
import java.io.Serializable;

/**
 * The book detail document.
 */
public class AbstrBookInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private AbstrBookDetail bookDetail;

	public AbstrBookDetail getBookDetail() {
		return bookDetail;
	}

	public void setBookDetail(AbstrBookDetail bookDetail) {
		this.bookDetail = bookDetail;
	}

}
