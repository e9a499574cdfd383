/*
 * Wraps a Bitmap, given directly or decoded from a file path. It can shrink the bitmap to a target
 * width keeping its aspect ratio, wrap it as a drawable, or save it through MWFile as JPEG or PNG.
 * Every operation returns early when no bitmap is held.
 */
package cn.com.ixratra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class MWPhoto {
	public static enum Format {
		JPEG,
		PNG,
	};

	protected Bitmap mSrc;

	public MWPhoto(Bitmap src) {
		mSrc = src;
	}

	public MWPhoto(String fileName) {
		if (fileName == null || fileName.trim() == "") return;
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves mSrc
		// null and makes later calls no-ops.
		mSrc = BitmapFactory.decodeFile(fileName);
	}

	public MWPhoto(File file) {
		if (file == null || file.getName() == "") return;
	}
	
	public void zoomByWidth(int zoomWidth) {
		if (mSrc == null) return;
		int srcWidth = mSrc.getWidth();
		int srcHeight = mSrc.getHeight();
		// Only shrinks: a target of zero or less, or one at or above the current width, leaves the
		// bitmap unchanged.
		if (zoomWidth <= 0 || srcWidth == 0 || srcHeight == 0 || zoomWidth >= srcWidth) return;
		float scale = (float) zoomWidth / (float) srcWidth;
		// Height keeps the aspect ratio; 800x600 zoomed to 400 gives scale 0.5 and height 300.
		int zoomHeight = (int) ((float) srcHeight * scale);
		float scaleWidth = ((float) zoomWidth) / srcWidth;
		float scaleHeight = ((float) zoomHeight) / srcHeight;
		try {
			Matrix mtx = new Matrix();
			mtx.postScale(scaleWidth, scaleHeight);
			Bitmap bmp = Bitmap.createBitmap(mSrc, 0, 0, srcWidth, srcHeight, mtx, true);
			// The old bitmap is recycled only after the scaled copy exists; if createBitmap
			// throws, the original stays in place.
			mSrc.recycle();
			mSrc = bmp;
		} catch (Exception e) {}
	}

	public BitmapDrawable getDrawable() throws Exception {
		if (mSrc == null) return null;
		return new BitmapDrawable(mSrc);
	}

	public String save(Format format, String path, String fileName) throws Exception {
		if (mSrc == null) return "";
		MWFile mf = new MWFile(path, fileName);
		// Quality 85 applies to JPEG, and PNG ignores it.
		if (!mSrc.compress((format == Format.JPEG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG), 85, mf.getOutputStream())) {
			// On compress failure the stream is still closed and "" is returned, while the file
			// written so far stays on disk.
			mf.save();
			return "";
		}
		return mf.save();
	}
}
