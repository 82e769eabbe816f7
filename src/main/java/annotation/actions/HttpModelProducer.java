/*
 * Loads slide models for requests whose URL uses http or https. Each load wraps the request and
 * the processor built at construction in a ProcessorExecutable. It then attaches the caller's
 * result and failure handlers plus the producer-wide failure handler, and hands the task to the
 * sink to run.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;

public class HttpModelProducer implements SlideModelProducer
{
    public HttpModelProducer(TaskSink queue, FailureHandler failureHandler, ProductionProvider buffer, String displayRole)
    {
        this.queue = queue;
        this.failureHandler = failureHandler;
        this.factory = createFactory(buffer, displayRole);
    }

    @Override
    public boolean supports(MediaRequest request)
    {
        // The protocol match ignores case, so HTTPS or Http also qualify, and every other scheme
        // is refused.
        return "http".equalsIgnoreCase(request.getUrl().getProtocol())
            || "https".equalsIgnoreCase(request.getUrl().getProtocol());
    }

    @Override
    public void load(MediaRequest request, ResultHandler<SlideModel> resultHandler, FailureHandler failureHandler)
    {
        ProcessExecutable pe = new ProcessorExecutable<>(factory, request);
        pe.addResultHandler(resultHandler);
        pe.addFailureHandler(failureHandler);
        // Both failure handlers are attached, so a failed load is reported to the caller's handler
        // and also to the shared one given at construction.
        pe.addFailureHandler(this.failureHandler);
        queue.execute(pe);
    }
    
    /**
     * This is called from the constructor, so an override runs before any subclass fields are set
     * and should rely only on its arguments.
     */
    protected Processor<MediaRequest,SlideModel> createFactory(ProductionProvider buffer, String displayRole)
    {
        return new HttpModelLoader(buffer, displayRole);
    }

    private final TaskSink queue;
    private final FailureHandler failureHandler;
    private final Processor<MediaRequest,SlideModel> factory;
}
