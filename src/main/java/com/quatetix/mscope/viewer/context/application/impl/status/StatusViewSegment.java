package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Disposable;

import javax.swing.JComponent;

/**
 * A segment of the status bar: a component showing a value that it follows until it is destroyed.
 */
public abstract class StatusViewSegment implements Disposable {

    public abstract JComponent getComponent();
}
