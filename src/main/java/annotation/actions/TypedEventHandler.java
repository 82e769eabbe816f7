/*
 * Event handler that also accepts a typed model event whose values are of type T.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.TypedModelEvent;

public interface TypedEventHandler<O, T> extends EventHandler<O> {
    void handleTyped(final O owner, final TypedModelEvent<T> event);
}
