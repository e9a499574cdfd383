/*
 * Base class for an Atom link's attributes, all kept as raw strings; the handlers create it
 * through its LengthLink subclass.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.link;

import java.io.Serializable;

/**
 * An Atom link: rel, type, href, title and the length in bytes of what it points to.
 */
public abstract class AbstrLengthLink implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A field is null when its attribute is absent, since the handlers copy Attributes.getValue
	 * results straight in.
	 */
	private String linkRel;
	private String linkType;
	private String linkHref;
	private String linkTitle;
	/**
	 * Kept as text; BookCategoryHandler never sets it, so links it builds leave the length null.
	 */
	private String linkLength;

	public String getLinkRel() {
		return linkRel;
	}

	public void setLinkRel(String linkRel) {
		this.linkRel = linkRel;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkHref() {
		return linkHref;
	}

	public void setLinkHref(String linkHref) {
		this.linkHref = linkHref;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkLength() {
		return linkLength;
	}

	public void setLinkLength(String linkLength) {
		this.linkLength = linkLength;
	}

}
