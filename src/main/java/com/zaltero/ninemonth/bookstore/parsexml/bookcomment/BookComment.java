package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

import java.util.List;

/**
 * A book's comment feed: the comments of one page, their total and the next/last page links.
 */
public class BookComment {

	private String totalResults;
	private String nextUrl;
	private String lastUrl;
	private List<BookCommentEntry> bookentry;

	public String getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void setLastUrl(String lastUrl) {
		this.lastUrl = lastUrl;
	}

	public List<BookCommentEntry> getBookentry() {
		return bookentry;
	}

	public void setBookentry(List<BookCommentEntry> bookentry) {
		this.bookentry = bookentry;
	}
}
