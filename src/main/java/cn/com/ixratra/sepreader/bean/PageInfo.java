/*
 * Describes one rendered page: the bitmap and data byte array, its section, its index inside that
 * section and in the whole book, the section title and a ZalteroEpubUtil reference. Every setter
 * stores what it is given, arrays and bitmaps by reference.
 */
package cn.com.ixratra.sepreader.bean;

import android.graphics.Bitmap;

import cn.com.ixratra.sepreader.utils.zaltero.ZalteroEpubUtil;

/**
 * A rendered page of an EPUB/TXT book: its bitmap, focus data, place in the book and its section's title.
 */
public class PageInfo {

	private Bitmap bitmap;
	private byte[] data;
	/**
	 * sectionIndex and sectionPageIndex place the page inside a section, while pageIndex counts
	 * across the whole book; nothing here keeps them consistent.
	 */
	private int sectionIndex;
	private int sectionPageIndex;
	private int sectionPageCount;
	private int pageIndex;
	private String title;
	private ZalteroEpubUtil zalteroUtil;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public int getSectionPageIndex() {
		return sectionPageIndex;
	}

	public void setSectionPageIndex(int sectionPageIndex) {
		this.sectionPageIndex = sectionPageIndex;
	}

	public void setSectionPageCount(int sectionPageCount) {
		this.sectionPageCount = sectionPageCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZalteroUtil(ZalteroEpubUtil zalteroUtil) {
		this.zalteroUtil = zalteroUtil;
	}
}
