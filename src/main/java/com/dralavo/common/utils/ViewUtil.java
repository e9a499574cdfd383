package com.dralavo.common.utils;

/** The main version's double-tap guard ({@code isFastDoubleClick}), under the name this version imports. */
public class ViewUtil extends cn.com.ixratra.sepreader.utils.CommonUtils {
}
