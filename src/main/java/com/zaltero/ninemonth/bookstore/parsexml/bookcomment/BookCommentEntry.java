/*
 * Holds one parsed comment, filled through the content handler's setters and read by the list
 * adapter; any field may be null when its element was absent.
 */
package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

public class BookCommentEntry {

	
	private String commentPerson;

	private String commentTime;

	private String editorComment;
	
	/**
	 * Value of the id attribute on the comment's commentcontent element.
	 */
	private String commentcontentid;
	
	public String getCommentcontentid() {
		return commentcontentid;
	}
	public void setCommentcontentid(String commentcontentid) {
		this.commentcontentid = commentcontentid;
	}
	public String getCommentPerson() {
		return commentPerson;
	}
	public void setCommentPerson(String commentPerson) {
		this.commentPerson = commentPerson;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getEditorComment() {
		return editorComment;
	}
	public void setEditorComment(String editorComment) {
		this.editorComment = editorComment;
	}

}
