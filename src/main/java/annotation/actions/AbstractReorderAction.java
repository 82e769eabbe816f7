package annotation.actions;

import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Puts annotations in another order, then has the annotation service store the new order.
 *
 * @param <T> what says how to reorder
 */
abstract class AbstractReorderAction<T> implements ActionFactory<T> {

    private final AnnotationModelCollection collection;
    private final AnnotationApi api;
    private final TaskSink taskSink;
    private final EventBus eventBus;

    AbstractReorderAction(AnnotationModelCollection collection, AnnotationApi api, TaskSink taskSink, EventBus eventBus) {
        this.collection = collection;
        this.api = api;
        this.taskSink = taskSink;
        this.eventBus = eventBus;
    }

    protected AnnotationModelCollection getCollection() {
        return collection;
    }

    /** Reorders the collection; false when nothing moved. */
    protected abstract boolean reorder(T value);

    /** The message that tells of the move. */
    protected abstract String keyFor(T value);

    public ActionCommand createAction(final T value, String source) {
        return new ActionCommand() {
            public void execute() {
                if (reorder(value)) {
                    taskSink.execute(new ExecutionJob(new OrderAnnotationsTask(ModelChecks.collectIds(collection),
                            collection.getContext(), api, eventBus, MessageBundle.getString(keyFor(value)))));
                }
            }
        };
    }
}
