/*
 * Owns the native handles for one opened book: module, EPUB package, document and font.
 * loadDocument starts the native runtime and memory manager, opens either an EPUB package or a
 * text file according to the context's format flag, and applies the context's font size, page size
 * and colour. closeDocument releases those handles and shuts the runtime down. The Fe methods
 * query and set the package's encryption, and FeSetKey reloads the document once every security
 * step succeeds.
 */
package com.Zaltero.Mobile.ePub;

import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RtNative;
import com.zaltero.general.TxtNative;

class EpubDocument {
	public ObjectRef mModuleObj = null;
	public ObjectRef mPackageObj = null;
	public ObjectRef mDocumentObj = null;
	public ObjectRef mFontObj = null;
	public int mSectionCount = 0;

	public EpubDocument() {

	}

	public int getSectionCount(EpubContext context) {
		return mSectionCount;
	}

	/**
	 * The context's format flag, paths, memory budget, font size, page size and text colour must
	 * be set before this call. A nonzero result from package loading is returned at once.
	 */
	public int loadDocument(EpubContext context) {

		int err = 0;
		RtNative.initLibrary();
		RtNative.initFixedMemoryManager(context.mInitMemSize, 1);
		if (context.mIsEpubFormat) {
			mModuleObj = new ObjectRef();
			EpubNative.getModule(mModuleObj);
			mFontObj = DpNative.openFontFromPath(context.mFontPath);

			mPackageObj = EpubNative.createStdPackage();
			EpubNative.loadEpubPackage(mPackageObj, context.mFilePath);
			mDocumentObj = new ObjectRef();
			err = EpubNative.startLoadingDoc(mPackageObj, mDocumentObj);
			// 8: loading still in progress
			while (err == 8)
				err = EpubNative.continueLoadingDoc(mDocumentObj, null);
			if (err != 0)
				return err;
			// For the JR variant, the string returned for encryption item 11 serves as the book
			// id.
			if (context.mBJRApp) {
				String bookid = FeGetDRMFileInfo(11);
				context.getXmlData(bookid); // get JR configuration
			}

			// After loading, err keeps only the last native call's result, so earlier layout errors are overwritten.
			err = EpubNative.setDocLayoutParams(mDocumentObj, mFontObj,
					context.mFontSize, context.mPageWidth, context.mPageHeight,
					16, 1, true);

			String css=new String("H1{page-break-before:avoid;}");
			// Sets all text to the context colour as six hex digits with alpha dropped; for
			// example, 0xFF000000 becomes *{color:#000000}, and the heading rule is then appended.
			String a="*{color:#"+String.format("%06x", context.mTextColor&0x00FFFFFF)+"}";
			a+=css;
			EpubNative.SetCSSStylesPriority(mDocumentObj, 
					1, 2, 0);
			EpubNative.SetUserCSSStyles(mDocumentObj, a);
			err=EpubNative.ApplyCSSStyles(mDocumentObj);
		} else {
			mModuleObj = new ObjectRef();
			TxtNative.getModule(mModuleObj);

			mFontObj = DpNative.openFontFromPath(context.mFontPath);
			mDocumentObj = TxtNative.loadFileDoc(context.mFilePath,
					524288, 936);
			err = TxtNative.setDocLayoutParams(mDocumentObj, mFontObj,
					context.mFontSize, context.mPageWidth, context.mPageHeight,
					16, 1, context.mTextColor, true);
		}
		return err;
	}

	/**
	 * Restarts loading on the existing package and document handles and applies the layout again;
	 * FeSetKey calls it after new security settings succeed.
	 */
	private int reloadDocument(EpubContext context) {
		int err = 0;

		if (context.mIsEpubFormat) {
			err = EpubNative.startLoadingDoc(mPackageObj, mDocumentObj);
			while (err == 8)
				err = EpubNative.continueLoadingDoc(mDocumentObj, null);
			err = EpubNative.setDocLayoutParams(mDocumentObj, mFontObj,
					context.mFontSize, context.mPageWidth, context.mPageHeight,
					16, 1, true);

		} else {
			TxtNative.loadFileDoc(context.mFilePath,
					1, 936);
			err = TxtNative.setDocLayoutParams(mDocumentObj, mFontObj,
					context.mFontSize, context.mPageWidth, context.mPageHeight,
					16, 1, context.mTextColor, true);
		}

		return err;
	}

	/**
	 * With oom true, the handles are left alone and only the memory manager and library are torn
	 * down. Otherwise the document, package, font and module are closed first, and exceptions are
	 * caught and printed so the runtime teardown still runs. Returns 0.
	 */
	public int closeDocument(EpubContext context, boolean oom) {
		if (!oom) {
			try {
				if (context.mIsEpubFormat) {
					if (mDocumentObj != null) {
						EpubNative.closeDoc(mDocumentObj);
					}
					mDocumentObj = null;

					if (mPackageObj != null) {
						EpubNative.unloadEpubPackage(mPackageObj);
						EpubNative.releasePackage(mPackageObj);
					}
					mPackageObj = null;
					if (mFontObj != null)
						DpNative.closeFont(mFontObj);
					if (mModuleObj != null)
						EpubNative.exitModule(mModuleObj);
					mFontObj = null;
					mModuleObj = null;
				} else {
					if (mDocumentObj != null) {
						TxtNative.closeDoc(mDocumentObj);
					}
					mDocumentObj = null;
					if (mFontObj != null)
						DpNative.closeFont(mFontObj);
					mFontObj = null;
					if (mModuleObj != null)
						TxtNative.exitModule(mModuleObj);
					mModuleObj = null;
				}
			} catch (Exception e) {
				System.out.println("$$$$$$$$$$$$$ close 1 $$$$$$$$$$");
			}
		}
		RtNative.destroyMemoryManager();
		RtNative.destroyLibrary();
		return 0;
	}
	
	public int FeIsDRM(EpubContext context) {
		int status=0;
		if (context.mIsEpubFormat) {
			status=EpubNative.getEncryptionStatus(mPackageObj);
		}
		return status; 
		
	}
	
	public String FeGetDRMFileInfo(int item) {
		String vaule = EpubNative.getEncryptionString(mPackageObj, item);
		return vaule;
	}
	
	/**
	 * A null key changes nothing and returns 0. Otherwise security handler, password, cipher and
	 * reload run in order and stop at the first nonzero result; 2 means no security handler could
	 * be created.
	 */
	public int FeSetKey(EpubContext context,String key,int cipher ) {
		int err = 0;
		if (key != null) {
			ObjectRef security = EpubNative.creatStdSecurity();
			if (security==null) {
				err = 2;
			}
			else {
				err = EpubNative.setSecurity(mPackageObj, security);
				if (err == 0) {
					// The key is encoded with the platform default charset.
					err = EpubNative.setPassword(mPackageObj, key .getBytes());					
					if(err == 0)
					{
						err = EpubNative.setCipher(mPackageObj, cipher);
						if (err == 0) {
							err = reloadDocument(context);
						}
					}	
				}
			}
		}

		return err;
	}

}
