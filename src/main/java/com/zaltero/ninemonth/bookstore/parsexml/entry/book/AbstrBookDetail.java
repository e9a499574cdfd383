package com.zaltero.ninemonth.bookstore.parsexml.entry.book;


/**
 * A book entry of the detail document, with its introduction (the entry's content).
 */
public class AbstrBookDetail extends AbstrBookSummary {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
