package com.Zaltero.Mobile.Component.View;

import android.graphics.Bitmap;
import android.view.KeyEvent;

/**
 * Callbacks from FaViewAnnot. DocLoadSuccess, the DRM methods, getPassWord, getUserName and the
 * window-size getters are called without a null check, so the listener must be set before a
 * document is started. pwdGetDefTextRes is used as a string resource id for the input hint, and 0
 * keeps the previous hint. pwdAllowShowPWD returning false suppresses the password dialog.
 * isAllocLink returning true starts link rendering for each page.
 */
public interface FaViewListener {
	/**
	 * To get the background bitmap of the reflow view
	 * @return Bitmap
	 */
	public Bitmap getRefBackground();
	/**
	 * To get the background bitmap of the standard view
	 * @return Bitmap
	 */
	public Bitmap getStdBackground();
	
	/**
	 * return the page index of the bookmark.
	 * @return int 
	 */
	public int getBKPageIdx();
	/**
	 * return the index of section in the current page.
	 * @return int
	 */
	public int getBKSectionIdx();

	/**
	 * return the font size of bookmark.
	 * @return float
	 */
	public float getBKFontsize();
	
	/**
	 * return the title text of the pwd dialog. 
	 * @return
	 */
	public String pwdGetTitle();
	/**
	 * return the content's text of pwd dialog.
	 * @return
	 */
	public String pwdGetContent();
	/**
	 * return the text of positive button. 
	 * @return
	 */
	public String pwdGetPositive();
	/**
	 * return the text of the negative button.
	 * @return
	 */
	public String pwdGetNegative();
	/**
	 * return the default text of the pwd dialog.
	 * @return 0 if no default text.
	 */
	public int pwdGetDefTextRes();
	/**
	 * The callback used to denote if the pwd dialog if allowed to pop up.
	 * @return
	 */
	public boolean pwdAllowShowPWD();
	/**
	 * called when user click the positive button.
	 */
	public void pwdOnClickPositive();
	/**
	 * called when the user click the negative button.
	 */
	public void pwdOnClickNegative(); 
	/**
	 * called when the user cancel the dialog.
	 * @param keyCode
	 * @param event
	 */
	public void pwdOnCancel(int keyCode,KeyEvent event);
	/**
	 * to get the password text.
	 * @return
	 */
	public String getPassWord();
	
	/**
	 * to get the user name
	 * @return
	 */
	public String getUserName();
	
	/**
	 * the callback to notify the active that this view will finish the action.
	 */
	public void readyToFinish();
	
	/**
	 * tell the active that the content's color are changed.
	 */
	public void setColorChanged();
	
	/**
	 * to notify the error is occurred.
	 * @param code
	 */
	public void occurError(int code);
	
	/**
	 * to notify the page has been changed.
	 * @param page
	 */
	public void onPageChange(int page);
	
	/**
	 * to notify the doc is loaded successful.
	 */
	public void docLoadSuccess(); 
	
	/**
	 * Forwarded unchanged from the document observer, as is DRM_ErrorHandle.
	 */
	public void DRM_GetRight(int right,int type);
	
	public void DRM_ErrorHandle(int errorCode);
	
	/**
	 * To get the current device sn
	 * @return String
	 */
	public String DRM_GetDeviceSN();
	
	/**
	 * To get the current window width
	 * @return int
	 */
	public int getWindowWidth();
	
	/**
	 * To get the current window height
	 * @return int
	 */
	public int getWindowHeight();
	
	/**
	 * is alloc a link render object
	 * @return
	 */
	public boolean isAllocLink();
}
