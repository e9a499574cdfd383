/*
 * Wraps a native text engine in a stateful object that holds handles to a loaded text page, an
 * active search, a web-link list and a font. FeTextLoadPage must come first. It yields the
 * text-page handle that the search, character, font and link calls need. FeTextFindStart and
 * FeLinkLoadWebLinks in turn yield the handles that the Find, GetSch and Link calls read. When
 * isVersionAllow is false, the object keeps only the EMBPage. Search, character-count and
 * rectangle calls then go through its page address, and most other calls return their failure
 * value.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnMatrixF;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnReceiverdouble;
import com.Zaltero.Mobile.Native.Bean.FnReceiverlong;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

import java.io.UnsupportedEncodingException;

public class EMBText extends AbsEMB {

	/**
	 * Page recorded by FeTextLoadPage in the restricted mode. Its page address takes the place of
	 * the text-page and search handles there, and FeTextFindClose clears it.
	 */
	private EMBPage mPage;
	private FnText  mTxt = FnText.getInstance();
	/**
	 * Zero means no text page is loaded. A successful FeTextLoadPage sets it and a successful
	 * FeTextCloseTextPage clears it.
	 */
	private int mTPageAddress;//TextPage Object address
	/**
	 * Set by FeTextFindStart, which also resets it to zero when it fails. It is cleared when
	 * FeTextFindClose succeeds, and every full-mode Find and GetSch call checks it first.
	 */
	private int mTDAddress;//TextDocument Object address
	/**
	 * Every FeLink call reads this handle; FeLinkLoadWebLinks writes it.
	 */
	private int mLkAddress;//LinkPage Object address
	/**
	 * Handle from the last successful FeTextGetFont, read by the ascent, descent and name getters.
	 * A failing FeTextGetFont leaves the earlier handle in place.
	 */
	private int mFontAddress;
	
	/**
	 * Distinct bit values, passed through as the flag argument of FeTextFindStart.
	 */
	public static final int FPDF_TFLAG_MATCHCASE 	   = 1;		//match case
	public static final int FPDF_TFLAG_MATCHWHOLEWORD  = 2;		//match the whole word
	public static final int FPDF_TFLAG_MATCHCUTIVE 	   = 4;		//consecutively
	
	public static final int FPDF_QUICK_CASE = 0x00; //case
	public static final int FPDF_QUICK_NONCASE = 0x01; //no case
	
	/**
	 * False only when EMB_MODEL is 1, the restricted mode in which FeTextLoadPage creates no
	 * native text-page handle.
	 */
	private boolean isVersionAllow()
	{
		if(EMB_MODEL == 1)
			return false;
		else
			return true;
	}
	
	/**
	 * Searches one page by its document address and page index and uses none of this object's
	 * handles, so it needs no FeTextLoadPage first. Returns -1 for a null page, a zero document
	 * address or a null pattern; otherwise it returns the native result.
	 */
	public int FeTextQuickSearch(EMBPage page, String pattern, int option)
	{
		int result = -1;
		if(page == null || page.getmDocAddress() == 0){
			e("FeTextQuickSearch", "param page is bad value");
			return result;
		}
		if(pattern == null){
			e("FeTextQuickSearch", "param pattern == null");
			return result;
		}
		result = mTxt.FnTextQuickSearch(page.getmDocAddress(), page.getmPageIdx(), pattern, option);
		return result;
	}
	
	/********************* Native TextPage Object Functions ************************/
	/********************************************************************************
	 * @return error code, 0 as success, else fail
	 ********************************************************************************/
	
	public int FeTextLoadPage(EMBPage page)
	{
		// Returns -1 for a null page or a zero page address. In the restricted mode it only
		// records the page and reports 0. After a native failure or a zero receiver, the earlier
		// mTPageAddress is kept.
		int err = 0;
		if(page == null || page.getmPageAddress() == 0){
			e("FeTextLoadPage", "page is bad value");
			return -1;
		}
		if(!isVersionAllow()){
			mPage = page;
			return err;
		}
		FnReceiver r = new FnReceiver();
	    err = mTxt.FnTextLoadPage(page.getmPageAddress(), r);
	    if(err == 0 && r.mReceiver != 0){
	    	mTPageAddress = r.mReceiver;
	    }  else {
	    	eLog("FeTextLoadPage", err);
	    }
	        
	    return err;
	}
	
	/**
	 * The restricted mode has no text page to release, so it reports success. Otherwise the handle
	 * is zeroed only when the native close returns 0, which leaves a failed close open to another
	 * attempt.
	 */
	public int FeTextCloseTextPage()
	{
		int err = 0;
		if(!isVersionAllow()){
			return err;
		}
		if(mTPageAddress == 0){
			e("FeTextCloseTextPage", "mTPageAddress == 0");
			return -1;
		}
		
		err = mTxt.FnTextCloseTextPage(mTPageAddress);
		if(err != 0)
			eLog("FeTextCloseTextPage", err);
		else
			mTPageAddress = 0;

		return err;
	}
	
	/********************* Native TextDocument Object Functions ************************/
	public int FeTextFindStart(String pattern , int flag ,int startPage )
	{
		// Full mode needs mTPageAddress and creates the search handle. Restricted mode searches
		// mPage directly with a null receiver, since no separate handle is kept. A failure zeroes
		// mTDAddress, so later Find calls fail instead of resuming an old search.
		int err = -1;
		if(pattern == null){
			e("FeTextFindStart", "param pattern == null");
			return err;
		}
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextFindStart", "mPage is bad value");
				return err;
			}
			err = mTxt.FnTextFindStart(mPage.getmPageAddress(), pattern, flag, startPage, null);
			if(err != 0){
				eLog("FeTextFindStart", err);
			}
			return err;
		}
		
		if(mTPageAddress == 0){
			e("FeTextFindStart", "mTPageAddress == 0");
			return err;
		}
		FnReceiver r = new FnReceiver();
		err = mTxt.FnTextFindStart(mTPageAddress, pattern, flag, startPage, r);
	    if(err == 0 && r.mReceiver != 0){
	    	mTDAddress = r.mReceiver;
	    } else {
	    	eLog("FeTextFindStart", err);
	    	mTDAddress = 0;
	    }
	    
	    return err;
	}
	
	/**
	 * True only when the native result is 0. Positive results are logged as errors, and negative
	 * ones return false without a log.
	 */
	public boolean FeTextFindPrev()
	{
		boolean result = false;
		int err = 0;
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextFindStart", "mPage is bad value");
				return result;
			}
			err = mTxt.FnTextFindPrev(mPage.getmPageAddress());
		} else {
			if(mTDAddress == 0){
				e("FeTextFindPrev", "mTDAddress == 0");
				return result;
			}
			err = mTxt.FnTextFindPrev(mTDAddress);
		}
		
		if(err > 0)
			eLog("FeTextFindPrev", err);
		
		if(err == 0)
			result = true;
		
		return result;
	}
	
	/**
	 * Same result rules as FeTextFindPrev, stepping the other way: true only for a native result
	 * of 0, with positive results logged.
	 */
	public boolean FeTextFindNext()
	{
		boolean result = false;
		int err = 0;
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextFindNext", "mPage is bad value");
				return result;
			}
			err = mTxt.FnTextFindNext(mPage.getmPageAddress());
		} else {
			if(mTDAddress == 0){
				e("FnTextFindNext", "mTDAddress == 0");
				return result;
			}
		    err = mTxt.FnTextFindNext(mTDAddress);
		}
		if(err > 0)
			eLog("FeTextFindNext", err);
		
		if(err == 0)
			result = true;
		return result;
	}
	
	/**
	 * Restricted mode just forgets mPage, after which restricted search calls fail until
	 * FeTextLoadPage records a page again. In full mode mTDAddress is zeroed only on success.
	 */
	public int FeTextFindClose()
	{
		int err = 0;
		
		if(!isVersionAllow()){
			mPage = null;
			return err;
		}
		
		if(mTDAddress == 0){
			e("FeTextFindClose", "mTDAddress == 0");
			return -1;
		}
		
		err = mTxt.FnTextFindClose(mTDAddress);
		
		if(err == 0)
			mTDAddress = 0;
		else{
			eLog("FeTextFindClose", err);
		}
		
		return err;
	}
	
	
	/**
	 * Returns -1 when no page or search handle is available, else the native index unchanged.
	 */
	public int FeTextGetSchResultIndex()
	{
		int idx = -1;
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextGetSchResultIndex", "mPage is bad value");
				return idx;
			}
			
			idx = mTxt.FnTextGetSchResultIndex(mPage.getmPageAddress());
		}else{
			if(mTDAddress == 0){
				e("FeTextGetSchResultIndex", "mTPageAddress == 0");
				return idx;
			}
			idx = mTxt.FnTextGetSchResultIndex(mTDAddress);
		}
		return idx;
	}
	
	/**
	 * Restricted mode reports 0 matches while a missing search handle reports -1, so callers can
	 * tell the two apart.
	 */
	public int FeTextGetSchCount()
	{
		int count = 0;
		if(!isVersionAllow()){
			return count;
		}
		if(mTDAddress == 0){
			e("FeTextGetSchCount", "mTPageAddress == 0");
			return -1;
		}
		count = mTxt.FnTextGetSchCount(mTDAddress);
		return count;
	}
	
	/********************* Native TextPage Object Functions ************************/
	
	public int FeTextCountChars()
	{
		// The count comes from mPage in the restricted mode and from the text-page handle
		// otherwise. -1 means neither was available.
		int count = -1;
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextCountChars", "mPage is bad value");
				return count;
			}
			count = mTxt.FnTextCountChars(mPage.getmPageAddress());
		} else {
			if(mTPageAddress == 0){
				e("FeTextCountChars", "mTPageAddress == 0");
				return count;
			}
			count = mTxt.FnTextCountChars(mTPageAddress);
		}
		
		return count;
	}
	
	public String FeTextGetUnicode(int idx)
	{
		int err = 0;
		String temp = null;
		if(!isVersionAllow()){
			return temp;
		}
		if(mTPageAddress == 0){
			e("FeTextGetUnicode", "mTPageAddress == 0");
			return temp;
		}
		// Only the low 16 bits of the receiver are used, written little-endian and decoded as
		// UTF-16LE, so the result is one UTF-16 code unit. For example, 0x41 gives bytes {0x41,
		// 0x00} and the string "A".
		FnReceiverlong r = new FnReceiverlong();
		err = mTxt.FnTextGetUnicode(mTPageAddress, idx, r);
		if(err == 0){
			try {
				temp = new String(new byte[]{(byte) r.mReceiver, (byte) (r.mReceiver >> 8)}, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-16LE, so this branch is not expected to
				// run.
				e.printStackTrace();
			}
		}
		
		return temp;
	}
	
	public boolean FeTextIsGenerated(int idx)
	{
		// False covers restricted mode, a missing page handle and a character that is not
		// generated alike.
		boolean isGenerated = false;
		if(!isVersionAllow()){
			return isGenerated;
		}
		if(mTPageAddress == 0){
			e("FeTextIsGenerated", "mTPageAddress == 0");
			return isGenerated;
		}
		isGenerated = mTxt.FnTextIsGenerated(mTPageAddress, idx);
		return isGenerated;
	}
	
	public FnPoint FeTextGetOrigin(int idx)
	{
		FnPoint origin = null;
		if(!isVersionAllow()){
			return origin;
		}
		if(mTPageAddress == 0){
			e("FeTextGetOrigin", "mTPageAddress == 0");
			return origin;
		}
		// Allocated before the call so the native side can fill it. On a nonzero error it is
		// dropped and null is returned.
		origin = new FnPoint();
		int err = mTxt.FnTextGetOrigin(mTPageAddress, idx, origin);
		if(err != 0){
			eLog("FeTextGetCharBox", err);
			origin = null;
		}
		return origin;
	}
	
	
	public FnMatrixF FeTextGetMatrix(int idx)
	{
		FnMatrixF matrix = null;
		if(!isVersionAllow()){
			return matrix;
		}
		if(mTPageAddress == 0){
			e("FeTextGetMatrix", "mTPageAddress == 0");
			return matrix;
		}
		matrix = new FnMatrixF();
	    int err = mTxt.FnTextGetMatrix(mTPageAddress, idx, matrix);
	    
	    if(err != 0){
	    	eLog("FeTextGetMatrix", err);
	    	matrix = null;
	    }
		
		return matrix;
	}
	
	/**
	 * In restricted mode the native count runs on mPage with start and count both 0, whatever the
	 * caller passed. In full mode the arguments go through.
	 */
	public int FeTextCountRects(int start, int count)
	{
		int result = -1;
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextCountRects", "mPage is bad value");
				return result;
			}
			result  = mTxt.FnTextCountRects(mPage.getmPageAddress(), 0, 0);
		} else {
			if(mTPageAddress == 0){
				e("FeTextCountRects", "mTPageAddress == 0");
				return result;
			}
			result  = mTxt.FnTextCountRects(mTPageAddress, start, count);
		}
		
		return result;
	}
	
	public FnRect FeTextGetRect(int rect_index)
	{
		// Both modes fill a float rectangle, which the inherited FnRectF2FnRect turns into the
		// returned FnRect. Null comes back on any native error or missing handle.
		FnRect rc = null;
		int err = 0;
		FnRectF tempRc = new FnRectF();
		
		if(!isVersionAllow()){
			if(mPage == null || mPage.getmPageAddress() == 0){
				e("FeTextGetRect", "mPage is bad value");
				return rc;
			}
			err = mTxt.FnTextGetRect(mPage.getmPageAddress(), rect_index, 
										tempRc);
	        if(err != 0){
	        	eLog("FnTextCountRects", err);
	        } else {
	        	rc = FnRectF2FnRect(tempRc);
	        }
		} else {
			if(mTPageAddress == 0){
				e("FeTextGetRect", "mTPageAddress == 0");
				return rc;
			}
	        err = mTxt.FnTextGetRect(mTPageAddress, rect_index, 
										tempRc);
	        if(err != 0){
	        	eLog("FnTextCountRects", err);
	        } else {
	        	rc = FnRectF2FnRect(tempRc);
	        }
		}
		return rc;
	}
	
	
	/**
	 * Unlike FeTextGetRect, restricted mode returns a new, unfilled FnRectF instead of null. A
	 * missing handle or a native error returns null.
	 */
	public FnRectF FeTextGetRectF(int rect_index)
	{
		FnRectF rc = new FnRectF();
		int err = 0;
		
		if(!isVersionAllow()){
			return rc;
		}
		
		if(mTPageAddress == 0){
			e("FeTextGetRect", "mTPageAddress == 0");
			return null;
		}
		
		err = mTxt.FnTextGetRect(mTPageAddress, rect_index, rc);
		if(err != 0){
			eLog("FnTextCountRects", err);
			rc = null;
		}
			
		return rc;
	}
	
	/**
	 * Rejects negative indexes before the native call. On success the font handle goes to
	 * mFontAddress, so this must run before the ascent, descent and name getters, which describe
	 * the font of the last character queried here.
	 */
	public int FeTextGetFont(int idx)
	{
		int err = -1;
		if(!isVersionAllow()){
			return err;
		}
		if(mTPageAddress == 0 || idx < 0){
			e("FeTextGetFont", "mTPageAddress == 0 or idx < 0");
			return err;
		}
		FnReceiver r = new FnReceiver();
		err = mTxt.FnTextGetFont(mTPageAddress, idx, r);
		if(err == 0 && r.mReceiver != 0){
			mFontAddress = r.mReceiver;
		} else {
			eLog("FeTextGetFont", err);
		}
		return err;
	}
	
	public double FeTextGetFontSize(int idx)
	{
		// -1 stands for restricted mode, a missing handle, a negative index or a native error,
		// with no way to tell them apart.
		double result = -1;
		if(!isVersionAllow()){
			return result;
		}
		if(mTPageAddress == 0 || idx < 0){
			e("FeTextGetFontSize", "mTPageAddress == 0 or idx < 0");
			return result;
		}
		FnReceiverdouble r = new FnReceiverdouble();
		int err = mTxt.FnTextGetFontSize(mTPageAddress, idx, r);
		if(err == 0){
			result = r.mReceiver;
		}
		return result;
	}
	
	public int FeTextGetFontAscent()
	{
		int result = -1;
		if(!isVersionAllow()){
			return result;
		}
		if(mFontAddress == 0){
			e("FeTextGetFontAscent", "mFontAddress == 0");
			return result;
		}
		
		result = mTxt.FnTextGetFontAscent(mFontAddress);
		return result;
	}
	
	public int FeTextGetFontDescent()
	{
		int result = -1;
		if(!isVersionAllow()){
			return result;
		}
		if(mFontAddress == 0){
			e("FeTextGetFontDescent", "mFontAddress == 0");
			return result;
		}
		result = mTxt.FnTextGetFontDescent(mFontAddress);
		return result;
	}
	
	public String FeTextGetFontName()
	{
		String result = null;
		if(!isVersionAllow()){
			return result;
		}
		if(mFontAddress == 0){
			e("FeTextGetFontName", "mFontAddress == 0");
			return result;
		}
		result = mTxt.FnTextGetFontName(mFontAddress);
		return result;
	}
	
	public String FeTextGetText(int nStart, int nCount)
	{
		String result = null;
		if(!isVersionAllow()){
			return result;
		}
		
		if(mTPageAddress == 0){
			e("FeTextGetText", "mTPageAddress == 0");
			return result;
		}
		result = mTxt.FnTextGetText(mTPageAddress, nStart, nCount);
		
		return result;
	}
	
	public String FeTextGetBoundedText(FnRect rect)
	{
		// Returns null in restricted mode, without a text-page handle, or for a null rect.
		String result = null;
		if(!isVersionAllow()){
			return result;
		}
		
		if(mTPageAddress == 0){
			e("FeTextGetBoundedText", "mTPageAddress == 0");
			return result;
		}
		if(rect == null){
			e("FeTextGetBoundedText", "rect is null");
			return result;
		}
		result = mTxt.FnTextGetBoundedText(mTPageAddress, rect);
		
		return result;
	}
	
	/**
	 * Negative native results are logged and still returned, so callers must check for values
	 * below zero.
	 */
	public int FeTextCountBoundedSegments(FnRect rect)
	{
		int result = -1;
		if(!isVersionAllow()){
			return result;
		}
		if(mTPageAddress == 0){
			e("FeTextCountBoundedSegments", "mTPageAddress == 0");
			return result;
		}
		result = mTxt.FnTextCountBoundedSegments(mTPageAddress, rect);
		if(result < 0){
			e("FeTextCountBoundedSegments", "result is bad");
		}
		return result;
	}
	
	/**
	 * The caller supplies the left and right receivers, which the native call fills for segment
	 * nIndex. The return value is passed through, and negative values are logged.
	 */
	public int FeTextGetBoundedSegment(int nIndex, FnReceiver left, FnReceiver right)
	{
		int result = -1;
		if(!isVersionAllow()){
			return result;
		}
		if(mTPageAddress == 0){
			e("FeTextCountBoundedSegments", "mTPageAddress == 0");
			return result;
		}
		
		result = mTxt.FnTextGetBoundedSegment(mTPageAddress, nIndex, left, right);
		if(result < 0){
			e("FeTextCountBoundedSegments", "result is bad");
		}
		
		return result;
	}
	
	public FnRect FeTextGetCharBox(int idx)
	{
		FnRect result = null;
		if(!isVersionAllow()){
			return result;
		}
		if(mTPageAddress == 0){
			e("FeTextGetCharBox", "mTPageAddress == 0");
			return result;
		}
		result = new FnRect();
		int err = mTxt.FnTextGetCharBox(mTPageAddress, idx, result);
		if(err != 0){
			eLog("FeTextGetCharBox", err);
			result = null;
		}
		return result;
	}
	
	/**
	 * Finds the character near (x, y) within the given tolerances. A nonzero error or a receiver
	 * of -3 or -1 all become -1, so callers see a single not-found value.
	 */
	public int FeTextGetCharIndexAtPos(double x, double y, double xTol,
            double yTol)
	{
		int idx = -1;
		if(!isVersionAllow()){
			return idx;
		}
		if(mTPageAddress == 0){
			e("FeTextGetCharIndexAtPos", "mTPageAddress == 0");
			return idx;
		}
		FnReceiver r = new FnReceiver();
		int err = mTxt.FnTextGetCharIndexAtPos(mTPageAddress, x, y, xTol, yTol, r);
		if(err != 0 || r.mReceiver == -3 || r.mReceiver == -1){
			idx = -1;
		}else{
			idx = r.mReceiver;
		}
		return idx;
	}
	
	public int FeTextGetCharIndexByDirection(int start, int move)
	{
		int idx = -1;
		if(!isVersionAllow()){
			return idx;
		}
		
		if(mTPageAddress == 0){
			e("FeTextGetCharIndexByDirection", "mTPageAddress == 0");
			return idx;
		}
		
		// The receiver is filled but never read; the result is whatever the native call returns.
		FnReceiver r = new FnReceiver();
		idx = mTxt.FnTextGetCharIndexByDirection(mTPageAddress, start, move, r);
		
		return idx;
	}
	
	/**
	 * Needs a loaded text page, since the link list is built from mTPageAddress.
	 */
	public int FeLinkLoadWebLinks()
	{
		int err = -1;
		
		if(!isVersionAllow()){
			return err;
		}
		
		if(mTPageAddress == 0){
			e("FeLinkLoadWebLinks", "mTPageAddress == 0");
			return err;
		}
		
		FnReceiver r = new FnReceiver();
		err = mTxt.FnLinkLoadWebLinks(mTPageAddress, r);
		
		if(err != 0 || r.mReceiver == 0){
			eLog("FeLinkLoadWebLinks", err);
		}
		
		// Takes the receiver value whatever the error code. The link calls below only check that
		// it is nonzero.
		mLkAddress = r.mReceiver;
		
		return err;
	}
	
	public int FeLinkCloseWebLinks()
	{
		int err = -1;
		
		if(!isVersionAllow()){
			return err;
		}
		
		if(mLkAddress == 0){
			e("FeLinkCloseWebLinks", "mLkAddress == 0");
			return err;
		}
		
		// mLkAddress is cleared only after a successful close.
		err = mTxt.FnLinkCloseWebLinks(mLkAddress);
		if(err != 0){
			eLog("FeLinkCloseWebLinks", err);
		} else {
			mLkAddress = 0;
		}
		
		return err;
	}
	
	public int FeLinkCountWebLinks()
	{
		int count = -1;
		
		if(!isVersionAllow()){
			return count;
		}
		
		if(mLkAddress == 0){
			e("FeLinkCountWebLinks", "mLkAddress == 0");
			return count;
		}
		
		count = mTxt.FnLinkCountWebLinks(mLkAddress);
		
		if(count < 0){
			eLog("FeLinkCountWebLinks", count);
		}
		
		return count;
	}
	
	public int FeLinkCountRects(int link_index)
	{
		int count = -1;
		
		if(!isVersionAllow()){
			return count;
		}
		
		if(mLkAddress == 0){
			e("FeLinkCountRects", "mLkAddress == 0");
			return count;
		}
		
		count = mTxt.FnLinkCountRects(mLkAddress, link_index);
		
		if(count < 0){
			eLog("FeLinkCountRects", count);
		}
		
		return count;
	}
	
	/**
	 * A null or empty URL is logged but still returned as it is.
	 */
	public String FeLinkGetDest(int link_index)
	{
		String url = null;
		
		if(!isVersionAllow()){
			return url;
		}
		
		if(mLkAddress == 0){
			e("FeLinkGetDest", "mLkAddress == 0");
			return url;
		}
		
		url = mTxt.FnLinkGetDest(mLkAddress, link_index);
		
		if(url == null || "".equals(url)){
			e("FeLinkGetDest", "URL is null");
		}
		
		return url;
	}
	
	public FnPointF[] FeLinkGetRect(int link_index, int rect_index)
	{
		// A four-element array is allocated for the native call to fill. On a nonzero error it is
		// dropped and null is returned.
		FnPointF[] rect = null;
		if(!isVersionAllow()){
			return rect;
		}
		
		if(mLkAddress == 0){
			e("FeLinkGetDest", "mLkAddress == 0");
			return rect;
		}
		
		rect = new FnPointF[4];
		int err = mTxt.FnLinkGetRect(mLkAddress, link_index, rect_index, rect);
		
		if(err != 0){
			e("FeLinkGetDest", "URL is null");
			rect = null;
		}
		
		return rect;
	}
}
