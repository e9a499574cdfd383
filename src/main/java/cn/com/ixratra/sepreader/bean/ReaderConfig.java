/*
 * Reading and bookshelf settings are shared as one lazily created instance. They cover style,
 * background, font size and range, brightness, orientation, sort, shelf layout, screen lock, font
 * file path and night mode. The constructor loads any stored values from SharedPreferences named
 * by the packagename string resource and keeps the field defaults for missing keys. The plain
 * setters change memory only, so a caller must call saveConfig to persist them; setFontLocalUrl
 * saves on its own. getCssStyle, getFontColorValue and getBgColorValue turn the numeric style and
 * background choices into a CSS template and colour strings.
 */
package cn.com.ixratra.sepreader.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.Log;

import cn.com.ixratra.sepreader.constant.Constant;

import com.JoyReading.R;

// 这是关于阅读模式的一些配置信息
public class ReaderConfig {
	private int bookid;
	private boolean screenLocked = false;// 是否屏幕锁定
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 屏幕方向
	/**
	 * Values 1 to 4 select CssStyle.STYLE_1 to STYLE_4 in getCssStyle; any other value falls back
	 * to the css field.
	 */
	private int cssstyle = 2;// 样式
	/**
	 * Values 1 to 5 select ReadColor.BG_COLOR_1 to BG_COLOR_5; other values fall back to bgcolor
	 * and fontcolor.
	 */
	private int background = 1;// 背景颜色
	/**
	 * Stays 0 until it is loaded or set; initFont replaces any value outside the range for the
	 * page size, so 0 becomes that range's default.
	 */
	private float fontsize = 0;// 字号大小
	private float maxfontsize;// 最大的字号
	private float minfontsize;// 最小的字号
	private float fontsizeoffset = 5;// 默认字号调整差值
	/**
	 * Saved under the key "light", not "brightness"; orientation is likewise saved as "screen".
	 */
	private int brightness = 127;// 亮度
	private String fontcolor = "#27292d";
	private String bgcolor = "#f5efdc";
	private String fontLocalUrl;
	/**
	 * Template with two %s slots, the background colour first and the text colour second; the
	 * CssStyle variants differ only in line-height.
	 */
	private String css = "*{background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:1.5em;}";// 书籍网页样式

	private int sort = -1; // 书籍排序类型
	private int showstyle = 1;// 书架展示类型 gridView 或 list

	public static class Sortord {
		public static final int READ_TIME = -1;// 最近阅读排序
		public static final int BOOK_NAME = -2;// 书籍名字排序
		public static final int DOWNLOAD_TIME = -3;// 下载时间排序
	}

	public static class Showstyle {
		public final static int GRIDEVIEW = 1;
		public final static int LISTVIEW = 2;
	}

	public static class CssStyle {
		public static final String STYLE_1 = "*{background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:0em;}";
		public static final String STYLE_2 = "*{background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:1.5em;}";
		public static final String STYLE_3 = "*{background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:2em;}";
		public static final String STYLE_4 = "*{background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:2.5em;}";
	}

	public static class ReadColor {
		public static final String BG_COLOR_1 = "#f5efdc";
		public static final String BG_COLOR_2 = "#d2e3d3";
		public static final String BG_COLOR_3 = "#e5f3f6";
		public static final String BG_COLOR_4 = "#cbc4a7";
		public static final String BG_COLOR_5 = "#ffffff";
		public static final String FONT_COLOR_DAY = "#27292d";
		public static final String BG_COLOR_NIGHT = "#15161a";
		public static final String FONT_COLOR_NIGHT = "#424951";
	}

	/**
	 * Single shared instance made by getInstance(Context); the constructor is public, so
	 * separately constructed instances are not this one.
	 */
	private static ReaderConfig mConfig = null;
	private SharedPreferences msp;
	private boolean night = false;// 是否黑夜模式

	/**
	 * The second null test inside the lock stops two threads from both constructing. Only the
	 * first call's Context is used to load settings; later calls return the same instance and
	 * ignore theirs.
	 */
	public static ReaderConfig getInstance(Context context) {
		if (mConfig == null) {
			synchronized (ReaderConfig.class) {
				if (mConfig == null) {
					mConfig = new ReaderConfig(context);
				}
			}
		}
		return mConfig;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static ReaderConfig getInstance() {
		return mConfig;
	}

	public ReaderConfig(Context context) {
		getConfig(context);
	}

	/**
	 * Example: cssstyle 3 yields STYLE_3 with line-height 2em, while cssstyle 7 keeps the css
	 * field, which has the same text as STYLE_2.
	 */
	public String getCssStyle() {
		String css = this.css;

		switch (cssstyle) {
		case 1: // 样式1
			css = CssStyle.STYLE_1;
			break;
		case 2: // 样式2
			css = CssStyle.STYLE_2;
			break;
		case 3: // 样式3
			css = CssStyle.STYLE_3;
			break;
		case 4: // 样式4
			css = CssStyle.STYLE_4;
			break;
		}
		return css;
	}

	/**
	 * Each background from 1 to 5 maps to FONT_COLOR_DAY, and other values keep fontcolor, which
	 * also defaults to that colour; night mode is not consulted here.
	 */
	public String getFontColorValue() {
		String fontColor = this.fontcolor;

		switch (background) {
		case 1: // 背景颜色1
			fontColor = ReadColor.FONT_COLOR_DAY;
			break;
		case 2: // 背景颜色2
			fontColor = ReadColor.FONT_COLOR_DAY;
			break;
		case 3: // 背景颜色3
			fontColor = ReadColor.FONT_COLOR_DAY;
			break;
		case 4: // 背景颜色4
			fontColor = ReadColor.FONT_COLOR_DAY;
			break;
		case 5: // 背景颜色5
			fontColor = ReadColor.FONT_COLOR_DAY;
			break;

		}
		return fontColor;
	}

	/**
	 * Example: background 4 gives #cbc4a7, while 0 or 6 keeps the bgcolor field, #f5efdc by
	 * default.
	 */
	public String getBgColorValue() {
		String bgColor = this.bgcolor;

		switch (background) {
		case 1: // 背景颜色1
			bgColor = ReadColor.BG_COLOR_1;
			break;
		case 2: // 背景颜色2
			bgColor = ReadColor.BG_COLOR_2;
			break;
		case 3: // 背景颜色3
			bgColor = ReadColor.BG_COLOR_3;
			break;
		case 4: // 背景颜色4
			bgColor = ReadColor.BG_COLOR_4;
			break;
		case 5: // 背景颜色5
			bgColor = ReadColor.BG_COLOR_5;
			break;
		}
		return bgColor;
	}

	public boolean isNight() {
		return night;
	}

	public void setNight(boolean night) {
		this.night = night;
	}

	public String getFontLocalUrl() {
		return fontLocalUrl;
	}

	/**
	 * A null or empty path is logged and ignored, so the old path stays. A valid path triggers
	 * saveConfig, which writes every persisted field, not just this one.
	 */
	public void setFontLocalUrl(String fontLocalUrl) {
		if (fontLocalUrl!=null && !"".equals(fontLocalUrl)){
			this.fontLocalUrl = fontLocalUrl;
			saveConfig();
		} else {
			Log.e("字体改变：", "字体文件路径无效");
		}
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getCssstyle() {
		return cssstyle;
	}

	public void setCssstyle(int cssstyle) {
		this.cssstyle = cssstyle;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public float getFontsize() {
		return fontsize;
	}

	public void setFontsize(float fontsize) {
		this.fontsize = fontsize;
	}

	public float getMaxfontsize() {
		return maxfontsize;
	}

	public void setMaxfontsize(float maxfontsize) {
		this.maxfontsize = maxfontsize;
	}

	public float getMinfontsize() {
		return minfontsize;
	}

	public void setMinfontsize(float minfontsize) {
		this.minfontsize = minfontsize;
	}

	public float getFontsizeoffset() {
		return fontsizeoffset;
	}

	public void setFontsizeoffset(float fontsizeoffset) {
		this.fontsizeoffset = fontsizeoffset;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public boolean getScreenLocked() {
		return this.screenLocked;
	}

	public void setScreenLocked(boolean screenLocked) {
		this.screenLocked = screenLocked;
	}

	public int getShowstyle() {
		return showstyle;
	}

	public void setShowstyle(int showstyle) {
		this.showstyle = showstyle;
	}
	
	/**
	 * Sets msp, which saveConfig needs, and the constructor calls it first. Each key is read only
	 * when present, so absent keys leave the field defaults. For sort, showstyle and screenLocked
	 * the fallback is a fixed literal equal to that field's default.
	 */
	public void getConfig(Context context) {
		msp = context.getSharedPreferences(context.getResources().getString(
				R.string.packagename), Context.MODE_PRIVATE);
		if (msp.contains("background")) {
			background = msp.getInt("background", background);
		}
		if (msp.contains("cssstyle")) {
			cssstyle = msp.getInt("cssstyle", cssstyle);
		}
		if (msp.contains("light")) {
			brightness = msp.getInt("light", brightness);
		}
		if (msp.contains("fontsize")) {
			fontsize = msp.getFloat("fontsize", fontsize);
		}
		if (msp.contains("screen")) {
			orientation = msp.getInt("screen", orientation);
		}
		if (msp.contains("sort")) {
			sort = msp.getInt("sort", -1);
		}
		if (msp.contains("showstyle")) {
			showstyle = msp.getInt("showstyle", Showstyle.GRIDEVIEW);
		}
		if (msp.contains("screenLocked")) {
			screenLocked = msp.getBoolean("screenLocked", false);
		}
		if (msp.contains("fontLocalUrl")) {
			fontLocalUrl = msp.getString("fontLocalUrl", Constant.defaultFontDr
					+ "");
		}
		if (msp.contains("night")) {
			night = msp.getBoolean("night", false);
		}
	}

	/**
	 * Writes eleven keys through one editor, bookid among them, though getConfig never reads
	 * bookid back. commit runs synchronously on the calling thread. The max, min and offset font
	 * sizes are not saved.
	 */
	public void saveConfig() {
		SharedPreferences.Editor config = msp.edit();
		config.putInt("bookid", bookid);
		config.putFloat("fontsize", fontsize);
		config.putInt("background", background);
		config.putInt("cssstyle", cssstyle);
		config.putInt("light", brightness);
		config.putInt("screen", orientation);
		config.putInt("sort", sort);
		config.putInt("showstyle", showstyle);
		config.putBoolean("screenLocked", screenLocked);
		config.putString("fontLocalUrl", fontLocalUrl);
		config.putBoolean("night", night);
		config.commit();
	}

	// 按页面尺寸确定字号范围，当前字号越界时重置为默认值
	public void initFont(int pageWidth, int pageHeight) {
		// Only the exact sizes 1080x1920, 720x1280, 768x1184 and 480x800 get their own ranges. Any
		// other size, including a swapped 1920x1080, uses 15 to 100 with a default of 30.
		float fontsize = this.getFontsize();
		if (pageWidth == 1080 && pageHeight == 1920) {
			// Example: a stored 100 on 1080x1920 is above 95, so it becomes 45, while 60 stays as
			// it is.
			if (fontsize < 35 || fontsize > 95) {
				this.setFontsize(45);
			}
			// The range is set after the check and is not persisted, so each call recomputes it
			// from the page size.
			this.setMaxfontsize(95);
			this.setMinfontsize(35);
		}
		else if (pageWidth == 720 && pageHeight == 1280) {
			if (fontsize < 25 || fontsize > 85) {
				this.setFontsize(35);
			}
			this.setMaxfontsize(85);
			this.setMinfontsize(25);
		}
		else if (pageWidth == 768 && pageHeight == 1184) {
			if (fontsize < 25 || fontsize > 90) {
				this.setFontsize(40);
			}
			this.setMaxfontsize(90);
			this.setMinfontsize(25);
		}
		else if (pageWidth == 480 && pageHeight == 800) {
			// Here the reset value of 20 equals the minimum; in the other branches the default
			// lies inside the range.
			if (fontsize < 20 || fontsize > 70) {
				this.setFontsize(20);
			}
			this.setMaxfontsize(70);
			this.setMinfontsize(20);
		} else {
			if (fontsize < 15 || fontsize > 100) {
				this.setFontsize(30);
			}
			this.setMaxfontsize(100);
			this.setMinfontsize(15);
		}
	}
}
