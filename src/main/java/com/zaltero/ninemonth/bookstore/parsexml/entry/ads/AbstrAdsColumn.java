package com.zaltero.ninemonth.bookstore.parsexml.entry.ads;

import java.io.Serializable;

/**
 * One ad column: its link, what the link opens (bookDetails, noLinkpicture, webPage), the Base64 image and the decoded image.
 */
public class AbstrAdsColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adColumnUrl;
	private String linkTo;
	private String content;
	private byte[] pic;

	public String getAdColumnUrl() {
		return adColumnUrl;
	}

	public void setAdColumnUrl(String adColumnUrl) {
		this.adColumnUrl = adColumnUrl;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte[] getPic() {
		return pic;
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}

}
