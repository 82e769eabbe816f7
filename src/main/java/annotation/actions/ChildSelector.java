package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * Shares the state of the parts it is given with collaborating viewers while they are attached.
 */
public interface ChildSelector {

    Overlay attach(ChildVisitor child);
}
