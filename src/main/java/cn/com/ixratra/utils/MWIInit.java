/*
 * The contract for classes that prepare their data and their controls in two separate steps.
 */
package cn.com.ixratra.utils;

public interface MWIInit {
	void initDatas();
	void initControls();
}
