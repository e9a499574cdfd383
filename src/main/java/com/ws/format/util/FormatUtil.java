/*
 * Each method stands alone, except bitmapToInputStream, which wraps the PNG bytes from
 * bitmap2Bytes in an in-memory stream.
 */
package com.ws.format.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Conversions between bitmaps, bytes, streams and drawables; a bitmap from a URL; rounded corners.
 */
public class FormatUtil {

	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static InputStream bitmapToInputStream(Bitmap bitmap) {
		return new ByteArrayInputStream(bitmap2Bytes(bitmap));
	}

	public static Bitmap inputStreamToBitmap(InputStream is) {
		// Returns null when the stream can't be decoded, and leaves the stream open for the
		// caller.
		return BitmapFactory.decodeStream(is);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Gives back the drawable's own bitmap rather than a copy, so changes to one show in
			// the other.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour and shape drawables report -1 as their intrinsic size; the floor of 1 keeps
		// createBitmap from getting a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The image at the URL, or null when it can't be fetched. */
	public static Bitmap getBitmap(String url) {
		// try-with-resources closes the URL stream whether decoding succeeds or not.
		try (InputStream is = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.e("FormatUtil", e.toString());
			return null;
		}
	}

	/** A copy of the bitmap with corners rounded by the given radius in pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rect is drawn first as a mask; SRC_IN then keeps the bitmap's pixels only
		// where that mask has coverage, so the cut corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
