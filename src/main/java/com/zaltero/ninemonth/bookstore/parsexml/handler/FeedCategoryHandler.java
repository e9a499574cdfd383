package com.zaltero.ninemonth.bookstore.parsexml.handler;

import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;

/**
 * SAX handler for the store's root feed (category.atom). Its entries are told apart by their id:
 * "recommended", "category" or "facet"; the feed's "search" link holds the search template.
 */
public class FeedCategoryHandler extends BookCategoryHandler {

	private AbstrCategory category = new AbstrCategory();

	public AbstrCategory getCategory() {
		return category;
	}

	@Override
	protected void processFeedLink(AbstrLengthLink link) {
		if ("search".equals(link.getLinkRel())) {
			category.setSearch(link);
		}
	}

	@Override
	protected void processEntryId(String id) {
		if ("recommended".equals(id)) {
			category.setRecommended(entryObj);
		} else if ("category".equals(id)) {
			category.setCategory(entryObj);
		} else if ("facet".equals(id)) {
			category.setFacet(entryObj);
		}
	}
}
