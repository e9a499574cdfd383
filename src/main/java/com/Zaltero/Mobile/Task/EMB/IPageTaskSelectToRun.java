/*
 * Lets an owner decide, by page index, whether a page task runs.
 */
package com.Zaltero.Mobile.Task.EMB;

public interface IPageTaskSelectToRun {
	public int selectedToExecute(int page_index);
}
