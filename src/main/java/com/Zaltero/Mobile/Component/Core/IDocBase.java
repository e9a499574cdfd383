package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBLib;
import com.Zaltero.Mobile.Task.EMBHelperParameter;

/**
 * interface of the base document structure
 * 
 */
public interface IDocBase {
	/**
	 * get shared library
	 * 
	 * @return shared library
	 */
	public EMBLib getLib();

	/**
	 * get shared document
	 * 
	 * @return shared document
	 */
	public EMBDoc getDoc();

	/**
	 * draw the view which does not load at last in the loading process
	 * 
	 * @param parameter
	 *            information about the view
	 */
	public void viewPartNotRender(EMBHelperParameter parameter);
}
