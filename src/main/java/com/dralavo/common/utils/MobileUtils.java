package com.dralavo.common.utils;

import java.util.regex.Pattern;

/** Phone number checks. */
public class MobileUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
