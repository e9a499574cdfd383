/*
 * Holds the engine memory-pool handle from FeMemInitMemory until FeMemDestroyMemory zeroes it. The
 * font CMap and image decoder loaders forward straight to FnBase with no checks.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnReceiver;

/**
 * Wraps the engine's memory pool and its font/decoder loading.
 */
public class EMBLib extends AbsEMB {
	private FnBase mBase;
	private int mMemHandle = 0;

	public EMBLib() {
		mBase = FnBase.getInstance();
	}

	public int FeMemInitMemory(int size, int type) {
		FnReceiver receiver = new FnReceiver();
		int err = mBase.FnMemInitMemory(size, receiver, type);
		if (err != 0) {
			eLog("FeMemInitMemory", err);
		} else {
			// The handle is stored only on success, so a failed init leaves mMemHandle unchanged.
			mMemHandle = receiver.mReceiver;
		}
		return err;
	}

	public void FeMemDestroyMemory() {
		if (mMemHandle == 0) {
			e("FeMemDestroyMemory", "mMemHandle == 0");
			return;
		}
		mBase.FnMemDestroyMemory(mMemHandle);
		mMemHandle = 0;
	}

	/** The engine takes the limit in megabytes; the callers pass bytes. */
	public int FeSetMemoryMAX(int bytes) {
		// Integer division drops the remainder: 50 MB plus 512 KB in bytes becomes 50, and
		// anything under 1 MB becomes 0.
		int err = mBase.FnSetMemoryMAX(bytes / (1024 * 1024));
		if (err != 0) {
			eLog("FeSetMemoryMAX", err);
		}
		return err;
	}

	public void FeFontLoadCNSCMap() {
		mBase.FnFontLoadCNSCMap();
	}

	public void FeFontLoadGBCMap() {
		mBase.FnFontLoadGBCMap();
	}

	public void FeFontLoadGBExtCMap() {
		mBase.FnFontLoadGBExtCMap();
	}

	public void FeFontLoadJapanCMap() {
		mBase.FnFontLoadJapanCMap();
	}

	public void FeFontLoadJapanExtCMap() {
		mBase.FnFontLoadJapanExtCMap();
	}

	public void FeFontLoadKoreaCMap() {
		mBase.FnFontLoadKoreaCMap();
	}

	public void FeLoadJbig2Decoder() {
		mBase.FnLoadJbig2Decoder();
	}

	public void FeLoadJpeg2000Decoder() {
		mBase.FnLoadJpeg2000Decoder();
	}
}
