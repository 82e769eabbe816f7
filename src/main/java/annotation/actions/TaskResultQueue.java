/*
 * Batch loader for pages. Its queue holds up to capacity requests tied to the display state.
 * submit runs the given pages through the pipeline, sending results to a page result handler and
 * failures to the given handler.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;

class TaskResultQueue extends BatchLoader<Page> {


    private final ResultHandler<ImageResult<Page>> sink;
    private final FailureHandler failureHandler;


    TaskResultQueue(
        int capacity, PageSource pagesource, ValueHolder<DisplayState> displayState,
        Transformer<LoadRequest<Page>, LoadResult<Page>> pipeline, FailureHandler handler,
        TaskSink executor, TaskSink resultExecutor
    ) {
        super(new BatchQueue(capacity, displayState), pipeline, executor, resultExecutor);
        failureHandler = handler;
        // The result handler is built once here with the same capacity as the queue, so every
        // submit shares it.
        sink = new PageResultHandler(pagesource,capacity);
    }

    public void submit(Iterable<Page> elements) {
        processAll(elements, sink, failureHandler);
    }

}
