package core;

import com.quatetix.mscope.common.Overlay;

/**
 * Where a component shares its state with the viewers it collaborates with: the bindings attached to it are
 * sent and received.
 */
public interface ComponentScope {

    Overlay attach(AbstractBinding binding);
}
