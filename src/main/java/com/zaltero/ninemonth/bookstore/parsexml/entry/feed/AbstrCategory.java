/*
 * Serializable holder for the store's root feed, filled by FeedCategoryHandler: three entries
 * picked out by their id, plus the feed's search link.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.feed;

import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import java.io.Serializable;

/**
 * The store's root feed: the recommended, category and facet entries and the search template link.
 */
public class AbstrCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each of the three stays null if no entry carries the matching id; if an id repeats, the last
	 * entry read wins.
	 */
	private AbstrFeedCategory recommended;
	private AbstrFeedCategory category;
	private AbstrFeedCategory facet;
	/**
	 * Null unless the feed header has a link whose rel is "search".
	 */
	private AbstrLengthLink search;

	public AbstrFeedCategory getRecommended() {
		return recommended;
	}

	public void setRecommended(AbstrFeedCategory recommended) {
		this.recommended = recommended;
	}

	public AbstrFeedCategory getCategory() {
		return category;
	}

	public void setCategory(AbstrFeedCategory category) {
		this.category = category;
	}

	public AbstrFeedCategory getFacet() {
		return facet;
	}

	public void setFacet(AbstrFeedCategory facet) {
		this.facet = facet;
	}

	public AbstrLengthLink getSearch() {
		return search;
	}

	public void setSearch(AbstrLengthLink search) {
		this.search = search;
	}

}
