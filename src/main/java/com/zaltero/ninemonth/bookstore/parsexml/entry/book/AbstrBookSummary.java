/*
 * Holds one entry of a book list feed as plain properties: text fields for the title, dates, id,
 * author, category and Dublin Core values, plus six links held as AbstrLengthLink. It is abstract,
 * so a parser fills a concrete subclass such as BookSummary or AbstrBookDetail. The setters store
 * values as given, with no checks, and any field left unset stays null.
 */
package com.zaltero.ninemonth.bookstore.parsexml.entry.book;

import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import java.io.Serializable;

/**
 * One book entry of a book list feed.
 */
public abstract class AbstrBookSummary implements Serializable {

	/**
	 * Java serialization compares this number when reading an entry back, and a mismatch rejects
	 * the data.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String updated;
	private String id;
	private String authorName;
	private String cateTerm;
	private String cateLabel;
	/**
	 * The dc fields and updated are kept as the feed's raw strings and are not parsed into dates
	 * or numbers.
	 */
	private String dcLanguage;
	private String dcIssued;
	private String dcIdentifier;
	private String dcPublisher;
	/**
	 * Any link the parser never sets stays null, so each must be checked before use.
	 */
	private AbstrLengthLink image;
	private AbstrLengthLink thumb;
	/**
	 * The epub and pdf download links are separate, so an entry may carry either one, both or
	 * neither.
	 */
	private AbstrLengthLink epub;
	private AbstrLengthLink pdf;
	private AbstrLengthLink detail;
	private AbstrLengthLink comment;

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

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCateTerm() {
		return cateTerm;
	}

	public void setCateTerm(String cateTerm) {
		this.cateTerm = cateTerm;
	}

	public String getCateLabel() {
		return cateLabel;
	}

	public void setCateLabel(String cateLabel) {
		this.cateLabel = cateLabel;
	}

	public String getDcLanguage() {
		return dcLanguage;
	}

	public void setDcLanguage(String dcLanguage) {
		this.dcLanguage = dcLanguage;
	}

	public String getDcIssued() {
		return dcIssued;
	}

	public void setDcIssued(String dcIssued) {
		this.dcIssued = dcIssued;
	}

	public String getDcIdentifier() {
		return dcIdentifier;
	}

	public void setDcIdentifier(String dcIdentifier) {
		this.dcIdentifier = dcIdentifier;
	}

	public String getDcPublisher() {
		return dcPublisher;
	}

	public void setDcPublisher(String dcPublisher) {
		this.dcPublisher = dcPublisher;
	}

	public AbstrLengthLink getImage() {
		return image;
	}

	public void setImage(AbstrLengthLink image) {
		this.image = image;
	}

	public AbstrLengthLink getThumb() {
		return thumb;
	}

	public void setThumb(AbstrLengthLink thumb) {
		this.thumb = thumb;
	}

	public AbstrLengthLink getEpub() {
		return epub;
	}

	public void setEpub(AbstrLengthLink epub) {
		this.epub = epub;
	}

	public AbstrLengthLink getPdf() {
		return pdf;
	}

	public void setPdf(AbstrLengthLink pdf) {
		this.pdf = pdf;
	}

	public AbstrLengthLink getDetail() {
		return detail;
	}

	public void setDetail(AbstrLengthLink detail) {
		this.detail = detail;
	}

	public AbstrLengthLink getComment() {
		return comment;
	}

	public void setComment(AbstrLengthLink comment) {
		this.comment = comment;
	}

}
