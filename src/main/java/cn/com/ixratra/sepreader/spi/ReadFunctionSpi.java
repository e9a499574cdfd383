/*
 * Contract for a reading screen: hooks for changes to font, background, screen and line spacing;
 * navigation requests for catalogue, bookmark, progress and search; page turning; opening a book;
 * and a query that reports read progress as a string.
 */
package cn.com.ixratra.sepreader.spi;

/**
 * @Title:  ReadFunctionSpi.java
 * @Description: 听阅功能的接口
 *
 */
public interface ReadFunctionSpi {
	public void fontChanged();
	public void backgroundChanged();
	public void catalogueIntent(Object object);
	public void bookmarkIntent(Object object);
	public void progressIntent(int progress);
	public void searchIntent(Object object);
	public void screenChanged();
	public void lineSpaceChanged();
	public void fontChoiced();
	public void openBook();
	public void prePage();
	public void nextPage();
	public String getReadProgress();
}
