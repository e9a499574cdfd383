package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnTime;

/**
 * Callback for core's API
 */

public class FnCallback {
	/**
	 * Single listener shared by the whole process, and every static method below forwards to it.
	 * While it is null, each method returns a fixed default or does nothing.
	 */
	private static ICallbackListener mListener = null;
	/**
	 * Not instantiable; every member is static.
	 */
	private FnCallback(){
		
	}
	
	public static void setmListener( ICallbackListener inListener){
		// Replaces any earlier listener outright. Passing null unregisters it, after which every
		// callback falls back to its default.
		mListener = inListener;
	}
	/**
	 * Set font mapper.
	 * @param charSet the char set index
	 * @return The font path
	 */
	public static String setFontMapper(int charSet) {
		if ( mListener != null ) {
			return mListener.setFontMapper(charSet);
		}
		
		// No listener means no font path, so callers must handle null.
		return null;
	}
	
	/**
	 * Check if pause now
	 */
	public static int isPauseNow() {
		if ( mListener != null ) {
			return mListener.isPauseNow();
		}
		
		// Defaults to 0 when no listener is registered.
		return 0;
	}
	
	/**
	 * Callback for release
	 */
	public static void Release() {
		// Void callbacks are silently dropped when no listener is registered; nothing is queued
		// for a later listener.
		if ( mListener != null ) {
			mListener.Release();
		}
	}
	
	/**
	 * invalidate
	 * @param pageIndex 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void FFI_Invalidate(int pageIndex, double left, double top, double right,
			double bottom) {
		if ( mListener != null ) {
			mListener.FFI_Invalidate(pageIndex, left, top, right, bottom);
		}
	}
	
	/**
	 * Output Selected Rect
	 * @param pageIndex
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void FFI_OutputSelectedRect(int pageIndex, double left,
			double top, double right, double bottom) {
		if ( mListener != null ) {
			mListener.FFI_OutputSelectedRect(pageIndex, left, top, right, bottom);
		}
	}

	/**
	 * Set Cursor
	 * @param nCursorType
	 */
	public static void FFI_SetCursor(int nCursorType) {
		if ( mListener != null ) {
			mListener.FFI_SetCursor(nCursorType);
		}
	}

	/**
	 * Set Timer
	 * @param uElapse
	 */
	public static int FFI_SetTimer(int uElapse) {
		if ( mListener != null ) {
			return mListener.FFI_SetTimer(uElapse);
		}
		// Reports 1 without a listener, although no timer was started here.
		return 1;
	}

	/**
	 * Kill Timer
	 * @param nTimerID
	 */
	public static void FFI_KillTimer(int nTimerID) {
		if ( mListener != null ) {
			mListener.FFI_KillTimer(nTimerID);
		}
	}

	/**
	 * GetLocalTime
	 */
	public static FnTime FFI_GetLocalTime() {
		if ( mListener != null ) {
			return mListener.FFI_GetLocalTime();
		}
		// No time object is built here; null comes back when no listener is set.
		return null;
	}

	/**
	 * OnChange
	 */
	public static void FFI_OnChange() {
		if ( mListener != null ) {
			mListener.FFI_OnChange();
		}
	}

	/**
	 * GetPage
	 * @param document
	 * @param nPageIndex
	 */
	public static int FFI_GetPage(int document, int nPageIndex) {
		if ( mListener != null ) {
			return mListener.FFI_GetPage(document, nPageIndex);
		}
		// GetPage, GetCurrentPage and GetRotation all return 1 without a listener; the value does
		// not depend on the arguments.
		return 1;
	}

	/**
	 * GetCurrentPage
	 * @param document
	 */
	public static int FFI_GetCurrentPage(int document) {
		if ( mListener != null ) {
			return mListener.FFI_GetCurrentPage(document);
		}
		return 1;
	}

	/**
	 * GetRotation
	 * @param page
	 */
	public static int FFI_GetRotation(int page) {
		if ( mListener != null ) {
			return mListener.FFI_GetRotation(page);
		}
		return 1;
	}

	/**
	 * ExecuteNamedAction
	 * @param namedAction
	 */
	public static void FFI_ExecuteNamedAction(String namedAction) {
		if ( mListener != null ) {
			mListener.FFI_ExecuteNamedAction(namedAction);
		}
	}

	/**
	 * OnSetFieldInputFocus
	 * @param field
	 * @param focusText
	 * @param nTextLen
	 */
	public static void FFI_OnSetFieldInputFocus(int field, String focusText, int nTextLen) {
		if ( mListener != null ) {
			mListener.FFI_OnSetFieldInputFocus(field, focusText, nTextLen);
		}
	}

	/**
	 * TimerFunc
	 * @param idEvent
	 */
	public static void TimerFunc(int idEvent) {
		if ( mListener != null ) {
			mListener.TimerFunc(idEvent);
		}
	}

	/**
	 * app_alert
	 * @param Msg
	 * @param Title
	 * @param Type
	 * @param Icon
	 */
	public static int app_alert(String Msg, String Title, int Type, int Icon) {
		if ( mListener != null ) {
			return mListener.app_alert(Msg, Title, Type, Icon);
		}
		// With no listener, no alert is shown and 1 comes back as the answer.
		return 1;
	}

	/**
	 * app_beep
	 * @param nType
	 */
	public static void app_beep(int nType) {
		if ( mListener != null ) {
			mListener.app_beep(nType);
		}
	}

	/**
	 * app_response
	 * @param Question
	 * @param Title
	 * @param Default
	 */
	public static int app_response(String Question, String Title, String Default) {
		if ( mListener != null ) {
			return mListener.app_response(Question, Title, Default);
		}
		// Same default of 1 as app_alert; no question is shown.
		return 1;
	}

	/**
	 * Doc_getFilePath
	 * @param filePath
	 * @param length
	 */
	public static String Doc_getFilePath(int filePath, int length) {
		if ( mListener != null ) {
			return mListener.Doc_getFilePath(filePath, length);
		}
		// Null path when no listener is set.
		return null;
	}

	/**
	 * Doc_mail
	 * @param mailData
	 * @param length
	 * @param bShow
	 * @param To
	 * @param Subject
	 * @param CC
	 * @param BCC
	 * @param Msg
	 */
	public static void Doc_mail(int mailData, int length, int bShow, String To, String Subject,
			String CC, String BCC, String Msg) {
		if ( mListener != null ) {
			mListener.Doc_mail(mailData, length, bShow, To, Subject, CC, BCC, Msg);
		}
	}

	/**
	 * Doc_print
	 * @param bUI
	 * @param nStart
	 * @param nEnd
	 * @param bSilent
	 * @param bShrinkToFit
	 * @param bPrintAsImage
	 * @param bReverse
	 * @param bAnnotations
	 */
	public static void Doc_print(int bUI, int nStart, int nEnd, int bSilent, int bShrinkToFit,
			int bPrintAsImage, int bReverse, int bAnnotations) {
		if ( mListener != null ) {
			mListener.Doc_print(bUI, nStart, nEnd, bSilent, bShrinkToFit, bPrintAsImage, bReverse, bAnnotations);
		}
	}

	/**
	 * Doc_submitForm
	 * @param formData
	 * @param length
	 * @param URL
	 */
	public static void Doc_submitForm(int formData, int length, String URL) {
		if ( mListener != null ) {
			mListener.Doc_submitForm(formData, length, URL);
		}
	}

	/**
	 * Filed_browse
	 * @param filePath
	 * @param lenth
	 */
	public static int Filed_browse(int filePath, int lenth) {
		if ( mListener != null ) {
			return mListener.Filed_browse(filePath, lenth);
		}
		// Returns 1 without a listener, although nothing was browsed.
		return 1;
	}
	
	/**
	 * Log Message
	 * @param msg
	 */
	public static void LogMsg(String msg) {
		if ( mListener != null ) {
			mListener.LogMsg(msg);
		}
	}
	
	/**
	 * drm_SendAndReceive
	 * @param bsSend
	 * @param host
	 * @param port
	 * @param object
	 * @param session
	 */
	public static String DRM_SendAndReceiver(String bsSend, String host, String port, String object, String session){
		if ( mListener != null ) {
			return mListener.DRM_SendAndReceiver(bsSend, host, port, object, session);
		}
		// The string-returning DRM callbacks give null without a listener. This covers the
		// send-and-receive reply, the account, the password and the device serial.
		return null;
	}
	
	/**
	 * DRM_GetAccount
	 */
	public static String DRM_GetAccount(){
        if ( mListener != null ) {
            return mListener.DRM_GetAccount();
        }
        return null;
	}
	
	/**
	 * DRM_GetPassword
	 */
	public static String DRM_GetPassword(){
        if ( mListener != null ) {
            return mListener.DRM_GetPassword();
        }
        return null;
	}
	
	/**
	 * DRM_GetDeviceSN
	 */
	public static String DRM_GetDeviceSN(){
        if ( mListener != null ) {
            return mListener.DRM_GetDeviceSN();
        }
        return null;
	}

	/**
	 * DRM_ErrorHandle
	 * @param errid
	 */
	public static int DRM_ErrorHandle(int errid) {
        if ( mListener != null ) {
            return mListener.DRM_ErrorHandle(errid);
        }
        // DRM_ErrorHandle and DRM_GetLimit default to 0 without a listener. Most other int
        // callbacks here default to 1, so keep the two apart when changing defaults.
        return 0;
	}

	/**
	 * DRM_GetRight
	 * @param view the view right
	 * @param print the print right
	 */
	public static void DRM_GetRight(int view, int print) {
		if ( mListener != null ) {
			 mListener.DRM_GetRight(view, print);
		}
	}
	
	/**
	 * DRM_GetLimit
	 * @param Time
	 * @param IPPart
	 * @param IPCode
	 */
	public static int DRM_GetLimit(String Time, String IPPart, String IPCode) {
		if ( mListener != null ) {
             return mListener.DRM_GetLimit(Time, IPPart, IPCode);
		}
		// Same 0 default as DRM_ErrorHandle.
		return 0;
	}
	
	/**
	 * ICallbackListener of core's API
	 */
	public interface ICallbackListener {
		
		/**
		 * outputLogMsg, for log
		 * @param data
		 */
		public int outputLogMsg(byte[] data);
		
		/**
		 * Set font mapper.
		 * @param charSet the char set index
		 * @return The font path
		 */
		public String setFontMapper(int charSet);
		
		/**
		 * Whether the core should pause now
		 */
		public int isPauseNow();
		
		/**
		 * Release
		 */
		public void Release();
		
		 /**
		 * invalidate
		 * @param pageIndex 
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 */
		public void FFI_Invalidate(int pageIndex, double left, double top, double right,
				double bottom);
		
		/**
		 * Output Selected Rect
		 * @param pageIndex
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 */
		public void FFI_OutputSelectedRect(int pageIndex, double left,
				double top, double right, double bottom);

		/**
		 * Set Cursor
		 * @param nCursorType
		 */
		public void FFI_SetCursor(int nCursorType);

		/**
		 * Set Timer
		 * @param uElapse
		 */
		public int FFI_SetTimer(int uElapse);

		/**
		 * Kill Timer
		 * @param nTimerID
		 */
		public void FFI_KillTimer(int nTimerID);

		/**
		 * GetLocalTime
		 */
		public FnTime FFI_GetLocalTime();

		/**
		 * OnChange
		 */
		public void FFI_OnChange();

		/**
		 * GetPage
		 * @param document
		 * @param nPageIndex
		 */
		public int FFI_GetPage(int document, int nPageIndex);

		/**
		 * GetCurrentPage
		 * @param document
		 */
		public int FFI_GetCurrentPage(int document);

		/**
		 * GetRotation
		 * @param page
		 */
		public int FFI_GetRotation(int page);

		/**
		 * ExecuteNamedAction
		 * @param namedAction
		 */
		public void FFI_ExecuteNamedAction(String namedAction);

		/**
		 * OnSetFieldInputFocus
		 * @param field
		 * @param focusText
		 * @param nTextLen
		 */
		public void FFI_OnSetFieldInputFocus(int field, String focusText, int nTextLen);

		/**
		 * TimerFunc
		 * @param idEvent
		 */
		public void TimerFunc(int idEvent);

		/**
		 * app_alert
		 * @param Msg
		 * @param Title
		 * @param Type
		 * @param Icon
		 */
		public int app_alert(String Msg, String Title, int Type, int Icon);

		/**
		 * app_beep
		 * @param nType
		 */
		public void app_beep(int nType);

		/**
		 * app_response
		 * @param Question
		 * @param Title
		 * @param Default
		 */
		public int app_response(String Question, String Title, String Default);

		/**
		 * Doc_getFilePath
		 * @param filePath
		 * @param length
		 */
		public String Doc_getFilePath(int filePath, int length);

		/**
		 * Doc_mail
		 * @param mailData
		 * @param length
		 * @param bShow
		 * @param To
		 * @param Subject
		 * @param CC
		 * @param BCC
		 * @param Msg
		 */
		public void Doc_mail(int mailData, int length, int bShow, String To, String Subject,
				String CC, String BCC, String Msg);

		/**
		 * Doc_print
		 * @param bUI
		 * @param nStart
		 * @param nEnd
		 * @param bSilent
		 * @param bShrinkToFit
		 * @param bPrintAsImage
		 * @param bReverse
		 * @param bAnnotations
		 */
		public void Doc_print(int bUI, int nStart, int nEnd, int bSilent,
				int bShrinkToFit, int bPrintAsImage, int bReverse, int bAnnotations);

		/**
		 * Doc_submitForm
		 * @param formData
		 * @param length
		 * @param URL
		 */
		public void Doc_submitForm(int formData, int length, String URL);

		/**
		 * Filed_browse
		 * @param filePath
		 * @param lenth
		 */
		public int Filed_browse(int filePath, int lenth);
		
		/**
		 * Log Message
		 * @param msg
		 */
		public void LogMsg(String msg);
		
		/**
		 * drm_SendAndReceive
		 * @param bsSend
		 * @param host
		 * @param port
		 * @param object
		 * @param session
		 */
		public String DRM_SendAndReceiver(String bsSend, String host, String port, String object, String session);
		
		/**
		 * GetAccount
		 */
		public String DRM_GetAccount();
		
		/**
		 * DRM_GetPassword
		 */
		public String DRM_GetPassword();
		
		/**
		 * DRM_GetDeviceSN
		 */
		public String DRM_GetDeviceSN();
		
		/**
		 * DRM_ErrorHandle
		 * @param errid
		 */
		public int DRM_ErrorHandle(int errid);
		
		/**
		 * DRM_GetRight
		 * @param view the view right
		 * @param print the print right
		 */
		public void DRM_GetRight(int view, int print);
		
		/**
		 * DRM_GetLimit
		 * @param Time
		 * @param IPPart
		 * @param IPCode
		 */
		public int DRM_GetLimit(String Time, String IPPart, String IPCode);

	}
	
	

}
