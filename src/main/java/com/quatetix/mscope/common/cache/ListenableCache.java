package com.quatetix.mscope.common.cache;

/**
 * A value that an observable cache holds.
 */
public interface ListenableCache {
}
