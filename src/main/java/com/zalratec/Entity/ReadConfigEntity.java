/*
 * Holds the reader's display settings as a single app-wide instance, backed by a private
 * SharedPreferences file. On first creation it loads stored values, or migrates them from an older
 * preferences file when the version key is absent. It then fits the font size to the screen.
 * Getters turn the background and line-height indexes into colors and a CSS string for the page.
 * Setters change memory only; saveConfig writes everything back.
 */
package com.zalratec.Entity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalratec.Contant.Contant;
import com.zalratec.Helper.DeviceUtils;
import com.sytalio.R;

public class ReadConfigEntity {

    public static class BackgroundColor {
        public static final String BG_COLOR_0 = "#aec4d6";
        public static final String BG_COLOR_1 = "#aacbb5";
        public static final String BG_COLOR_2 = "#dddddd";
        public static final String BG_COLOR_3 = "#d1cfb4";
        public static final String BG_COLOR_4 = "#c9b7b7";
        public static final String BG_COLOR_NIGHT = "#15161a";
    }

    public static class FontColor {
        public static final String FONT_COLOR_DAY_0 = "#27292d";
        public static final String FONT_COLOR_DAY_1 = "#27292d";
        public static final String FONT_COLOR_DAY_2 = "#27292d";
        public static final String FONT_COLOR_DAY_3 = "#27292d";
        public static final String FONT_COLOR_DAY_4 = "#27292d";
        public static final String FONT_COLOR_NIGHT_0 = "#424951";
    }

    public static class LineHeight {
        public static final String LINEHEIGHT_0 = "0em";
        public static final String LINEHEIGHT_1 = "1.5em";
        public static final String LINEHEIGHT_2 = "2em";
        public static final String LINEHEIGHT_3 = "2.5em";
    }

    private boolean night;// 是否为夜间模式
    private int background;// 背景色，共5种背景色，night变量为true时，getBackground返回-1
    private int lineheight;//行间距（0）0em (1)1.5em(2)2.0em(3)2.5em
    private boolean systemlight;// 是否为系统亮度
    private boolean protection;// 是否护眼
    private int orientation;// 方向
    private int brightness;// 屏幕亮度
    /**
     * Font size and its bounds are static, so they are shared by every instance and survive
     * setting mConfig again. Because fontsize starts at 0, below every minimum, initFont replaces
     * it with a screen default when nothing was stored.
     */
    private static float fontsize;// 字号，单位 px
    private static float maxfontsize;
    private static float minfontsize;
    private static float fontsizeoffset = 5;//改变字体大小的步进值
    private String fontLocalUrl;

    private String baseCss = "background-color:%s;color:%s;text-align:justify;text-justify:inter-ideograph;text-indent:2em;line-height:";
    private SharedPreferences msp;
    private static ReadConfigEntity mConfig;

    /**
     * The context is cast to Activity, so it must be one. initFont runs after the constructor has
     * loaded settings, so a stored size outside the screen's range is reset: on 1080x1920 a stored
     * 30 becomes 45.
     */
    public static ReadConfigEntity getInstance(Context context) {
        if (mConfig == null) {
            synchronized (ReadConfigEntity.class) {
                if (mConfig == null) {
                    mConfig = new ReadConfigEntity(context);
                    ((Activity) context).getWindowManager()
                            .getDefaultDisplay();
                    int pageWidth = DeviceUtils.getScreenWidthPx(context);
                    int pageHeight = DeviceUtils.getScreenHeightPx(context);
                    initFont(pageWidth, pageHeight);
                }
            }
        }
        return mConfig;
    }

    /**
     * These defaults stand unless getConfig finds stored values that replace them.
     */
    public ReadConfigEntity(Context context) {
        night = false;
        systemlight = false;
        protection = false;
        background = 1;
        lineheight = 1;
        orientation = 1;
        brightness = 127;

        getConfig(context);
    }

    public boolean isNight() {
        return night;
    }

    /**
     * Like the other setters except setFontLocalUrl, this changes memory only; saveConfig must be
     * called for the value to survive a restart.
     */
    public void setNight(boolean night) {
        this.night = night;
    }

    /**
     * Night mode reports -1 but keeps the stored index, so turning night off restores the earlier
     * background.
     */
    public int getBackground() {
        return night ? -1 : background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getLineheight() {
        return lineheight;
    }

    public void setLineheight(int lineheight) {
        this.lineheight = lineheight;
    }

    public float getFontsize() {
        return fontsize;
    }

    public void setFontsize(float fontsize) {
        ReadConfigEntity.fontsize = fontsize;
    }

    public float getMaxfontsize() {
        return maxfontsize;
    }

    public void setMaxfontsize(float maxfontsize) {
        ReadConfigEntity.maxfontsize = maxfontsize;
    }

    public float getMinfontsize() {
        return minfontsize;
    }

    public void setMinfontsize(float minfontsize) {
        ReadConfigEntity.minfontsize = minfontsize;
    }

    public static float getFontsizeoffset() {
        return fontsizeoffset;
    }

    public String getFontLocalUrl() {
        return fontLocalUrl;
    }

    /**
     * Null or empty paths are ignored. A valid one saves every field at once, including pending
     * changes made through other setters.
     */
    public void setFontLocalUrl(String fontLocalUrl) {
        if (!TextUtils.isEmpty(fontLocalUrl)) {
            this.fontLocalUrl = fontLocalUrl;
            saveConfig();
        }
    }

    public boolean isSystemlight() {
        return systemlight;
    }

    public void setSystemlight(boolean systemlight) {
        this.systemlight = systemlight;
    }

    public boolean isProtection() {
        return protection;
    }

    public void setProtection(boolean protection) {
        this.protection = protection;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * %% gives a literal percent sign. With the defaults (background 1, line height 1, day mode)
     * the result is
     * "*{line-height:1.5em;width:100%;}body{text-align:justify;text-justify:inter-ideograph;background:#aacbb5;color:#27292d;}".
     */
    public String getCss() {
        String css = String.format(
                "*{line-height:%s;width:100%%;}body{text-align:justify;text-justify:inter-ideograph;background:%s;color:%s;}",
                getLinehight(),
                getBgColor(),
                getFontColor()
        );
        Log.e("CSS样式：", css);
        return css;
    }

    /**
     * Indexes outside 0 to 4 fall back to the color for index 0.
     */
    public String getBgColor() {
        String bgColor;
        if (night) {
            bgColor = BackgroundColor.BG_COLOR_NIGHT;
        } else {
            switch (background) {
                case 0:
                    bgColor = BackgroundColor.BG_COLOR_0;
                    break;
                case 1:
                    bgColor = BackgroundColor.BG_COLOR_1;
                    break;
                case 2:
                    bgColor = BackgroundColor.BG_COLOR_2;
                    break;
                case 3:
                    bgColor = BackgroundColor.BG_COLOR_3;
                    break;
                case 4:
                    bgColor = BackgroundColor.BG_COLOR_4;
                    break;
                default:
                    bgColor = BackgroundColor.BG_COLOR_0;
                    break;
            }
        }
        return bgColor;
    }

    /**
     * The text color follows the background index, though all five day colors are currently equal.
     */
    public String getFontColor() {
        String fontColor;
        if (night) {
            fontColor = FontColor.FONT_COLOR_NIGHT_0;
        } else {
            switch (background) {
                case 0:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_0;
                    break;
                case 1:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_1;
                    break;
                case 2:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_2;
                    break;
                case 3:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_3;
                    break;
                case 4:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_4;
                    break;
                default:
                    fontColor = ReadConfigEntity.FontColor.FONT_COLOR_DAY_0;
                    break;
            }
        }
        return fontColor;
    }

    /**
     * Unknown indexes fall back to 1.5em, the same value as the default index 1.
     */
    private String getLinehight() {
        String linehight;
        switch (lineheight) {
            case 0:
                linehight = ReadConfigEntity.LineHeight.LINEHEIGHT_0;
                break;
            case 1:
                linehight = ReadConfigEntity.LineHeight.LINEHEIGHT_1;
                break;
            case 2:
                linehight = ReadConfigEntity.LineHeight.LINEHEIGHT_2;
                break;
            case 3:
                linehight = ReadConfigEntity.LineHeight.LINEHEIGHT_3;
                break;
            default:
                linehight = ReadConfigEntity.LineHeight.LINEHEIGHT_1;
                break;
        }
        return linehight;
    }

    /**
     * Each field is read only if its key exists, so missing keys keep the constructor defaults.
     * Without the version key, the old settings are migrated and saved at once, so the next start
     * takes the direct path.
     */
    public void getConfig(Context context) {
        msp = context.getSharedPreferences(
                Contant.IXRATRA_READLIBRIRY_READCONFIG,
                Context.MODE_PRIVATE);
        if (msp.contains("IXRATRA_READLIBRIRY_VERSION_CODE")) {

            if (msp.contains("background")) {
                background = msp.getInt("background", background);
            }
            if (msp.contains("lineheight")) {
                lineheight = msp.getInt("lineheight", lineheight);
            }
            if (msp.contains("night")) {
                night = msp.getBoolean("night", false);
            }
            if (msp.contains("systemlight")) {
                systemlight = msp.getBoolean("systemlight", false);
            }
            if (msp.contains("protection")) {
                protection = msp.getBoolean("protection", false);
            }
            if (msp.contains("orientation")) {
                orientation = msp.getInt("orientation", orientation);
            }
            if (msp.contains("brightness")) {
                brightness = msp.getInt("brightness", brightness);
            }
            if (msp.contains("fontsize")) {
                fontsize = msp.getFloat("fontsize", fontsize);
            }
            if (msp.contains("fontLocalUrl")) {
                fontLocalUrl = msp.getString("fontLocalUrl", null);
            }
        } else {
            getLastVersionCF(context);
            saveConfig();
        }
    }

    /**
     * 从以前版本获取配置
     *
     * @param context
     */
    private void getLastVersionCF(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.last_version_pakage_name),
                Context.MODE_PRIVATE);
        if (sp.contains("background")) {
            int tmp = sp.getInt("background", 2);
            if (tmp >= 1 && tmp <= 5) {
                background = tmp - 1;
            }
        }
        if (sp.contains("cssstyle")) {
            int tmp = sp.getInt("cssstyle", 2);
            if (tmp >= 1 && tmp <= 4) {
                lineheight = tmp - 1;
            }
        }
        if (sp.contains("night")) {
            night = sp.getBoolean("night", false);
        }


        if (sp.contains("screen")) {
            orientation = sp.getInt("screen", orientation);
        }

        if (sp.contains("light")) {
            brightness = sp.getInt("light", brightness);
        }
        if (sp.contains("fontsize")) {
            fontsize = sp.getFloat("fontsize", fontsize);
        }
        if (sp.contains("fontLocalUrl")) {
            fontLocalUrl = sp.getString("fontLocalUrl", null);
        }
    }

    /**
     * msp is set by getConfig, so this only works after construction. commit writes synchronously,
     * and the version key written here is what routes later loads through the direct path.
     */
    public void saveConfig() {
        SharedPreferences.Editor editor = msp.edit();
        editor.putInt("IXRATRA_READLIBRIRY_VERSION_CODE", Contant.IXRATRA_READLIBRIRY_VERSION_CODE);
        editor.putInt("background", background);
        editor.putInt("lineheight", lineheight);
        editor.putBoolean("night", night);
        editor.putBoolean("systemlight", systemlight);
        editor.putBoolean("protection", protection);
        editor.putInt("orientation", orientation);
        editor.putInt("brightness", brightness);
        editor.putFloat("fontsize", fontsize);
        editor.putString("fontLocalUrl", fontLocalUrl);
        editor.commit();
    }

    /**
     * Only exact resolutions get their own range; anything else uses 15 to 100 with 30 as default.
     * A current size outside the range is replaced, so on 720x1280 a size of 90 becomes 35.
     * In-range sizes are kept.
     */
    public static void initFont(int pageWidth, int pageHeight) {
        if (pageWidth == 1080
                && pageHeight == 1920) {
            if (fontsize < 35 || fontsize > 95) {
                fontsize = 45;
            }
            maxfontsize = 95;
            minfontsize = 35;
        } else if (pageWidth == 720
                && pageHeight == 1280) {
            if (fontsize < 25 || fontsize > 85) {
                fontsize = 35;
            }
            maxfontsize = 85;
            minfontsize = 25;
        } else if (pageWidth == 768
                && pageHeight == 1184) {
            if (fontsize < 25 || fontsize > 90) {
                fontsize = 40;
            }
            maxfontsize = 90;
            minfontsize = 25;
        } else if (pageWidth == 480
                && pageHeight == 800) {
            if (fontsize < 20 || fontsize > 70) {
                fontsize = 20;
            }
            maxfontsize = 70;
            minfontsize = 20;
        } else {

            if (fontsize < 15 || fontsize > 100) {
                fontsize = 30;
            }
            maxfontsize = 100;
            minfontsize = 15;
        }
    }
}
