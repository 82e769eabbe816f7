package com.quatetix.mscope.common.cache;

/**
 * Keeps values by key for those who fetch them.
 */
public interface Cache<K, V> {

	boolean containsKey(K key);

	V get(K key);

	void put(K key, V value);
}
