package com.quatetix.mscope.common.execution;

import annotation.actions.ObserverRegistry;

import com.quatetix.mscope.common.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base implementation of <code>ProcessExecutable</code>. All other
 * <code>ProcessExecutable</code> implementation are extensions of this class.
 * Implements state listeners, result and failure handlers. When an execution is
 * finished the result gets send to all the result handlers associated with this
 * executable. The same applies to failures; all associated failure handlers
 * will get the failure reported. Additionally all listeners will be notified of
 * the state change for this executable.
 */
public abstract class BaseProcessExecutable<R> implements Disposable, ProcessExecutable<R>
{
    private static final Logger logger = Logger.getLogger(BaseProcessExecutable.class);

    private final ObserverRegistry<ProcessExecutable, State>
        listeners = new ObserverRegistry<ProcessExecutable, State>();

    private final List<ResultHandler<? super R>> resultHandlers = 
		new LinkedList<ResultHandler<? super R>>();

    private final List<FailureHandler> failureHandlers = 
		new LinkedList<FailureHandler>();

    private volatile State state = State.WAITING;

    /**
     * Executes the process in dependence of its priority. If the priority of
     * the process is set to OBSOLETE or the state of the process was changed
     * before the execution began, the execution will be skipped. If there was
     * any exception during the execution the process is considered to be failed
     * and notifies all of its failure handlers.
     */
    @Override	
	public void run()
    {
        execute();
    }

    /**
     * @see BaseProcessExecutable#run()
     */
    @Override
	public final void execute()
    {
		try
        {
            if(canExecute())
            {
                setState(State.EXECUTING);
                doExecute();
            }
            else
            {
                setState(State.SKIPPED);
            }
        }
        catch(Exception e)
        {
			fail(State.PROCESS_FAILED, e);
        }
		catch(OutOfMemoryError e)
		{
			System.gc();
			fail(State.PROCESS_FAILED, new FailureHandler.OutOfMemoryException(e));
		}
    }

    protected final void fail(State newState, Exception exception)
    {
        if(isDone())
        {
            return;
        }
        if(logger.isDebugEnabled())
        {
            logger.debug("Error while executing " + this, exception);
        }
        setState(newState);
        notifyFailure(exception);
        destroy();
    }

    protected abstract void doExecute() throws Exception;

	@Override
    public void addResultHandler(ResultHandler<? super R> h)
    {
        if(getState() != State.WAITING)
        {
            throw new RuntimeException("Cannot add handlers after the " +
                "execution has begun.");
        }
        resultHandlers.add(h);
    }

	@Override
    public void addFailureHandler(FailureHandler h)
    {
        if(getState() != State.WAITING)
        {
            throw new RuntimeException("Cannot add handlers after the " +
                "execution has begun.");
        }
        failureHandlers.add(h);
    }

    protected final void notifyResult(R result)
    {
        for(ResultHandler h : resultHandlers)
        {
            h.onResult(result);
        }
    }

    protected final void notifyFailure(Exception exception)
    {
        if(logger.isDebugEnabled())
        {
            logger.info(exception);
        }
        else
        {
            logger.info(exception.getMessage());
        }

		for(FailureHandler handler: new ArrayList<FailureHandler>(failureHandlers))
        {
			handler.handleFailure(this, exception);
        }
    }

    protected final void setState(State newState)
    {
        if(isDone())
        {
            return;
        }
        if(newState.ordinal() < state.ordinal())
        {
            throw new RuntimeException("Cannot go backwards in sequence of " +
                "states.");
        }
        if(state != newState)
        {
            state = newState;
            notifyStateChanged();
        }
        if((newState == State.FINISHED) || (newState == State.SKIPPED) ||
           (newState == State.CANCELLED))
        {
            destroy();
        }
    }

	@Override
    public State getState()
    {
        return state;
    }

    private boolean canExecute()
    {
        return getPriority() != Executable.Priority.OBSOLETE &&
            getState() == State.WAITING;
    }

	@Override
    public boolean isDone()
    {
        switch(getState())
        {
            case FINISHED:
            case SKIPPED:
            case CANCELLED:
            case PROCESS_FAILED:
            case EXECUTION_FAILED:
                return true;
        }
        return false;
    }

    /**
     * Changes the state to CANCELLED.
     *
     * @param mayInterruptIfRunning ignored
     * @return always true
	 */
	@Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        setState(State.CANCELLED);
        return true;
    }

	@Override
    public void skip()
    {
        setState(State.SKIPPED);
    }

	@Override
    public void failExecution(Exception exception)
    {
		fail(State.EXECUTION_FAILED, exception);
    }

	@Override
    public void destroy()
    {
        resultHandlers.clear();
        failureHandlers.clear();
        listeners.destroy();
        if(!isDone())
        {
            state = State.CANCELLED;
        }
    }

    public void addStateListener(ExecutableObserver l)
    {
        listeners.addObserver(l);
    }

	@Override
    public void removeStateListener(ExecutableObserver l)
    {
        listeners.removeObserver(l);
    }

    protected void notifyStateChanged()
    {
        listeners.notifyObservers(this, getState());
    }

	@Override
	public void addListener(Object o)
	{
		addStateListener((ExecutableObserver)o);
	}
}
