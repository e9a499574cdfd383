package com.Zaltero.Mobile.Component.Core;

import android.graphics.Bitmap;

/**
 * interface of the document observer,such as load status
 * 
 */
public interface IDocObserver {
	/**
	 * show the load ProgressBar for tips
	 */
	public static final int Load_Flag_Tip = 0x0;
	/**
	 * block the canvas until all load task finished
	 */
	public static final int Load_Flag_Block = 0x1;

	/**
	 * loading password if the document is encrypted
	 * 
	 * @return the password for the document
	 */
	public String getPassWord();

	/**
	 * change the current document in page index
	 * 
	 * @param page_idx
	 *            current page index
	 */
	public void onChangePageIndex(int page_idx);

	/**
	 * notify the current page specific index loading successfully
	 * 
	 * @param pageidx
	 *            page index
	 */
	public void pageLoadSuccess(int pageidx);

	/**
	 * notify the error occur in loading process
	 * 
	 * @param page_index
	 *            page index
	 * @param errorcode
	 *            error code
	 */
	public void onErrorOccur(int page_index, int errorcode);

	/**
	 * notify the document loading successfully
	 */
	public void DocLoadSuccess();

	/**
	 * background loading in the load task queue
	 * 
	 * @param current_task_count
	 *            current load task count which loads successfully
	 * @param whole_task_count
	 *            total task to load in the load task queue
	 */
	public void backgroundLoading(int current_task_count, int whole_task_count);

	/**
	 * get view width
	 * 
	 * @return width
	 */
	public int getWindowWidth();

	/**
	 * get view height
	 * 
	 * @return height
	 */
	public int getWindowHeight();

	/**
	 * get user name
	 * 
	 * @return user name
	 */
	public String getUserName();

	/**
	 * DRM hooks. This one hands a string to the library. The two below receive int codes and
	 * return nothing, so any response has to happen inside the implementation.
	 */
	public String DRM_GetDeviceSN();

	/**
	 * right_id and right_type arrive as raw ints. No constants for them are declared in this
	 * interface.
	 */
	public void DRM_GetRight(int right_id, int right_type);

	/**
	 * Being void, this cannot tell the caller whether the error was handled.
	 */
	public void DRM_ErrorHandle(int error);

	/**
	 * background
	 * 
	 * @return bitmap
	 */
	public Bitmap getStdBackground();
}
