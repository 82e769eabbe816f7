package core;

import annotation.actions.Observable2;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

/**
 * Which scope of the viewer is active.
 */
public interface Selection {

    Observable2<ContextKey> getSelected();
}
