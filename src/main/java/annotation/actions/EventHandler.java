/*
 * Callback that receives an owner object and the untyped model change event that concerns it.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

public interface EventHandler<O> {

    void handle(final O owner, final ModelChangeEvent event);
}
