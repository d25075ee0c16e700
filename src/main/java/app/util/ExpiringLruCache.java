/*
 * LRU cache whose entries also expire a fixed time after their last put, timed on the
 * elapsed-realtime clock so that wall-clock changes have no effect. put stores the value and
 * records now + expireTime in a side map. get returns a value only while now is before that
 * deadline, and otherwise removes the entry. Each removal by the inner LruCache, whether eviction,
 * explicit remove or replacement, clears the side-map deadline through entryRemoved.
 */
package app.util;

import android.os.SystemClock;

import androidx.collection.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ExpiringLruCache<K, V> {

	private final long expireTime;
	private final Map<K, Long> expireTimes;
	private final LruCache<K, V> cache;

	public ExpiringLruCache(int maxSize, long expireTime) {

		this.expireTime = expireTime;
		this.expireTimes = new HashMap<>();
		this.cache = new InternalLruCache(maxSize);
	}

	private long now() {
		return SystemClock.elapsedRealtime();
	}

	private long getExpireAt(K key) {

		Long expireAt = this.expireTimes.get(key);

		// A key with no recorded deadline gets 0, so its value counts as already expired.
		if (expireAt == null)
			return 0;

		return expireAt;
	}

	private void removeExpireAt(K key) {

		this.expireTimes.remove(key);
	}

	public int getCreateCount() {

		return this.cache.createCount();
	}

	public void clearCache() {

		this.cache.evictAll();
	}

	public int getEvictionCount() {

		return this.cache.evictionCount();
	}

	public synchronized V get(K key) {

		V value = this.cache.get(key);

		if (value != null) {

			if (now() >= getExpireAt(key)) {

				remove(key);

				return null;
			}
		}

		return value;
	}

	public int getHitCount() {

		return this.cache.hitCount();
	}

	public int getMaxSize() {

		return this.cache.maxSize();
	}

	public int getMissCount() {

		return this.cache.missCount();
	}

	public synchronized V put(K key, V value) {

		V result = this.cache.put(key, value);

		// When put replaces a value, the inner cache's entryRemoved clears the old deadline, so
		// the new deadline must be written after cache.put.
		this.expireTimes.put(key, now() + this.expireTime);

		return result;
	}

	public int getPutCount() {

		return this.cache.putCount();
	}

	public V remove(K key) {

		return this.cache.remove(key);
	}

	public int size() {

		return this.cache.size();
	}

	public Map<K, V> snapshot() {

		return this.cache.snapshot();
	}

	public void trimToSize(int maxSize) {

		this.cache.trimToSize(maxSize);
	}

	/**
	 * Each entry weighs 1, so maxSize is a count of entries.
	 */
	public int sizeOf2(K key, V value) {

		return 1;
	}

	public static void removeExpiry(ExpiringLruCache cache, Object key) {

		cache.removeExpireAt(key);
	}

	public class InternalLruCache extends LruCache<K, V> {

		public InternalLruCache(int maxSize) {

			super(maxSize);
		}

		@Override
		public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {

			removeExpiry(ExpiringLruCache.this, key);
		}

		@Override
		public int sizeOf(K key, V value) {

			return sizeOf2(key, value);
		}
	}
}
