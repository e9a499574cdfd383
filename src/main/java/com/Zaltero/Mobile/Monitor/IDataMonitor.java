/*
 * Declares one access point for several caches: native pages, page sizes, rectangle records,
 * reflow pages, thumbnails and rendered page bitmaps, plus cache limits and a data callback. The
 * thumbnail and page-bitmap methods take the same keys and refresh or clear-disk flags as the
 * matching FileCacheManager methods.
 */
package com.Zaltero.Mobile.Monitor;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.PageSize;

public interface IDataMonitor {

	/**
	 * IDataCallback extends FileCacheManager.IFileCacheClear, so one callback object can also
	 * serve as a FileCacheManager listener.
	 */
	public abstract void setDataCallback(IDataCallback listener);

	//setting
	public abstract void setMaxCachePageNumber(int maxnumber);

	public abstract void setMaxCacheReflowNumber(int maxnumber);

	public abstract int getcacheBytePerPixel();

	//function data
	public abstract EMBPage removePage(int pageindex);

	public abstract boolean cachePage(EMBPage page);

	public abstract EMBPage getPageByIndex(int index);

	public abstract boolean cachePageSize(PageSize size);

	public abstract PageSize getPageSizeByIndex(int index, int size_flag);

	public abstract int getRecieverFlag(int type);

	public abstract void deletePageSizeWithoutCrop();

	public abstract boolean cacheRectStorage(RectStorage rect);

	/**
	 * RectStorage equality uses key and flag, so these two arguments identify a single record.
	 */
	public abstract RectStorage getRectStorage(int key, int flag);

	public abstract void clearRectStorageByFlag(int flag);

	public abstract boolean cacheReflowPage(EMBReflow reflow);

	public abstract EMBReflow getReflowByIndex(int pageindex);

	public abstract void clearReflowPageSizeByWidth(int width, boolean onlystore);

	public abstract void clearAllReflowPages();

	public abstract boolean cacheThumbnail(PageSize size, Bitmap bitmap, boolean mustrefresh);

	public abstract Bitmap getThumbnail(PageSize size);

	public abstract void removeThumbnail(PageSize size, boolean cleardisk);

	public abstract void clearAllCachedThumbnail(boolean cleardisk);

	public abstract boolean cachePageBitmap(EMBHelperParameter param, Bitmap bitmap, boolean mustrefresh);

	public abstract Bitmap getPageBitmap(EMBHelperParameter param);

	public abstract void removePageBitmap(EMBHelperParameter param, boolean cleardisk);

	/**
	 * The parameter list matches FileCacheManager.removePagesBitmap, where pages are chosen by
	 * index, then saved to disk or recycled, with an option to delete their files.
	 */
	public abstract void removePagesBitmap(final int pageindexs[], boolean includeToRemove, boolean savetodisk,
		boolean cleardisk);

	public abstract void clearAllCachedPageBitmap(boolean cleardisk);

	public abstract void clearAllBitmapCache(boolean cleardisk);

	public abstract void clearAllCache();

}
