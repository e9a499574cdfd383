/*
 * One search hit: the section index and page index where it was found, the matched text and a
 * title; the ints are 0 until set.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * One search hit in a book.
 */
public class SearhItem {

	private int indexOfSection;
	private int indexOfPage;
	private String text;
	private String title;

	public int getIndexOfSection() {
		return indexOfSection;
	}

	public void setIndexOfSection(int indexOfSection) {
		this.indexOfSection = indexOfSection;
	}

	public int getIndexOfPage() {
		return indexOfPage;
	}

	public void setIndexOfPage(int indexOfPage) {
		this.indexOfPage = indexOfPage;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
