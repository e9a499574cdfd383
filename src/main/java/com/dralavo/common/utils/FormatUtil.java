package com.dralavo.common.utils;

/** The bitmap conversions this version calls: the main version's com.ws.format.util.FormatUtil. */
public class FormatUtil extends com.ws.format.util.FormatUtil {
}
