/*
 * Holds one comment record as eleven plain strings: commentator and avatar, date, content, ding
 * and cai, and the book it belongs to with name, ID, cover, author and star. Setters store values
 * unchanged and getters return null until set.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * A book comment (<comment> of getBookComments/getUserComments, read by SAXParserContentHandler).
 */
public class Comment {

	private String commentator;
	private String avatar;
	/**
	 * The date is free text here; nothing parses or checks its format.
	 */
	private String date;
	private String content;
	private String ding;
	private String cai;
	private String bookName;
	private String bookID;
	private String coverimg;
	private String author;
	/**
	 * star, ding and cai are kept as strings too, so any arithmetic needs the caller to parse them
	 * first.
	 */
	private String star;

	public String getCommentator() {
		return commentator;
	}

	public void setCommentator(String commentator) {
		this.commentator = commentator;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDing() {
		return ding;
	}

	public void setDing(String ding) {
		this.ding = ding;
	}

	public String getCai() {
		return cai;
	}

	public void setCai(String cai) {
		this.cai = cai;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
