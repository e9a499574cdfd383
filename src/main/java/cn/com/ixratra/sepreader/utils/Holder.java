package cn.com.ixratra.sepreader.utils;

/**
 * A list row that shows a book download (progress, text, state).
 */
public interface Holder {

	void setProgress(int progress);

	void setText(String text);

	void setState(int state);
}
