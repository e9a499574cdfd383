/*
 * Orders BookInfo objects by lower-cased book name in descending order, because s2 is compared
 * against s1, so "b" sorts before "a".
 */
package com.zaltero.ninemonth.util;

import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;

import java.util.Comparator;

class AlphabeticComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		BookInfo s1 = (BookInfo) o1;
		BookInfo s2 = (BookInfo) o2;
		return s2.getBookName().toLowerCase().compareTo(
				s1.getBookName().toLowerCase());
	}
}
