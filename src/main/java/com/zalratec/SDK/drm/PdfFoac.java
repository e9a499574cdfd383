/*
 * Fills the three requests of the base licence flow for a wrapped PDF, and drm() runs the flow.
 * drm loads the document and checks that it is a wrapper. It keeps the wrapper's encryption
 * parameters in mEncryptParams while decrypt() runs, and finally releases them and closes the
 * document. The request builders read their values through param: item 6 is sent as the flow code,
 * 7 as the order id and 5 as the file id.
 */
package com.zalratec.SDK.drm;

import android.util.Log;

import com.zaltero.general.DrmNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.PdfDocNative;
import com.zaltero.general.PdfDrmNative;
import com.zaltero.general.RtNative;

/**
 * Licence client for a wrapped PDF: reads the flow code, file id and order id from the wrapper's
 * parameters and asks the licence server for the book's key.
 */
public class PdfFoac extends BaseFoac {
	/**
	 * Set inside drm() before decrypt() and released when drm() ends, so param only works while
	 * drm() runs.
	 */
	private ObjectRef mEncryptParams;

	public PdfFoac(String filePath, String userID, String userName, String password) {
		super(filePath, userID, userName, password);
	}

	private String param(int item) {
		return PdfDrmNative.getEncryptParamsItemString(mEncryptParams, item);
	}

	@Override
	protected String getSessionBeginRequest() {
		// The first request still uses SESSION_ID, because there is no mSessionID yet.
		return FoacRequest.build("SessionBegin", SESSION_ID, "FlowCode", param(6));
	}

	@Override
	protected String getCheckAccountRequest() {
		return FoacRequest.build("AuthAccount", mSessionID,
				"EncryptAccount", encryptString(mUserName),
				"EncryptPassword", encryptString(mPassword),
				"EncryptOrderID", encryptString(param(7)),
				"EncryptFileID", encryptString(param(5)));
	}

	@Override
	protected String getEnvelopRequest() {
		// A fresh 1024-bit key pair from a random seed is made for each envelope request; if it
		// fails, no request is built.
		mRsaKey = DrmNative.createRsaKey(1024, FoacRequest.seed(), null);
		if (mRsaKey == null)
			return null;
		// The order id is sent as it is here, while the file id and password go encrypted.
		return FoacRequest.build("GetEnvelop", mSessionID,
				"OrderID", param(7),
				"EncryptFileID", encryptString(param(5)),
				"ClientPubKey", RtNative.base64EncodeToString(mRsaKey.publicKey, 0, mRsaKey.publicKey.length),
				"Usermail", mUserName,
				"userID", userID,
				"EncryptPassword", encryptString(mPassword));
	}

	/** True when the PDF is wrapped and the server gave its key. */
	@Override
	public boolean drm() {
		document = new ObjectRef();
		try {
			// A document that doesn't load, or isn't a wrapper, ends the flow before any request
			// is sent.
			if (PdfDocNative.loadDoc(filePath, null, document) != 0 || !PdfDrmNative.isDocWrapper(document))
				return false;
			mEncryptParams = PdfDrmNative.getEncryptParams(document);
			return mEncryptParams != null && decrypt();
		} catch (Exception e) {
			Log.e("PdfFoac", "" + e);
			return false;
		} finally {
			if (mEncryptParams != null)
				PdfDrmNative.releaseEncryptParams(mEncryptParams);
			PdfDocNative.closeDoc(document);
			document = null;
		}
	}
}
