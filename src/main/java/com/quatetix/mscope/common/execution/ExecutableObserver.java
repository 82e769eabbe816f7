package com.quatetix.mscope.common.execution;

import annotation.actions.ObserverRegistry;

/**
 * Is told of the state changes of a <code>ProcessExecutable</code>.
 */
public interface ExecutableObserver extends ObserverRegistry.Observer<ProcessExecutable, ProcessExecutable.State>
{
    @Override
    void stateChanged(ProcessExecutable source, ProcessExecutable.State state);
}
