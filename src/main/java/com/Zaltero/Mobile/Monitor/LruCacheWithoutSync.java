/*
 * Keeps entries in an access-ordered LinkedHashMap, so its first entry is the least recently used,
 * while size holds the sum of sizeOf over all entries. get falls back to create, put adds weight
 * and then trims, and remove subtracts weight; every removal is reported through entryRemoved.
 * sizeOf must give the same value for an entry each time it is asked, or size drifts.
 */
package com.Zaltero.Mobile.Monitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache like android.util.LruCache, without its locking: for use from one
 * thread. Entries are weighed by sizeOf; the eldest go once the total passes the maximum.
 */
public class LruCacheWithoutSync<K, V> {
	final LinkedHashMap<K, V> map;
	private int size;
	private final int maxSize;

	public LruCacheWithoutSync(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		// The third argument true orders iteration by access, so each get moves its key to the
		// end.
		this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
	}

	/** The cached value, else the one create makes (then cached); null when there is none. */
	public final V get(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		V value = map.get(key);
		if (value != null) {
			return value;
		}
		V created = create(key);
		if (created == null) {
			return null;
		}
		put(key, created);
		return created;
	}

	public final V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		// The new weight is added before the put and the replaced value's weight is taken off
		// after it; for example, replacing a size-3 value with a size-5 one raises size by 2.
		size += safeSizeOf(key, value);
		V previous = map.put(key, value);
		if (previous != null) {
			size -= safeSizeOf(key, previous);
			entryRemoved(false, key, previous, value);
		}
		trimToSize(maxSize);
		return previous;
	}

	private void trimToSize(int max) {
		while (size > max && !map.isEmpty()) {
			Map.Entry<K, V> eldest = map.entrySet().iterator().next();
			K key = eldest.getKey();
			V value = eldest.getValue();
			map.remove(key);
			size -= safeSizeOf(key, value);
			entryRemoved(true, key, value, null);
		}
	}

	public final V remove(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		V previous = map.remove(key);
		if (previous != null) {
			size -= safeSizeOf(key, previous);
			entryRemoved(false, key, previous, null);
		}
		return previous;
	}

	public final void evictAll() {
		// A limit of -1 is below any size, even 0, so the loop runs until the map is empty.
		trimToSize(-1);
	}

	protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
	}

	protected V create(K key) {
		return null;
	}

	private int safeSizeOf(K key, V value) {
		int result = sizeOf(key, value);
		if (result < 0) {
			throw new IllegalStateException("Negative size: " + key + "=" + value);
		}
		return result;
	}

	protected int sizeOf(K key, V value) {
		return 1;
	}
}
