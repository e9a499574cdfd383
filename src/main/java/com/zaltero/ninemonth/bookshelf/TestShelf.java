/*
 * Returns a fixed fake bookshelf of six BookInfo entries. Their paths run from 1.pdf to 6.pdf
 * under one directory, none has a cover path, and a new list is built on each call.
 */
package com.zaltero.ninemonth.bookshelf;

import com.zaltero.ninemonth.po.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 假书架的书籍信息
 * @ClassName: TestShelf
 */
public class TestShelf {
	
	public static List<BookInfo> getList(){
		/**
		 * 书籍构造函数
		 * String path, String title, String classify, String pubHouse,
			String coverPath, int bookStatus, int degree, int downMax
		 */
		String path = "/mnt/sdcard/zaltero/";	
		// The last three arguments are status, degree and download max, following the constructor
		// comment above; book1 has status 1, degree 10 and maximum 100.
		BookInfo book1 = new BookInfo(path+"1.pdf",
				"","","", null, 1, 10, 100);
		BookInfo book2 = new BookInfo(path+"2.pdf",
				"","","", null, 0, 20, 200);
		BookInfo book3 = new BookInfo(path+"3.pdf",
				"","","", null, 2, 50, 80);
		BookInfo book4 = new BookInfo(path+"4.pdf",
				"","\ufffd\ufffd\ufffd\ufffd","", null, 1, 40, 500);
		BookInfo book5 = new BookInfo(path+"5.pdf",
				"","","", null, 1, 80, 300);
		BookInfo book6 = new BookInfo(path+"6.pdf",
				"","","", null, 1, 75, 100);
		List<BookInfo> list = new ArrayList<BookInfo>();
		list.add(book1);
		list.add(book2);
		list.add(book3);
		list.add(book4);
		list.add(book5);
		list.add(book6);
		// Books are added in order book1 to book6, so list index 0 is 1.pdf.
		return list;
	}
	
}
