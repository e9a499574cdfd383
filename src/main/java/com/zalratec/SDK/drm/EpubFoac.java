package com.zalratec.SDK.drm;

import android.content.Context;
import android.util.Log;

import com.zaltero.general.DrmNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.RtNative;

/**
 * Licence client for an encrypted EPUB: reads the flow code, file id and order id from the book
 * and asks the licence server for the book's key.
 */
public class EpubFoac extends BaseFoac {
	public EpubFoac(String filePath, String userID, String userName, String password, Context context) {
		super(filePath, userID, userName, password);
	}

	@Override
	protected String getSessionBeginRequest() {
		return FoacRequest.build("SessionBegin", SESSION_ID, "FlowCode", EpubNative.getEncryptionString(document, 5));
	}

	@Override
	protected String getCheckAccountRequest() {
		return FoacRequest.build("AuthAccount", mSessionID,
				"EncryptAccount", encryptString(mUserName),
				"EncryptPassword", encryptString(mPassword),
				"EncryptOrderID", encryptString(EpubNative.getEncryptionString(document, 6)),
				"EncryptFileID", encryptString(EpubNative.getEncryptionString(document, 11)));
	}

	@Override
	protected String getEnvelopRequest() {
		mRsaKey = DrmNative.createRsaKey(1024, FoacRequest.seed(), null);
		if (mRsaKey == null)
			return null;
		return FoacRequest.build("GetEnvelop", mSessionID,
				"OrderID", EpubNative.getEncryptionString(document, 6),
				"EncryptFileID", encryptString(EpubNative.getEncryptionString(document, 11)),
				"ClientPubKey", RtNative.base64EncodeToString(mRsaKey.publicKey, 0, mRsaKey.publicKey.length),
				"Usermail", mUserName,
				"userID", userID,
				"EncryptPassword", encryptString(mPassword));
	}

	/** True when the book is encrypted and the server gave its key. */
	@Override
	public boolean drm() {
		document = EpubNative.createStdPackage();
		try {
			if (EpubNative.loadEpubPackage(document, filePath) != 0 || EpubNative.getEncryptionStatus(document) != 1)
				return false;
			return decrypt();
		} catch (Exception e) {
			Log.e("EpubFoac", "" + e);
			return false;
		} finally {
			EpubNative.unloadEpubPackage(document);
			EpubNative.releasePackage(document);
			document = null;
		}
	}
}
