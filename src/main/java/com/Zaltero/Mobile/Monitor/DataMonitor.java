/*
 * Holds in-memory caches for page sizes, rectangle storage, native page objects and reflow
 * objects, each kept in a plain list that is searched from the start, and hands thumbnail and page
 * bitmap caching to a FileCacheManager built over a cache directory. Callers get the one shared
 * instance from getInstance. Adding a page or reflow that pushes its list past the configured
 * maximum passes that list and limit to the data callback, which decides what to drop. Clearing
 * all reflows empties the list at once but destroys the native reflow pages later, inside a task
 * queued on the EMB service.
 */
package com.Zaltero.Mobile.Monitor;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.IEMBService;
import com.Zaltero.Mobile.Task.IMonitorService;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DataMonitor class, use for monitor(manage) data based on IEMBService.
 * You should ensure only one instance can exist by using method getInstance.
 * 
 *
 */
public final class DataMonitor implements IMonitorService
{
	/** 
	 * @see IMonitorService#setDataCallback(IDataCallback)
	 */
	public void setDataCallback(IDataCallback callback){data_callback = callback;}
	
	/** 
	 * @see IMonitorService#cachePageSize(PageSize)
	 */
	public boolean cachePageSize(PageSize ps)
	{
		// The duplicate check uses contains, so PageSize equality decides it; an existing size
		// gives false, otherwise the result of add is returned.
		if(!size_list.contains(ps))
			return size_list.add(ps);
		return false;
	}
	
	/**
	 * @see IMonitorService#getPageSizeByIndex(int, int)
	 */
	public PageSize getPageSizeByIndex(int page_ind, int flag)
	{
		// Returns the first size that matches both page index and flag, or null when none does.
		for(PageSize size:size_list)
		{
			if(size.getPageIndex() == page_ind
			&& size.getPageFlag() == flag)
				return size;
		}
		return null;
	}
	
	/**
	 * @see IMonitorService#deletePageSizeWithoutCrop()
	 */
	public void deletePageSizeWithoutCrop()
	{
		List<PageSize> list = size_list;
		int i=0;
		// The index advances only when nothing was removed, since a removal shifts the next
		// element into position i; for [A dropped, B kept], i=0 removes A, then B sits at 0 and is
		// checked next.
		while(i<list.size())
		{
			PageSize s = list.get(i);
			// Reflow sizes and sizes with a crop rect are kept.
			if(!s.isReflow() && !s.haveCropRect())
				list.remove(i);
			else
				i++;
		}
	}
	
	/** 
	 * @see IMonitorService#cacheRectStorage(RectStorage)
	 */
	public boolean cacheRectStorage(RectStorage s)
	{
		if(!rect_list.contains(s))
			return rect_list.add(s);
		return false;
	}
	
	/**
	 * @see IMonitorService#getRectStorage(int, int)
	 */
	public RectStorage getRectStorage(int key, int flag)
	{
		// Returns the first storage that matches both key and flag, or null.
		for(RectStorage r:rect_list)
		{
			if(r.key == key && r.flag == flag)
				return r;
		}
		return null;
	}
	
	/** 
	 * @see IMonitorService#clearRectStorageByFlag(int)
	 */
	public void clearRectStorageByFlag(int flag)
	{
		// Matches are gathered first and removed afterwards, so the list is not changed while the
		// for-each loop walks it.
		List<RectStorage> remove = new ArrayList<RectStorage>();
		for(RectStorage r:rect_list)
		{
			// The flag is tested as a bit mask: any shared bit removes the entry, so stored flag 3
			// with argument 2 gives 3&2=2 and is removed, while argument 0 removes nothing.
			if((r.flag & flag) != 0)
				remove.add(r);
		}
		rect_list.removeAll(remove);
	}
	
	/** 
	 * @see IMonitorService#clearReflowPageSizeByWidth(int, boolean)
	 */
	public void clearReflowPageSizeByWidth(int width, boolean except)
	{
		ArrayList<PageSize> removes = new ArrayList<PageSize>();
		List<PageSize> sizes = size_list;
		// A negative width selects every reflow size, whatever its device width.
		boolean all = width<0;//we will delete all reflow page size if width<0
		for(PageSize size:sizes)
		{
			// With except true, reflow sizes whose device width differs are deleted; with false,
			// those that equal it. For width 720 and except true, a 1080 size goes and a 720 size
			// stays; non-reflow sizes are skipped by the next check.
			boolean del = all || (except?size.getPageDeviceWidth() != width:size.getPageDeviceWidth() == width);
			if(!size.isReflow() || !del)
				continue;
			removes.add(size);
		}
		for(PageSize size:removes)
			sizes.remove(size);
		removes.clear();
	}

	/**
	 * @see IMonitorService#cachePage(EMBPage)
	 */
	public boolean cachePage(EMBPage page)
	{
		List<EMBPage> list = page_list;
		for(EMBPage p:list)
		{
			// Only a different object with the same page index rejects the call; the same object
			// passes this check and is appended.
			if(p.getmPageIdx() == page.getmPageIdx() && page != p)
				return false;
		}
		list.add(page);
		// Trimming runs after the add and only when the count exceeds the limit; with the default
		// of 12, the thirteenth page triggers it. Without a data callback nothing is dropped.
		if(list.size() > max_cache_page_number)
			tidyEMBPageCache();
		return true;
	}
	
	/**
	 * @see IMonitorService#getPageByIndex(int)
	 */
	public EMBPage getPageByIndex(int pageindex)
	{
		List<EMBPage> list = page_list;
		int N = list.size();
		for(int i=0;i<N;++i)
		{
			EMBPage p = list.get(i);
			if(p.getmPageIdx() == pageindex)
				return p;
		}
		return null;
	}
	
	/**
	 * @see IMonitorService#removePage(int)
	 */
	public EMBPage removePage(int index)
	{
		// Relies on the lookup above, so only the first page with that index is removed; when none
		// matches, null is returned and the list is unchanged.
		EMBPage page = getPageByIndex(index);
		if(page != null)
			page_list.remove(page);
		return page;
	}
	
	/**
	 * @see IMonitorService#setMaxCachePageNumber(int)
	 */
	public void setMaxCachePageNumber(int max)
	{
		// The new limit is checked only on the next cachePage call; an already longer list is not
		// trimmed here.
		max_cache_page_number = max;
	}
	
	/**
	 * Function for tidy EMBPage cache.
	 */
	public void tidyEMBPageCache()
	{
		Log.v(TAG, "tidyEMBPageCache ");
		// The callback receives the live list, so any trimming it does changes this cache
		// directly.
		if(data_callback != null)
			data_callback.tidyEMBPageCache(page_list, max_cache_page_number);
	}
	
	/**
	 * Function for tidy EMBReflow cache.
	 */
	public void tidyEMBReflowCache()
	{
		Log.v(TAG, "tidyEMBReflowCache ");
		if(data_callback != null)
			data_callback.tidyEMBReflowCache(reflow_list, max_cache_reflow_number);
	}
	
	/**
	 * @see IMonitorService#setMaxCacheReflowNumber(int)
	 */
	public void setMaxCacheReflowNumber(int max)
	{
		max_cache_reflow_number = max;
	}
	
	/**
	 * @see IMonitorService#cacheReflowPage(EMBReflow)
	 */
	public boolean cacheReflowPage(EMBReflow reflow)
	{
		List<EMBReflow> list = reflow_list;
		for(EMBReflow r:list)
		{
			// Same rule as for pages: a different reflow object with an equal page index blocks
			// caching.
			if(r.getPageIndex() == reflow.getPageIndex() && reflow != r)
			{
				Log.e(TAG, "caching a reflow that is already exist,we just do nothing");
				return false;
			}
		}
		list.add(reflow);
		if(list.size() > max_cache_reflow_number)
			tidyEMBReflowCache();
		return true;
	}
	
	/**
	 * @see IMonitorService#getReflowByIndex(int)
	 */
	public EMBReflow getReflowByIndex(int page_index)
	{
		List<EMBReflow> list = reflow_list;
		int N = list.size();
		for(int i=0;i<N;++i)
		{
			EMBReflow r = list.get(i);
			if(r.getPageIndex() == page_index)
				return r;
		}
		return null;
	}
	
	/**
	 * @see IMonitorService#clearAllReflowPages()
	 */
	public void clearAllReflowPages()
	{
		// The copy keeps the reflows reachable for the queued task while the shared list is
		// emptied right away for other callers.
		ArrayList<EMBReflow> removeList = new ArrayList<EMBReflow>(reflow_list);
		reflow_list.clear();
		this.service.addEMBTask2EMBService(new AEMBTask<EMBResult>(){
			@Override
			public EMBResult execute() 
			{
				EMBResult result = new EMBResult();
				result.ret = 0;
				// Destroys the reflows in order; result.ret ends as the last nonzero code, or 0
				// when all succeed, so codes 0, -1, 0 give -1.
				while(removeList.size() > 0)
				{
					EMBReflow rp = removeList.get(0);
					int ret = rp.FeReflowDestroyPage();
					if(ret != 0)
						result.ret = ret;
					removeList.remove(0);
				}
				return result;
			}}, 0);
	}
	
	/**
	 * @see IMonitorService#getcacheBytePerPixel()
	 */
	public int getcacheBytePerPixel()
	{
		// Fixed at 2 bytes per pixel.
		return byteperpixel;
	}
	
	/**
	 * @see IMonitorService#clearAllPages(boolean)
	 */
	public void clearAllPages(boolean withreflow)
	{
		// Only references are dropped here; unlike clearAllReflowPages, no native destroy task is
		// queued.
		page_list.clear();
		if(withreflow)
			reflow_list.clear();
	}
	
	/**
	 * @see IMonitorService#cacheThumbnail(PageSize, Bitmap, boolean)
	 */
	@Override
	public boolean cacheThumbnail(PageSize ps, Bitmap bitmap, boolean mustRefresh)
	{
		// Returns true whatever the cache manager does.
		cacheManager.cachePageThumbnail(ps, bitmap, mustRefresh);
		return true;
	}

	/**
	 * @see IMonitorService#getThumbnail(PageSize)
	 */
	@Override
	public Bitmap getThumbnail(PageSize ps)
	{
		return cacheManager.getCachedThumbnail(ps);
	}

	/**
	 * @see IMonitorService#removeThumbnail(PageSize, boolean)
	 */
	@Override
	public void removeThumbnail(PageSize size, boolean cleardisk)
	{
		cacheManager.removePageThumbnail(size, cleardisk);
	}

	/**
	 * @see IMonitorService#cachePageBitmap(EMBHelperParameter, Bitmap, boolean)
	 */
	@Override
	public boolean cachePageBitmap(EMBHelperParameter param, Bitmap bitmap, boolean mustRefresh)
	{
		cacheManager.cachePageBitmap(param, bitmap, mustRefresh);
		return true;
	}

	/**
	 * @see IMonitorService#getPageBitmap(EMBHelperParameter)
	 */
	@Override
	public Bitmap getPageBitmap(EMBHelperParameter param)
	{
		return cacheManager.getCachedBitmap(param);
	}

	/**
	 * @see IMonitorService#removePageBitmap(EMBHelperParameter, boolean)
	 */
	@Override
	public void removePageBitmap(EMBHelperParameter param, boolean cleardisk)
	{
		cacheManager.removePageBitmap(param, cleardisk);
	}
	
	/**
	 * @see IMonitorService#removePagesBitmap(int[], boolean, boolean, boolean)
	 */
	@Override
	public void removePagesBitmap(int[]pageindexs, boolean includeToRemove, boolean savetodisk, boolean cleardisk)
	{
		cacheManager.removePagesBitmap(pageindexs, includeToRemove, savetodisk, cleardisk);
	}
	
	/**
	 * @see IMonitorService#clearAllCachedThumbnail(boolean)
	 */
	@Override
	public void clearAllCachedThumbnail(boolean cleardisk)
	{
		cacheManager.clearCachedThumbnail(cleardisk);
	}

	/**
	 * @see IMonitorService#clearAllCachedPageBitmap(boolean)
	 */
	@Override
	public void clearAllCachedPageBitmap(boolean cleardisk)
	{
		cacheManager.clearCachedPageBitmap(cleardisk);
	}

	/**
	 * @see IMonitorService#clearAllBitmapCache(boolean)
	 */
	@Override
	public void clearAllBitmapCache(boolean cleardisk)
	{
		cacheManager.clearAllBitmapCache(cleardisk);
	}
	
	/**
	 * @see IMonitorService#clearAllCache()
	 */
	@Override
	public void clearAllCache()
	{
		size_list.clear();
		page_list.clear();
		reflow_list.clear();
		// Passing true clears the bitmap cache on disk as well as in memory.
		cacheManager.clearAllBitmapCache(true);
	}
	
	/**
	 * @see IMonitorService#getRecieverFlag(int) 
	 */
	@Override
	public int getRecieverFlag(int type)
	{
		// Answered by the EMB service given at construction.
		return service.getRecieverFlag(type);
	}
	
	//construct function is private, and just can be used to construct object once time.
	private DataMonitor(IEMBService s, File cachedir)
	{
		service = s;
		// data_callback has not been set yet at this point, so the value handed to the manager is
		// null; a callback set later through setDataCallback is stored only in this class.
		cacheManager = new FileCacheManager(cachedir, data_callback);
	}
	
	public static DataMonitor getInstance(IEMBService service, File cachedir)
	{
		// The arguments are used only when the instance is first created; later calls return the
		// existing instance and ignore them.
		if(singleton == null)
			singleton = new DataMonitor(service, cachedir);
		return singleton;
	}
	
	
	protected final String TAG = "DataMonitor";
	
	private IDataCallback data_callback;
	private List<PageSize> size_list = new ArrayList<PageSize>();
	private List<EMBPage> page_list = new ArrayList<EMBPage>();
	private List<EMBReflow> reflow_list = new ArrayList<EMBReflow>();
	private List<RectStorage> rect_list = new ArrayList<RectStorage>();
	
	/**
	 * Default trimming limits, changed through the setMaxCache methods.
	 */
	private int max_cache_page_number = 12;
	private int max_cache_reflow_number = 10;
	private final int byteperpixel = 2;
	private IEMBService service;
	private static DataMonitor singleton;
	private FileCacheManager cacheManager;
}
