/*
 * Bridges EventHandler to TypedEventHandler by rewrapping each untyped change event as a
 * ModelEvent before handing it to handleTyped.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;

// adapts untyped change events to typed ones
public abstract class EventAdapter<O, T> implements TypedEventHandler<O, T> {
    public void handle(final O owner, final ModelChangeEvent event) {
        // The new event keeps the source and takes the name of the type constant as its type
        // string. null is passed as the third constructor argument, so nothing else from the
        // original event is carried over.
        handleTyped(owner, new ModelEvent<T>(event.getSource(), event.getType().name(), null));
    }
}
