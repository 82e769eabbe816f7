package com.quatetix.mscope.viewer.component.tracemask;

/**
 * A condition under which the area an image view shows is added to its trace.
 */
interface TraceCondition {
  boolean isMet();
}
