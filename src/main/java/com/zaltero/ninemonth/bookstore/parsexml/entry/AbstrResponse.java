package com.zaltero.ninemonth.bookstore.parsexml.entry;

import java.io.Serializable;

/**
 * A service reply: whether it succeeded and what it carries.
 */
public class AbstrResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private T content;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
