/*
 * Groups the title, info and time text views and an image view for one bookmark entry.
 */
package com.zaltero.ninemonth.bookshelf.reader;

import android.widget.ImageView;
import android.widget.TextView;

class ViewBookmarkHolder {

	public TextView mTitle;
	public TextView mInfo;
	public TextView mTime;
	public ImageView mImageView;

}
