/*
 * Holds the three views of one local-file row, so an adapter can keep them in the row's tag and
 * reuse them without looking them up again.
 */
package com.zaltero.ninemonth.localfile.view;

import android.widget.ImageView;
import android.widget.TextView;

public class LocalFileViewHolder {
	private TextView title;

	private ImageView left_image;

	private String path;

	/**
	 * The add button, whose drawable, enabled state and visibility the adapter resets on every
	 * bind.
	 */
	private ImageView addImage;

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public ImageView getLeft_image() {
		return left_image;
	}

	public void setLeft_image(ImageView left_image) {
		this.left_image = left_image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ImageView getAddImage() {
		return addImage;
	}

	public void setAddImage(ImageView addImage) {
		this.addImage = addImage;
	}

}
