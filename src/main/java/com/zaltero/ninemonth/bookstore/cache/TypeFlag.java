/*
 * Names the cache kinds; each constant's name begins its file names.
 */
package com.zaltero.ninemonth.bookstore.cache;

public enum TypeFlag {

    FLAG_ADS4LUN, FLAG_ADSLOGIN, FLAG_R, FLAG_F, FLAG_C, FLAG_URL, FLAG_HOTKEY, FLAG_ROOT

}
