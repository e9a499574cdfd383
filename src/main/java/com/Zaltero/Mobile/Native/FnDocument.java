/*
 * Declares the JNI entry points for documents: loading, reloading and saving, metadata and
 * permissions, page loading and parsing, bookmark walking and reading action data. Documents,
 * pages, bookmarks and actions are all plain int ids, so an id from one call is the argument to
 * the next. Several calls come as start and continue pairs (FnDocLoad and FnDocContinueLoad,
 * FnDocReloadDocument and FnContinueReloadDocument, FnDocSaveAsMem and FnContinueSaveDocumentAs,
 * FnPageStartParse and FnPageContinueParse), each continue half taking the id used by its start
 * half. The private constructor makes getInstance the only way to get an instance.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnReceiverfloat;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * class for all document api
 */
public class FnDocument {
	
	/**
	 * Destination kind codes 0 to 3; FPDF_ACTION_LAUNCH carries the same numbering on to 4.
	 */
	public static final int FPDF_DEST_NONE = 0;
	public static final int FPDF_DEST_PAGE = 1;
	public static final int FPDF_DEST_DOC = 2;
	public static final int FPDF_DEST_URL = 3;
	
	public static final int FPDF_ACTION_LAUNCH = 4;
	
	/**
	 * The save option values 1 and 2 are separate bits, so both fit in one int as 3.
	 */
	public static final int FPDF_SAVEAS_INCREMENTAL = 1;
	public static final int FPDF_SAVEAS_NOORIGINAL = 2;
	
	/**
	 * Each permission is a single bit, tested against the long from FnDocGetPermissions with a
	 * mask; for example (perms & 0x4) != 0 checks printing.
	 */
	public static final int FPDF_PERMISSION_PRINT = 0x4;
	public static final int FPDF_PERMISSION_MODIFY = 0x8;
	public static final int FPDF_PERMISSION_EXTRACT = 0x10;
	public static final int FPDF_PERMISSION_ANNOTFORM = 0x20;
	public static final int FPDF_PERMISSION_FILLFORM = 0x100;
	public static final int FPDF_PERMISSION_EXTRACTACCESS = 0x200;
	public static final int FPDF_PERMISSION_ASSEMBLE = 0x400;
	public static final int FPDF_PERMISSION_PRINT_HIGH = 0x800;
	
	/**
	 * Data type codes 0 to 2.
	 */
	public static final int FPDF_DATE_TYPE_PAGEINDEX = 0;
	public static final int FPDF_DATE_TYPE_URL = 1;
	public static final int FPDF_DATE_TYPE_DOCNAME = 2;
	
	private static FnDocument mDoc = null;

	private FnDocument() {

	}

	/**
	 * Synchronized lazy creation: the first call builds the instance and every later call returns
	 * it.
	 */
	public static synchronized FnDocument getInstance() {
		if (mDoc == null) {
			mDoc = new FnDocument();
		}

		return mDoc;
	}

	// Document
	public native int FnDocLoad(String pathpwd, String password, String Index,
			FnReceiver docID, boolean needCache);

	public native void FnDocFreeCaches();

	public native int FnDocClose(int docID);

	public native int FnDocContinueLoad(int docID, boolean needCacheh);

	public native int FnDocGetPageCount(int docID);

	/**
	 * The permission mask comes back as a long, and the int bit constants widen to long when
	 * masked against it.
	 */
	public native long FnDocGetPermissions(int docID);

	public native void FnDocSetFileBufferSize(int size);

	public native String FnDocGetMetaText(int docID, String key);

	public native int FnIsZalteroDRM(int docID, String password);

	public native int FnIsZalteroWrapper(int docID);

	public native int FnDocReloadDocument(int docID, String path, String pwd,
			boolean loadLinerized);

	public native int FnContinueReloadDocument(int docID, boolean needCached);

	public native int FnDocAddModifyMark(int docID, int page, int len, int width,
			int height, String Key);

	public native int FnDocSaveAsMem(int docID, String path, int opType,
			boolean needForce);

	public native int FnContinueSaveDocumentAs(int docID, boolean needCached);

	// Page
	public native int FnGetPageMode(int docID);

	public native String FnPageGetPageLabel(int docID, int docIndex);

	public native int FnPageClose(int page);

	public native int FnPagePageLabelToNum(int page, int sql, String label);

	public native int FnPageStartParse(int page, boolean render, boolean isEx);

	public native int FnPageLoad(int docID, int pageIndex, FnReceiver pageID);

	public native int FnPageGetParseProgress(int pageID);

	public native int FnPageContinueParse(int pageID, boolean needCached);

	public native int FnPageEstimatePageComplexity(int pageID,
			FnReceiver RecVal);

	// Bookmark
	public native int FnBookmarkGetFirstChild(int docID, int bookID,
			FnReceiver RecBookID);

	public native int FnBookmarkGetNextSibling(int docID, int bookID,
			FnReceiver RecBookID);

	public native String FnBookmarkGetTitle(int bookID);

	public native int FnBookmarkGetAction(int docID, int bookID,
			FnReceiver RecBookID);

	public native int FnBookmarkGetPage(int docID, int bookID,
			FnReceiver RecBookID);

	// Action
	public native int FnActionGetType(int docID, int action_id, FnReceiver type, FnReceiver dezID);

	public native int FnActionGetNext(int docID, FnReceiver nextID);

	public native String FnActionGetUrlData(int docID, int action_id, int pdid);

	public native String FnActionGetLaunchData(int docID, int action_id,
			int pdid, FnReceiver pageIndex);
	
	/**
	 * Fills two FnReceiver values, an FnReceiverfloat and an FnRectF, and also returns an int.
	 */
	public native int FnActionGetPageData(int docID, int action_id, int pdid,
			FnReceiver pageIndex, FnReceiver val, FnReceiverfloat x, FnRectF value);
	
	/**
	 * Returns a String and fills the same kinds of output beans as FnActionGetPageData.
	 */
	public native String FnActionGetDocData(int docID, int action_id, int pdid, FnReceiver type,
			FnReceiver index, FnReceiverfloat x, FnRectF value);

}
