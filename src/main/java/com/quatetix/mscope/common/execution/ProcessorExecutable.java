package com.quatetix.mscope.common.execution;

/**
 * Runs a <code>Processor</code> on an input and hands the result to the
 * result handlers.
 */
public class ProcessorExecutable<I, R> extends BaseProcessExecutable<R>
{
    private final Processor<I, R> processor;
    private final I input;

    public ProcessorExecutable(Processor<I, R> processor, I input)
    {
        this.processor = processor;
        this.input = input;
    }

    @Override
    protected void doExecute() throws Exception
    {
        R result = processor.process(input);
        setState(State.HANDLING_RESULT);
        notifyResult(result);
        setState(State.FINISHED);
    }

    @Override
    public Priority getPriority()
    {
        return Priority.DEFAULT_PRIORITY;
    }
}
