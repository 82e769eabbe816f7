package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Disposable;

/**
 * The annotations' content of the left sidebar.
 */
public interface AnnotationSidebar extends OptionMenu, Disposable {
}
