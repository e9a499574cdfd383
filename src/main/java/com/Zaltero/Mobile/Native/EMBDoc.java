/*
 * Holds one native document address and forwards each call to FnDocument with it. When the
 * document is not open, each method returns -1, 0 or null instead of calling. A load starts with
 * FeDocLoad and continues with FeDocContinueLoad while the result is 8, and FeDocClose resets the
 * address. Bookmarks are walked as EMBDocBKNode handles, first child and then next siblings.
 * FeActionGetData turns an action into a subclass chosen by its destination type.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnReceiverfloat;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * Wraps one native document handle: loading, page count, metadata, bookmarks and actions. The
 * address is 0 until a load succeeds and again after FeDocClose. The paths are kept so that the
 * document can be reopened after an out-of-memory.
 */
public class EMBDoc extends AbsEMB {
	private FnDocument mDoc;
	private int mDocAddress = 0;
	private String mFilePath;
	private String mFontPath;
	private String mPwd;
	private boolean mNewPageFlag = false;

	public EMBDoc() {
		mDoc = FnDocument.getInstance();
	}

	/**
	 * @return 0 when loaded, 8 when the load must go on with FeDocContinueLoad, else an error code
	 */
	public int FeDocLoad(String file, String font, String pwd) {
		if (file == null) {
			e("FeDocLoad", "file == null");
			return -1;
		}
		// The paths and password are stored before the load, so they are kept even when it fails.
		mFilePath = file;
		mFontPath = font;
		mPwd = pwd;
		FnReceiver docID = new FnReceiver();
		int err = mDoc.FnDocLoad(file, pwd, font, docID, true);
		// Both 0 and 8 keep the new address. An error or a zero address leaves mDocAddress as it
		// was, and a zero error with no address becomes -1.
		if ((err == 0 || err == 8) && docID.mReceiver != 0) {
			mDocAddress = docID.mReceiver;
		} else {
			eLog("FeDocLoad", err);
			if (err == 0) {
				err = -1;
			}
		}
		return err;
	}

	public int FeDocContinueLoad() {
		if (mDocAddress == 0) {
			e("FeDocContinueLoad", "mDocAddress == 0");
			return -1;
		}
		int err = mDoc.FnDocContinueLoad(mDocAddress, true);
		// 8 is returned as is, without logging, just like 0.
		if (err != 0 && err != 8) {
			eLog("FeDocContinueLoad", err);
		}
		return err;
	}

	public int FeDocClose() {
		if (mDocAddress == 0) {
			e("FeDocClose", "mDocAddress == 0");
			return -1;
		}
		int err = mDoc.FnDocClose(mDocAddress);
		if (err != 0) {
			eLog("FeDocClose", err);
		}
		// The address is reset even when the engine reports an error, so later calls treat the
		// document as closed.
		mDocAddress = 0;
		return err;
	}

	public int FeDocGetPageCount() {
		if (mDocAddress == 0) {
			e("FeDocGetPageCount", "mDocAddress == 0");
			// An unloaded document gives 0 pages, not -1, so the result matches that of an empty
			// document.
			return 0;
		}
		return mDoc.FnDocGetPageCount(mDocAddress);
	}

	public String FeDocGetMetaText(String key) {
		if (mDocAddress == 0 || key == null) {
			e("FeDocGetMetaText", "param have bad value");
			return null;
		}
		return mDoc.FnDocGetMetaText(mDocAddress, key);
	}

	public long FeDocGetPermissions() {
		if (mDocAddress == 0) {
			e("FeDocGetPermissions", "mDocAddress == 0");
			return 0;
		}
		return mDoc.FnDocGetPermissions(mDocAddress);
	}

	/** The first child of the node, or of the outline root when the node is null. */
	public EMBDocBKNode FeBookmarkGetFirstChild(EMBDocBKNode parent) {
		if (mDocAddress == 0) {
			e("FeBookmarkGetFirstChild", "mDocAddress == 0");
			return null;
		}
		FnReceiver child = new FnReceiver();
		// Handle 0 asks for the outline root's first child, the top outline entry.
		int err = mDoc.FnBookmarkGetFirstChild(mDocAddress, parent == null ? 0 : parent.mBKHandle, child);
		return bookmarkNode(err, child, "FeBookmarkGetFirstChild");
	}

	public EMBDocBKNode FeBookmarkGetNextSibling(EMBDocBKNode node) {
		if (mDocAddress == 0 || node == null) {
			e("FeBookmarkGetNextSibling", "param have bad value");
			return null;
		}
		FnReceiver sibling = new FnReceiver();
		int err = mDoc.FnBookmarkGetNextSibling(mDocAddress, node.mBKHandle, sibling);
		return bookmarkNode(err, sibling, "FeBookmarkGetNextSibling");
	}

	/**
	 * An error is logged and gives null. A zero handle gives null without logging, which is where
	 * a walk over children or siblings stops.
	 */
	private EMBDocBKNode bookmarkNode(int err, FnReceiver handle, String method) {
		if (err != 0) {
			eLog(method, err);
			return null;
		}
		if (handle.mReceiver == 0) {
			return null;
		}
		EMBDocBKNode node = new EMBDocBKNode();
		node.mBKHandle = handle.mReceiver;
		return node;
	}

	/** Fills the node's page index. */
	public int FeBookmarkGetPage(EMBDocBKNode node) {
		if (mDocAddress == 0 || node == null) {
			e("FeBookmarkGetPage", "param have bad value");
			return -1;
		}
		FnReceiver page = new FnReceiver();
		int err = mDoc.FnBookmarkGetPage(mDocAddress, node.mBKHandle, page);
		if (err != 0) {
			eLog("FeBookmarkGetPage", err);
		} else {
			node.mPageIdx = page.mReceiver;
		}
		return err;
	}

	/** Fills the node's title. */
	public String FeBookmarkGetTitle(EMBDocBKNode node) {
		// Unlike the other calls, this one does not check mDocAddress; the title is fetched by the
		// bookmark handle alone.
		if (node == null) {
			e("FeBookmarkGetTitle", "node == null");
			return null;
		}
		node.mTitle = mDoc.FnBookmarkGetTitle(node.mBKHandle);
		return node.mTitle;
	}

	/** Fills the action's type (EMBAction.FPDF_DEST_*). */
	public int FeActionGetType(EMBAction action) {
		if (mDocAddress == 0 || action == null) {
			e("FeActionGetType", "param have bad value");
			return -1;
		}
		FnReceiver type = new FnReceiver();
		FnReceiver destID = new FnReceiver();
		int err = mDoc.FnActionGetType(mDocAddress, action.mActionAddress, type, destID);
		if (err != 0) {
			eLog("FeActionGetType", err);
			return err;
		}
		// The type is written only on success; on error the action keeps its old mType.
		action.mType = type.mReceiver;
		return err;
	}

	/** The action's destination as an EMBActionPage, EMBActionDoc or EMBActionURL; null for others. */
	public EMBAction FeActionGetData(EMBAction action) {
		if (mDocAddress == 0 || action == null) {
			e("FeActionGetData", "param have bad value");
			return null;
		}
		FnReceiver type = new FnReceiver();
		FnReceiver destID = new FnReceiver();
		// The type is queried again here rather than taken from action.mType, because this call
		// also yields the destID that the data calls need.
		int err = mDoc.FnActionGetType(mDocAddress, action.mActionAddress, type, destID);
		if (err != 0) {
			eLog("FeActionGetData", err);
			return null;
		}
		EMBAction data;
		FnReceiver index = new FnReceiver();
		FnReceiver zoomMode = new FnReceiver();
		FnReceiverfloat zoomFactor = new FnReceiverfloat();
		// These receivers are shared across the cases; for a launch action, position stays a
		// fresh, unfilled rect.
		FnRectF position = new FnRectF();
		switch (type.mReceiver) {
		case EMBAction.FPDF_DEST_PAGE: {
			EMBAction.EMBActionPage page = new EMBAction.EMBActionPage();
			err = mDoc.FnActionGetPageData(mDocAddress, action.mActionAddress, destID.mReceiver, index, zoomMode,
					zoomFactor, position);
			page.mPageIdx = index.mReceiver;
			page.mZoomMode = zoomMode.mReceiver;
			page.mZoomFactor = zoomFactor.mReceiver;
			page.mPosition = position;
			data = page;
			break;
		}
		case EMBAction.FPDF_DEST_DOC: {
			EMBAction.EMBActionDoc doc = new EMBAction.EMBActionDoc();
			FnReceiver docType = new FnReceiver();
			// This call returns a path, not an error code, so err stays 0 from the type query.
			doc.mFilePath = mDoc.FnActionGetDocData(mDocAddress, action.mActionAddress, destID.mReceiver, docType,
					index, zoomFactor, position);
			doc.mPageIdx = index.mReceiver;
			doc.mZoomFactor = zoomFactor.mReceiver;
			doc.mPosition = position;
			data = doc;
			break;
		}
		case EMBAction.FPDF_ACTION_LAUNCH: {
			EMBAction.EMBActionDoc doc = new EMBAction.EMBActionDoc();
			doc.mFilePath = mDoc.FnActionGetLaunchData(mDocAddress, action.mActionAddress, destID.mReceiver, index);
			doc.mPageIdx = index.mReceiver;
			doc.mPosition = position;
			data = doc;
			break;
		}
		case EMBAction.FPDF_DEST_URL: {
			EMBAction.EMBActionURL url = new EMBAction.EMBActionURL();
			url.mUrl = mDoc.FnActionGetUrlData(mDocAddress, action.mActionAddress, destID.mReceiver);
			data = url;
			break;
		}
		// Any other type returns null without logging.
		default:
			return null;
		}
		if (err != 0) {
			eLog("FeActionGetData", err);
			return null;
		}
		// The source action's address, hit rect, quads and line width are copied onto the new
		// object so that it carries the same link area.
		data.mActionAddress = action.mActionAddress;
		data.mRect = action.mRect;
		data.mQuads = action.mQuads;
		data.mLineWidth = action.mLineWidth;
		return data;
	}

	public int getmDocAddress() {
		return mDocAddress;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public String getmFontPath() {
		return mFontPath;
	}

	public String getmPwd() {
		return mPwd;
	}

	public void setNewPageFlag(boolean flag) {
		mNewPageFlag = flag;
	}
}
