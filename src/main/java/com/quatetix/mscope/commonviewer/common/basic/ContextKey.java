package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Identifies a context of the viewer (the application, a window, an image view) by its identity;
 * state and actions are kept per context key.
 */
public interface ContextKey {
}
