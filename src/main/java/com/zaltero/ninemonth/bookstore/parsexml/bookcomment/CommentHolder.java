/*
 * Caches the three text views of one comment row, so the adapter can reach them through a recycled
 * row's tag without calling findViewById again.
 */
package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

import android.widget.TextView;

public class CommentHolder {
	private TextView commentPerson;  //评论作者
	private TextView commentTime;    //评论时间
	private TextView editorComment;  //评论内容
	
	public TextView getCommentPerson() {
		return commentPerson;
	}
	public void setCommentPerson(TextView commentPerson) {
		this.commentPerson = commentPerson;
	}
	public TextView getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(TextView commentTime) {
		this.commentTime = commentTime;
	}
	public TextView getEditorComment() {
		return editorComment;
	}
	public void setEditorComment(TextView editorComment) {
		this.editorComment = editorComment;
	}
	
}
