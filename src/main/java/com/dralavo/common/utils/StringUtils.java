package com.dralavo.common.utils;

/**
 * The main version's string helpers ({@code toRegex}) plus the display length of a text.
 */
public class StringUtils extends cn.com.ixratra.sepreader.utils.StringUtils {

    /**
     * Display length of a text: a Chinese (or other wide) character counts 1, an ASCII character
     * half. "小说" is 2, "abc" 1.5.
     */
    public static double getLength(String text) {
        double length = 0;
        if (text == null) return 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 0.5 : 1;
        }
        return length;
    }
}
