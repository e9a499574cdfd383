package com.Zaltero.Mobile.Native;

/**
 * Native DRM calls of the engine for Zaltero-protected documents. The file id, the envelope and the
 * public key come back in the first element of the given array.
 */
public class FnDrm {
	private static FnDrm mDrm;

	private FnDrm() {
	}

	public static synchronized FnDrm getInstance() {
		if (mDrm == null) {
			mDrm = new FnDrm();
		}
		return mDrm;
	}

	public native int FnDrmGetFileID(int docID, String[] fileID);

	/** Fetches the envelope from the DRM server (through FnCallback.DRM_SendAndReceiver). */
	public native int FnDrmGetEnvelop(int docID, int type, String[] envelop, String[] publicKey);

	public native int FnDrmSetEnvelop(int docID, String envelop, String publicKey);
}
