/*
 * Returns at once when the configured font path exists. Otherwise it reuses the bundled font in
 * the app's files directory, or copies it there, and stores its absolute path in the read config.
 * The copy runs on the calling thread.
 */
package com.zalratec.Font;

import android.content.Context;
import android.util.Log;

import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Makes sure the reader has a font file: when the chosen font is missing, the bundled default
 * (raw/droidsansfallback) is copied to files/font/ under Contant.DEFAULT_FONT_NAME and chosen.
 */
public class FontControler {
	private static final String TAG = "FontControler";

	public static void checkOutFont(Context context) {
		ReadConfigEntity config = ReadConfigEntity.getInstance(context);
		String url = config.getFontLocalUrl();
		if (url != null && new File(url).exists())
			return;
		File dir = new File(context.getFilesDir(), Contant.FONT_DR);
		File font = new File(dir, Contant.DEFAULT_FONT_NAME);
		// An empty file counts as missing, so a zero-length file left by a failed copy is written
		// again.
		if (!font.exists() || font.length() == 0) {
			dir.mkdirs();
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = context.getResources().openRawResource(R.raw.droidsansfallback);
				out = new FileOutputStream(font);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e);
				// The partial file is removed and the config keeps its old path, so the next call
				// tries again.
				font.delete();
				return;
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}
			}
		}
		// Also reached when the file already existed, so a missing path in the config is repaired
		// without copying.
		config.setFontLocalUrl(font.getAbsolutePath());
	}
}
