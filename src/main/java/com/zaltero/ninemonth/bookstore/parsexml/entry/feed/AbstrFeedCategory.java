package com.zaltero.ninemonth.bookstore.parsexml.entry.feed;

import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import java.io.Serializable;

/**
 * One entry of a category feed: a title and the link to its book list or sub-categories.
 */
public class AbstrFeedCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private AbstrLengthLink detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AbstrLengthLink getDetail() {
		return detail;
	}

	public void setDetail(AbstrLengthLink detail) {
		this.detail = detail;
	}

}
