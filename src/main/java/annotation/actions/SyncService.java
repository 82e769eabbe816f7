package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * Shares the state of a component's part with collaborating viewers while the part is registered.
 */
public interface SyncService {

    Overlay register(AbstractSync sync);
}
