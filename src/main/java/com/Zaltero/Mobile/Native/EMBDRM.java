/*
 * Forwards DRM calls on an EMBDoc's native address and refuses with -1 before the document is
 * loaded. FeDrmGetFileIDResult and FeDrmGetEnvelop store their outputs in fields that the plain
 * getters read. Those fields keep their earlier values, null at first, when a call fails.
 * FeDrmSetEnvelop hands an envelope and key back to the engine.
 */
package com.Zaltero.Mobile.Native;

/**
 * Wraps the DRM calls for one document: its file id, fetching its envelope and setting it so that
 * the document can be decrypted.
 */
public class EMBDRM extends AbsEMB {
	private FnDrm mDrm;
	private EMBDoc mDoc;
	private String mFileID;
	private String mEnvelop;
	private String mPublicKey;

	public EMBDRM(EMBDoc doc) {
		mDrm = FnDrm.getInstance();
		mDoc = doc;
	}

	/** Reads the file id; 0 when it is known. */
	public int FeDrmGetFileIDResult() {
		if (mDoc == null || mDoc.getmDocAddress() == 0) {
			e("FeDrmGetFileIDResult", "doc not loaded");
			return -1;
		}
		// A one-element array acts as an out-parameter that the native call fills.
		String[] id = new String[1];
		int err = mDrm.FnDrmGetFileID(mDoc.getmDocAddress(), id);
		// A success that returns no id is turned into -1, so a success never sets mFileID to null.
		if (err == 0 && id[0] == null) {
			err = -1;
		}
		if (err != 0) {
			eLog("FeDrmGetFileIDResult", err);
		} else {
			mFileID = id[0];
		}
		return err;
	}

	public String FeDrmGetFileID() {
		return mFileID;
	}

	public int FeDrmGetEnvelop(int type) {
		if (mDoc == null || mDoc.getmDocAddress() == 0) {
			e("FeDrmGetEnvelop", "doc not loaded");
			return -1;
		}
		String[] envelop = new String[1];
		String[] key = new String[1];
		int err = mDrm.FnDrmGetEnvelop(mDoc.getmDocAddress(), type, envelop, key);
		if (err != 0) {
			eLog("FeDrmGetEnvelop", err);
		} else {
			mEnvelop = envelop[0];
			mPublicKey = key[0];
		}
		return err;
	}

	public String getEnvelop() {
		return mEnvelop;
	}

	public String getPublicKEY() {
		return mPublicKey;
	}

	public int FeDrmSetEnvelop(String envelop, String publicKey) {
		if (mDoc == null || mDoc.getmDocAddress() == 0 || envelop == null) {
			e("FeDrmSetEnvelop", "param have bad value");
			return -1;
		}
		int err = mDrm.FnDrmSetEnvelop(mDoc.getmDocAddress(), envelop, publicKey);
		if (err != 0) {
			eLog("FeDrmSetEnvelop", err);
		}
		return err;
	}
}
