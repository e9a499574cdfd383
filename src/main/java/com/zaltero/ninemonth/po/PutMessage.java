/*
 * Mutable record of one message: id, type, content length, content, link target, click action and
 * update time. Every field is a String with a plain getter and setter, and no check or conversion
 * between them.
 */
package com.zaltero.ninemonth.po;

public class PutMessage {

	private String messageId;
	private String messageType;
	/**
	 * Kept as text, not a number, so any parsing and its failure are left to the caller; it is
	 * null until set.
	 */
	private String contentLength;
	private String messageContent;
	private String linkTo;
	private String clickAction;
	private String updateTime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getContentLength() {
		return contentLength;
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	public String getClickAction() {
		return clickAction;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
