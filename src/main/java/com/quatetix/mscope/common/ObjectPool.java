package com.quatetix.mscope.common;

/**
 * A pool that hands out values by key; registered with an image pool to follow its images.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the pooled values
 */
public interface ObjectPool<K, V> {
}
