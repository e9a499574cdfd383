/*
 * Click callbacks for the reader: one takes a page number, the other a bookmark.
 */
package cn.com.ixratra.sepreader.utils;

import cn.com.ixratra.sepreader.bean.BookMark;

public interface BookreaderClickSpi {

	
	public abstract void onClick(int pagenumber);
	public abstract void onClick2(BookMark bean);
}
