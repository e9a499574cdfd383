/*
 * Holds one pie slice as plain public fields that callers fill directly.
 */
package cn.com.ixratra.ui;

/**
 * 饼图数据项：颜色和所占比例（0~1）
 */
public class MWPieViewDataItem {
	public int color;
	public float percent;
}
