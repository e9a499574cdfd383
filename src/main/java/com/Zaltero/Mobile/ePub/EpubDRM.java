package com.Zaltero.Mobile.ePub;

/**
 * The DRM step of opening an EPUB: an encrypted book is given its key (from the app's book
 * configuration) and reloaded; a book that is not encrypted passes.
 */
class EpubDRM {
	private EpubContext mContext;
	private EpubDocument mDocument;
	private String mAccount;
	private String mPassword;

	public void DRMInit(EpubContext context, EpubDocument document, String account, String password) {
		mContext = context;
		mDocument = document;
		mAccount = account;
		mPassword = password;
	}

	/**
	 * @return 0 when the book may be read, 57 when it is encrypted and no key is known, else the
	 *         error of setting the key
	 */
	public int DrmProcess() {
		if (mDocument.FeIsDRM(mContext) != 1) {
			return 0;
		}
		String key = mContext.mJRKey;
		if (key == null || key.length() == 0) {
			return 57;
		}
		int cipher = "ZALTERO_ENCRYPT2".equals(mContext.mJRAlgorithm) ? 2 : 1;
		return mDocument.FeSetKey(mContext, key, cipher);
	}
}
