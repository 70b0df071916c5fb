/*
 * Caps an access-ordered LinkedHashMap at cacheSize entries. Each insert past the cap makes
 * removeEldestEntry drop the least recently used entry. When overflow is enabled and the list has
 * room, the dropped value is kept, and getFromOverflow hands those values out oldest first. Most
 * methods lock on the map; containsKey and size read it without the lock.
 */
package com.peltatra.framework.moreexchange.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现一个类似 LRU 特性的 HashTable，当 HashTable 满了后，自动丢弃最旧的对象。
 *
 */
public class LRUCache {
	private static final float hashTableLoadFactor = 0.75f;
	private LinkedHashMap map;
	private int cacheSize;

	private List<Object> overflow;
	private final int maxOverflowSize;

	public LRUCache(int cacheSize) {
		// With no overflow size the overflow list is never created, so overflowSize and
		// getFromOverflow test maxOverflowSize before touching it.
		maxOverflowSize = 0;
		create(cacheSize, 0);
	}

	public LRUCache(int cacheSize, int maxOverflowSize) {
		this.maxOverflowSize = maxOverflowSize;
		create(cacheSize, maxOverflowSize);
	}

	private void create(int cacheSize, int maxOverflowSize) {
		this.cacheSize = cacheSize;
		if (maxOverflowSize > 0) {
			overflow = new ArrayList<Object>(maxOverflowSize);
		}

		// For cacheSize 60: 60 / 0.75 = 80, ceil 80, plus 1 gives 81, so 60 entries stay under the
		// resize threshold.
		int hashTableCapacity = (int) Math.ceil(cacheSize / hashTableLoadFactor) + 1;
		// access-ordered map; evicted entries go to the overflow list while it has room
		map = new LinkedHashMap(hashTableCapacity, hashTableLoadFactor, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// For cacheSize 60, the 61st distinct put makes size 61 > 60, so the eldest entry
				// is removed.
				boolean ret = size() > LRUCache.this.cacheSize;
				if (ret) {
					if (LRUCache.this.getMaxOverflowSize() > 0) {
						if (LRUCache.this.overflow.size() < LRUCache.this.getMaxOverflowSize()) {
							LRUCache.this.overflow.add(eldest.getValue());
						}
					}
				}
				return ret;
			}
		};
	}

	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(Object key) {
		synchronized (map) {
			return map.get(key);
		}
	}

	public Collection<Map.Entry> getAll() {
		synchronized (map) {
			// Returns a copy, so callers can iterate after the lock is released.
			return new ArrayList<Map.Entry>(map.entrySet());
		}
	}

	public Object getFromOverflow() {
		if (maxOverflowSize != 0) {
			if (overflowSize() > 0) {
				// Index 0 is the value evicted earliest.
				return overflow.remove(0);
			}
		}
		return null;
	}

	public int getMaxOverflowSize() {
		return maxOverflowSize;
	}

	public int overflowSize() {
		return (maxOverflowSize == 0) ? 0 : overflow.size();
	}

	public void put(Object key, Object value) {
		synchronized (map) {
			map.put(key, value);
		}
	}

	public Object remove(Object key) {
		synchronized (map) {
			return map.remove(key);
		}
	}

	public int size() {
		return map.size();
	}

	public int usedEntries() {
		synchronized (map) {
			return map.size();
		}
	}
}
