/*
 * Reorders book-shelf lists. One method keeps directories and readable book files and sorts them
 * by name; the other reverses a list. Both build new lists and only read their input.
 */
package com.zaltero.ninemonth.util;

import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

	/**
	 * Keeps non-hidden directories and files ending in .txt, .pdf or .epub (any case) and drops
	 * everything else. It returns the directories first, then the files, each group in ascending
	 * name order.
	 */
	public static List<BookInfo> getArrayList(List<BookInfo> bookInfo) {
		List<BookInfo> bookInfosdir = new ArrayList<BookInfo>();
		List<BookInfo> bookInfosdirtemp = new ArrayList<BookInfo>();
		List<BookInfo> bookInfosfile = new ArrayList<BookInfo>();
		for (int i = 0; i < bookInfo.size(); i++) {
			File file = new File(bookInfo.get(i).getBookPath());
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				bookInfosdir.add(bookInfo.get(i));
			} else if (file.getName().toUpperCase().endsWith(".TXT")
					|| file.getName().toUpperCase().endsWith(".PDF")
					|| file.getName().toUpperCase().endsWith(".EPUB")) {
				bookInfosfile.add(bookInfo.get(i));
			}
		}
		BookInfo[] bookInfos = new BookInfo[bookInfosdir.size()];
		bookInfosdir.toArray(bookInfos);
		// AlphabeticComparator sorts descending, so both groups come out reversed here and are
		// flipped back by the loops below. For example, names "a","b" sort to "b","a" and are
		// re-added as "a","b".
		Arrays.sort(bookInfos, new AlphabeticComparator());
		bookInfosdir = new ArrayList<BookInfo>();
		for (int j = 0; j < bookInfos.length; j++) {
			bookInfosdir.add(bookInfos[j]);

		}
		BookInfo[] bookInfosf = new BookInfo[bookInfosfile.size()];
		bookInfosfile.toArray(bookInfosf);
		Arrays.sort(bookInfosf, new AlphabeticComparator());
		bookInfosfile = new ArrayList<BookInfo>();
		for (int j = 0; j < bookInfosf.length; j++) {
			bookInfosfile.add(bookInfosf[j]);
		}
		for (int i = 0; i < bookInfosdir.size(); i++) {
			bookInfosdirtemp.add(bookInfosdir.get(bookInfosdir.size() - i - 1));
		}
		if (bookInfosfile != null) {
			for (int i = 0; i < bookInfosfile.size(); i++) {
				bookInfosdirtemp.add(bookInfosfile.get(bookInfosfile.size() - i
						- 1));
			}
		}
		return bookInfosdirtemp;

	}

	/**
	 * Returns a new list with the entries in reverse order; null or empty input gives an empty
	 * list.
	 */
	public static List<BookInfo> getShelfListArray(List<BookInfo> bookInfo) {
		List<BookInfo> out =new ArrayList<BookInfo>();
		if(bookInfo!=null&&bookInfo.size()!=0){
			for(int i=0;i<bookInfo.size();i++){
				out.add(bookInfo.get(bookInfo.size()-1-i));
			}
		}
		return out;
		
	}
	
	
}
