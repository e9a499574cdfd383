/*
 * Serializable holder that BookCategoryHandler fills from a category feed: the list of the feed's
 * entries and its parent link.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.feed;

import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import java.util.List;
import java.io.Serializable;

/**
 * A category feed: its entries and the link to its parent.
 */
public class AbstrBookCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only when the feed element closes; it stays null before that, or if no closing feed tag
	 * is read.
	 */
	private List<AbstrFeedCategory> list;
	private AbstrLengthLink parent;

	public List<AbstrFeedCategory> getList() {
		return list;
	}

	public void setList(List<AbstrFeedCategory> list) {
		this.list = list;
	}

	public AbstrLengthLink getParent() {
		return parent;
	}

	public void setParent(AbstrLengthLink parent) {
		this.parent = parent;
	}

}
