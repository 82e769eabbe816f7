package com.quatetix.mscope.common;

/**
 * An object identified by a string key.
 */
public interface Keyed {

    /**
     * Returns the key of this object.
     */
    String getKey();
}
