package com.quatetix.mscope.common;

/**
 * An object that holds resources (listeners, threads, files) which must be released
 * once it is no longer used.
 */
public interface Disposable {

    /**
     * Disposable that holds nothing.
     */
    Disposable NONE = new Disposable() {
        @Override
        public void destroy() {
            // nothing to release
        }
    };

    /**
     * Releases the resources held by this object.
     */
    void destroy();
}
