/*
 * Callback for switching to a book's detail view, given its detail URL and image loader.
 */
package com.zaltero.ninemonth.bookstore.spi;

import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;

public interface SwitchDetailViewSpi {
	public void switchBookDetailView(String detailUrl,
			AsyncImageLoader asyncImageLoader);
}
