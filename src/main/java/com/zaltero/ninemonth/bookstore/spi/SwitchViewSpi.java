/*
 * Callback for switching to a book list view, given its title and link href.
 */
package com.zaltero.ninemonth.bookstore.spi;

public interface SwitchViewSpi {

	public void switchBooksView(String title,String linkHref);
}
