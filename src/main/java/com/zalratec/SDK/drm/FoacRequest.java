package com.zalratec.SDK.drm;

import com.zaltero.general.DrmNative;
import com.zaltero.general.ObjectRef;

import java.security.SecureRandom;

/**
 * Builds one request of the licence protocol: a Foac document with a request id, the session and
 * "Value" categories, sent as XmlContent=.
 */
class FoacRequest {

	/** names and values alternate; a null value leaves its category out. */
	static String build(String requestID, String sessionID, String... namesAndValues) {
		ObjectRef foac = DrmNative.createFoac(true);
		if (foac == null)
			return null;
		try {
			if (sessionID != null)
				DrmNative.setFoacSessionID(foac, sessionID);
			DrmNative.setFoacRequestID(foac, requestID);
			ObjectRef data = DrmNative.getFoacDataCategory(foac);
			if (data == null)
				return null;
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				if (namesAndValues[i + 1] == null)
					continue;
				ObjectRef category = DrmNative.addSubCategory(data, namesAndValues[i], true);
				if (category == null || DrmNative.setCategoryAttribute(category, "Value", namesAndValues[i + 1]) != 0)
					return null;
			}
			String content = DrmNative.saveFoac(foac);
			return content == null ? null : "XmlContent=" + content;
		} finally {
			DrmNative.deleteFoac(foac);
		}
	}

	/** A fresh random seed, so the client key pair can't be made again. */
	static byte[] seed() {
		byte[] seed = new byte[12];
		new SecureRandom().nextBytes(seed);
		return seed;
	}
}
