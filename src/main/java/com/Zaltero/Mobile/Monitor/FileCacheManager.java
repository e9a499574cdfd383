/*
 * Keeps rendered page bitmaps and page thumbnails in two size-bounded in-memory LRU caches, and
 * writes them out as JPEG files into one subdirectory per kind under a cache directory. A memory
 * miss falls through to create, which decodes the matching file if one exists, so the disk files
 * act as a second tier. Files are written when an in-memory entry is replaced, or when
 * removePagesBitmap is asked to save. File names are key fields joined by underscores, starting
 * with the page index, and the tidy and bulk-removal filters match on that prefix. Two counters
 * track bytes written; once a counter is past its disk limit, the next save first deletes files
 * far from the listener's current page, or the oldest half when there is no listener.
 */
package com.Zaltero.Mobile.Monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.PageSize;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class FileCacheManager {

	protected final String tag = "FileCacheManager";
	public static final String thumbnail_cache_dir_appand = "thumb";
	public static final String bitmap_cache_dir_appand = "pic";
	/**
	 * The disk limits are checked only before a save, against counters of written bytes, so a
	 * directory can pass its limit by one file.
	 */
	public static final int max_thumbnail_cahce_disk_size = 1024 * 1024 * 2;
	public static final int max_normal_bitmap_cahce_disk_size = 1024 * 1024 * 6;

	/**
	 * Capacities of the in-memory caches, in the byte units that sizeOf reports.
	 */
	public static final int max_thumbnail_cahce_size = 1024 * 1024 * 2;
	public static final int max_normal_bitmap_cahce_size = 1024 * 1024 * 5;

	/**
	 * Supplies the page the user is on, so disk tidying can keep the files near it.
	 */
	public static interface IFileCacheClear {
		public abstract int getCurrentPageIndex();
	};

	protected File cacheDir;
	protected final LruCacheWithoutSync<EMBHelperParameter, Bitmap> normalBitmapCache;
	protected final LruCacheWithoutSync<PageSize, Bitmap> thumbnailCache;
	/**
	 * Running totals of bytes saved by this instance, lowered by what tidyOverflowCache releases
	 * and reset to zero by the full clears; files already on disk at construction are not counted.
	 */
	protected int disk_bitmap_size;
	protected int disk_thumbnail_size;
	protected IFileCacheClear listener;

	/**
	 * The listener may be null; tidyOverflowCache then falls back to deleting the oldest half of a
	 * directory.
	 */
	protected FileCacheManager(File cachedir, IFileCacheClear listener) {
		this.normalBitmapCache = new LruCacheWithoutSync<EMBHelperParameter, Bitmap>(max_normal_bitmap_cahce_size) {

			@Override
			public int sizeOf(EMBHelperParameter key, Bitmap value) {
				// Counts the pixel buffer: a 400-pixel-wide ARGB_8888 bitmap has 1600 row bytes,
				// so 300 rows weigh 480,000 bytes against the 5 MB capacity.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, EMBHelperParameter key, Bitmap oldValue, Bitmap newValue) {
				// Writes the displaced bitmap to disk only when a new value came with the call; a
				// call with a null newValue writes nothing.
				if (newValue != null) {
					saveBitmapToDisk(oldValue, key);
				}
			}

			@Override
			protected Bitmap create(EMBHelperParameter key) {
				// On a memory miss, decodes the file named by the key and returns null if the file
				// is missing or cannot be opened, so get then reports a miss.
				FileCacheManager fileCacheManager = FileCacheManager.this;
				File f = fileCacheManager.getCacheFileByParameter(key);
				if (f.exists()) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						FileInputStream in = new FileInputStream(f);
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
						try {
							// A failed close is ignored because the bitmap has already been
							// decoded.
							in.close();
						} catch (IOException e) {
							;
						}
						Log.v(FileCacheManager.this.tag, "normalBitmapCache(OK) create key=" + key);
						return bitmap;
					} catch (FileNotFoundException e) {
						;
					}
				}

				return null;
			}
		};

		this.thumbnailCache = new LruCacheWithoutSync<PageSize, Bitmap>(max_thumbnail_cahce_size) {

			@Override
			public int sizeOf(PageSize key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, PageSize key, Bitmap oldValue, Bitmap newValue) {
				// Same rule as the page cache: only a call that carries a new value saves the old
				// thumbnail.
				if (newValue != null) {
					saveThumbnailToDisk(oldValue, key);
				}
			}

			@Override
			protected Bitmap create(PageSize key) {
				// A thumbnail miss falls back to the file named by page index and device size.
				File f = getThumbCacheFileNameByPageSize(key);
				if (f.exists()) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						FileInputStream in = new FileInputStream(f);
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
						try {
							in.close();
						} catch (IOException e) {
							;
						}
						Log.v(tag, "thumbnailCache(OK) create key=" + key);
						return bitmap;
					} catch (FileNotFoundException e) {
						;
					}
				}

				return null;
			}

		};

		disk_bitmap_size = 0;
		disk_thumbnail_size = 0;

		this.cacheDir = cachedir;
		disk_bitmap_size = 0;
		disk_thumbnail_size = 0;

		this.listener = listener;
	}

	/**
	 * Creates the subdirectory on demand, so every path builder returns a file whose parent folder
	 * has been requested.
	 */
	public File getThumbnailCacheDir() {
		File thumbnaildir = new File(cacheDir, thumbnail_cache_dir_appand);
		if (!thumbnaildir.exists()) {
			thumbnaildir.mkdirs();
		}
		return thumbnaildir;
	}

	public File getBitmapCacheDir() {
		File bitmapdir = new File(cacheDir, bitmap_cache_dir_appand);
		if (!bitmapdir.exists()) {
			bitmapdir.mkdirs();
		}
		return bitmapdir;
	}

	public File getCacheFileByParameter(EMBHelperParameter param) {
		int pageindex = param.pageindex;
		int page_sizex = param.page_sizex;
		int page_sizey = param.page_sizey;
		int render_startx = param.render_startx;
		int render_starty = param.render_starty;
		int dib_sizex = param.dib_sizex;
		int dib_sizey = param.dib_sizey;
		int flags = param.flags;
		// Page 3 rendered at 800x600 from origin 0,0 into a 400x300 buffer with flags 1 becomes
		// 3_800_600_0_0_400_300_1; the page filters match the leading index plus underscore.
		File f = new File(getBitmapCacheDir(), pageindex + "_" + page_sizex + "_" + page_sizey + "_" + render_startx
			+ "_" + render_starty + "_" + dib_sizex + "_" + dib_sizey + "_" + flags);
		return f;
	}

	public File getThumbCacheFileNameByPageSize(PageSize size) {
		int pageIndex = size.getPageIndex();
		int pageDeviceWidth = size.getPageDeviceWidth();
		int pageDeviceHeight = size.getPageDeviceHeight();
		// Page 2 at 320x480 maps to 2_320_480.
		File f = new File(getThumbnailCacheDir(), pageIndex + "_" + pageDeviceWidth + "_" + pageDeviceHeight);
		return f;
	}

	protected long saveBitmap(Bitmap bitmap, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Stored as JPEG at quality 100; stream errors are swallowed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					;
				}
			}
		}

		// The saved size is the file length, or 0 when no file was created, so the caller's
		// counter grows only by what reached disk.
		return f.exists() ? f.length() : 0;
	}

	protected void saveBitmapToDisk(Bitmap bitmap, EMBHelperParameter param) {
		File f = getCacheFileByParameter(param);
		// An existing file is left as it is and not counted again.
		if (!f.exists()) {
			// The check runs before the write, so the new file is added even when the tidy freed
			// nothing.
			if (disk_bitmap_size > max_normal_bitmap_cahce_disk_size) {
				// free disk space before saving more
				long release = tidyOverflowCache(getBitmapCacheDir(), disk_bitmap_size, 2);
				disk_bitmap_size -= release;
			}

			long savedsize = saveBitmap(bitmap, f);
			Log.v("FileCacheManager", "saveBitmapToDisk: param=" + param + ",size=" + savedsize + ",already size="
				+ disk_bitmap_size);
			disk_bitmap_size += savedsize;
		}
	}

	protected void saveThumbnailToDisk(Bitmap bitmap, PageSize size) {
		File f = getThumbCacheFileNameByPageSize(size);
		if (!f.exists()) {
			if (disk_thumbnail_size > max_thumbnail_cahce_disk_size) {
				// free disk space before saving more
				long release = tidyOverflowCache(getThumbnailCacheDir(), disk_thumbnail_size, 3);
				disk_thumbnail_size -= release;

			}

			long savedsize = saveBitmap(bitmap, f);
			Log.v("FileCacheManager", "saveThumbnailToDisk: size=" + size + ",savedsize=" + savedsize
				+ ",already size=" + disk_thumbnail_size);
			disk_thumbnail_size += savedsize;
		}
	}

	/**
	 * Returns the number of bytes deleted. With a listener, it keeps files whose name starts with
	 * a page index in [rangeStart, rangeStart + 2 * radius). For example, page 5 with radius 2
	 * keeps 3 to 6, and page 1 keeps 0 to 3. The match includes the "_" after the index, so
	 * "30_..." does not count as page 3. max is only logged.
	 */
	protected long tidyOverflowCache(File dir, int max, int suggestradius) {
		long release = 0;

		if (listener != null) {
			int index = listener.getCurrentPageIndex();
			// Near the start the window is pinned at page 0 instead of going negative.
			final int rangeStart = index > suggestradius ? index - suggestradius : 0;
			final int end = rangeStart + suggestradius + suggestradius;
			// The filter accepts the files to delete, which are the names outside the kept window.
			File[] list = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String name = pathname.getName();
					if (name != null) {
						for (int i = rangeStart; i < end; i++) {
							if (name.startsWith(Integer.toString(i) + "_")) {
								return false;
							}
						}
						return true;
					}

					return false;
				}
			});

			for (File f : list) {
				// Lengths are summed before deletion, so release is what the caller subtracts from
				// its counter.
				release += f.length();
				// delete files of pages far from the current one
				f.delete();
			}
		} else {
			File[] list = dir.listFiles();
			// Sorts oldest first by modification time, so the loop below removes the older half:
			// with 5 files, 5 / 2 = 2 are deleted, and with 1 file none are.
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					long lastModified = lhs.lastModified();
					long lastModified2 = rhs.lastModified();
					return lastModified < lastModified2 ? -1 : (lastModified == lastModified2 ? 0 : 1);
				}
			});

			int end = list.length / 2;
			for (int i = 0; i < end; i++) {
				File f = list[i];
				release += f.length();
				// delete the older 50% of saved contents
				f.delete();
			}
		}

		Log.v("FileCacheManager", "tidyOverflowCache: dir=" + dir + ",max=" + max + ",release=" + release);
		return release;
	}

	public void cachePageThumbnail(PageSize size, Bitmap bitmap, boolean mustRefresh) {
		if (size != null) {
			// A refresh recycles the old bitmap and deletes its file, so a later miss cannot
			// decode stale pixels from disk.
			if (mustRefresh) {
				Bitmap old = thumbnailCache.remove(size);
				if (old != null) {
					old.recycle();
				}
				File f = getThumbCacheFileNameByPageSize(size);
				if (f.exists()) {
					f.delete();
				}
				thumbnailCache.put(size, bitmap);
			} else if (thumbnailCache.get(size) == null) {
				thumbnailCache.put(size, bitmap);
			}
		}
	}

	public Bitmap getCachedThumbnail(PageSize size) {
		return thumbnailCache.get(size);
	}

	/**
	 * Drops the memory entry without recycling its bitmap.
	 */
	public void removePageThumbnail(PageSize size, boolean cleardisk) {
		thumbnailCache.remove(size);
		if (cleardisk) {
			File f = getThumbCacheFileNameByPageSize(size);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public void clearCachedThumbnail(boolean cleardisk) {
		// Empties memory first; with cleardisk every file is deleted and the counter restarts at
		// 0.
		thumbnailCache.evictAll();
		File dir;
		if (cleardisk) {
			dir = getThumbnailCacheDir();
			File[] sub = dir.listFiles();
			for (File f : sub) {
				f.delete();
			}
			disk_thumbnail_size = 0;
		}
	}

	public void cachePageBitmap(EMBHelperParameter param, Bitmap bitmap, boolean mustRefresh) {
		if (param != null) {
			// Same refresh and fill rules as cachePageThumbnail, applied to full page renders.
			if (mustRefresh) {
				Bitmap old = normalBitmapCache.remove(param);
				if (old != null) {
					old.recycle();
				}
				File f = getCacheFileByParameter(param);
				if (f.exists()) {
					f.delete();
				}
				normalBitmapCache.put(param, bitmap);
			} else if (normalBitmapCache.get(param) == null) {
				normalBitmapCache.put(param, bitmap);
			}
		}
	}

	public Bitmap getCachedBitmap(EMBHelperParameter param) {
		return normalBitmapCache.get(param);
	}

	public void removePageBitmap(EMBHelperParameter param, boolean cleardisk) {
		normalBitmapCache.remove(param);
		if (cleardisk) {
			File f = getCacheFileByParameter(param);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * With includeToRemove true, entries whose page index is listed are dropped. With false, an
	 * entry is dropped when its index differs from any listed index: for {4} only page 4 stays,
	 * while for {2,3} every page differs from one of them, so all are dropped.
	 */
	public void removePagesBitmap(final int pageindexs[], boolean includeToRemove, boolean savetodisk, boolean cleardisk) {

		if (pageindexs != null) {
			// Walks the backing map's keys directly rather than through get, so no disk file is
			// decoded during the scan.
			LinkedHashMap<EMBHelperParameter, Bitmap> map = normalBitmapCache.map;
			Set<EMBHelperParameter> keys = map.keySet();
			// Keys are collected first and removed afterwards, because removing from a
			// LinkedHashMap while iterating its key set throws ConcurrentModificationException.
			List<EMBHelperParameter> remove_list = new ArrayList<EMBHelperParameter>();
			for (EMBHelperParameter p : keys) {
				boolean remove = false;
				for (Integer index : pageindexs) {
					if ((includeToRemove && p.pageindex == index) || (!includeToRemove && p.pageindex != index)) {
						remove = true;
						break;
					}
				}

				if (remove) {
					remove_list.add(p);
				}
			}

			for (EMBHelperParameter p : remove_list) {
				Bitmap b = normalBitmapCache.remove(p);
				if (b != null) {
					// Saved bitmaps are not recycled, and saveBitmapToDisk skips any page that
					// already has a file.
					if (savetodisk) {
						saveBitmapToDisk(b, p);
					} else {
						b.recycle();
					}
				}
			}

			// Disk files are cleared only when nothing was just saved, using the same name-prefix
			// rule as the memory scan.
			if (!savetodisk && cleardisk) {
				File dir = getBitmapCacheDir();
				File[] subs = dir.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						String name = pathname.getName();
						if (name != null) {
							for (Integer index : pageindexs) {
								if ((includeToRemove && name.startsWith(Integer.toString(index) + "_"))
									|| (!includeToRemove && !name.startsWith(Integer.toString(index) + "_"))) {
									return true;
								}
							}
							return false;
						} else {
							return false;
						}
					}
				});
				for (File f : subs) {
					f.delete();
				}
			}
		}
	}

	public void clearCachedPageBitmap(boolean cleardisk) {
		normalBitmapCache.evictAll();
		File dir;
		if (cleardisk) {
			dir = getBitmapCacheDir();
			File[] sub = dir.listFiles();
			for (File f : sub) {
				f.delete();
			}
			disk_bitmap_size = 0;
		}
	}

	public void clearAllBitmapCache(boolean cleardisk) {
		clearCachedThumbnail(cleardisk);
		clearCachedPageBitmap(cleardisk);

		// Each directory getter recreates its folder before the delete, and the delete succeeds
		// here because the clears above have emptied it.
		if (cleardisk) {
			File dir = getThumbnailCacheDir();
			dir.delete();
			dir = getBitmapCacheDir();
			dir.delete();
		}
	}
}
