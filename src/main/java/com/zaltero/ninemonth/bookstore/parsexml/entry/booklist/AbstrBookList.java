/*
 * Holds one page of a book list feed: the counts it reports, its title, update time and id, the
 * links that page through the feed, and that page's books as AbstrBookSummary entries. It is
 * abstract, so a parser fills a concrete subclass. Every value is stored as given and stays null
 * until set. The counts stay as the feed's strings, so a caller must turn them into numbers.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.booklist;

import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import java.util.List;
import java.io.Serializable;

/**
 * A book list feed: its books, its paging links and counts.
 */
public abstract class AbstrBookList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both counts are text as read from the feed; either may be null when the feed omits it.
	 */
	private String totalResults;
	private String itemsPerPage;
	private String title;
	private String updated;
	private String id;
	/**
	 * self and search are the feed's own link and its search link.
	 */
	private AbstrLengthLink self;
	private AbstrLengthLink search;
	private AbstrLengthLink parent;
	/**
	 * first, previous, next and last page through the feed; each stays null when the feed gives no
	 * such link.
	 */
	private AbstrLengthLink first;
	private AbstrLengthLink previous;
	private AbstrLengthLink next;
	private AbstrLengthLink last;
	/**
	 * Declared with the abstract summary type, so it can hold any subclass entry; setList keeps
	 * the list it is handed without copying it.
	 */
	private List<AbstrBookSummary> list;

	public String getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}

	public String getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(String itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AbstrLengthLink getSelf() {
		return self;
	}

	public void setSelf(AbstrLengthLink self) {
		this.self = self;
	}

	public AbstrLengthLink getSearch() {
		return search;
	}

	public void setSearch(AbstrLengthLink search) {
		this.search = search;
	}

	public AbstrLengthLink getParent() {
		return parent;
	}

	public void setParent(AbstrLengthLink parent) {
		this.parent = parent;
	}

	public AbstrLengthLink getFirst() {
		return first;
	}

	public void setFirst(AbstrLengthLink first) {
		this.first = first;
	}

	public AbstrLengthLink getPrevious() {
		return previous;
	}

	public void setPrevious(AbstrLengthLink previous) {
		this.previous = previous;
	}

	public AbstrLengthLink getNext() {
		return next;
	}

	public void setNext(AbstrLengthLink next) {
		this.next = next;
	}

	public AbstrLengthLink getLast() {
		return last;
	}

	public void setLast(AbstrLengthLink last) {
		this.last = last;
	}

	public List<AbstrBookSummary> getList() {
		return list;
	}

	public void setList(List<AbstrBookSummary> list) {
		this.list = list;
	}

}
