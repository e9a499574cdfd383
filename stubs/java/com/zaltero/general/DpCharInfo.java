/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): one character of a laid-out
 * page, filled by DpNative.getCharInfo.
 */
package com.zaltero.general;

public class DpCharInfo {
    public int unicode;
}
