/*
 * Extends the current-page query of FileCacheManager.IFileCacheClear with hooks that tidy
 * collections of page and reflow objects by type.
 */
package com.Zaltero.Mobile.Monitor;

import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;

import java.util.Collection;

public interface IDataCallback extends FileCacheManager.IFileCacheClear {
	public abstract void tidyEMBPageCache(Collection<EMBPage> collection, int type);

	public abstract void tidyEMBReflowCache(Collection<EMBReflow> collection, int type);
}
