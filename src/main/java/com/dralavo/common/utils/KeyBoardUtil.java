package com.dralavo.common.utils;

/** The main version's soft keyboard helpers, under the name this version imports. */
public class KeyBoardUtil extends cn.com.ixratra.sepreader.utils.KeyBoardUtils {
}
