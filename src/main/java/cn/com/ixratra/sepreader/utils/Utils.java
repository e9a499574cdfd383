package cn.com.ixratra.sepreader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import cn.com.ixratra.sepreader.bean.Page;

import com.zaltero.general.DpCharInfo;
import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

/**
 * Screen units, bitmap scaling, the screen size and the text of a rendered page between two points.
 */
public class Utils {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/** The screen's size and density. */
	public static Page getDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Page page = new Page();
		page.density = dm.density;
		page.pageWidth = dm.widthPixels;
		page.pageHeight = dm.heightPixels;
		return page;
	}

	/** The characters of the page from the one at start to the one at end (page coordinates; radius of the hit test). */
	public static String getPageTxt(ObjectRef page, PointF start, PointF end, int radius) {
		int from = DpNative.getCharIndexAtPos(page, start, radius);
		int to = DpNative.getCharIndexAtPos(page, end, radius);
		if (from < 0 || to < 0) {
			return "";
		}
		if (from > to) {
			int t = from;
			from = to;
			to = t;
		}
		StringBuilder text = new StringBuilder();
		DpCharInfo info = new DpCharInfo();
		for (int i = from; i <= to; i++) {
			DpNative.getCharInfo(page, i, info);
			text.appendCodePoint(info.unicode);
		}
		return text.toString();
	}
}
