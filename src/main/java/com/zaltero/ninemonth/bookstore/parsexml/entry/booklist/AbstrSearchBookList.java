/*
 * Holds a search result: the book list inherited from AbstrBookList together with the query that
 * produced it. All three query values are kept as plain strings.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.booklist;


/**
 * A search result feed: a book list with the query it answers.
 */
public abstract class AbstrSearchBookList extends AbstrBookList {

	private String queryRole;
	private String queryKey;
	/**
	 * The start page stays text as read; nothing here parses it as a number.
	 */
	private String queryStartPage;

	public String getQueryRole() {
		return queryRole;
	}

	public void setQueryRole(String queryRole) {
		this.queryRole = queryRole;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getQueryStartPage() {
		return queryStartPage;
	}

	public void setQueryStartPage(String queryStartPage) {
		this.queryStartPage = queryStartPage;
	}

}
