/*
 * Creates commands that load a media set catalog for a given kind in the background. Each command
 * clears the shared result state, records the requested kind in the request state, and hands a
 * ProcessorExecutable wrapping a MediaSetLoader to the task sink. A CatalogResultHandler built on
 * the result state receives successful results, and the supplied failure handler receives errors.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.Callback;
import actions.CatalogResultHandler;
import annotation.actions.MediaSetCatalog;
import actions.MediaSetKind;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;

class MediaSetLoadFactory implements ActionFactory<MediaSetKind> {
    private final Callback<MediaSetKind> requestState;
    private final Callback<MediaSetCatalog> resultState;
    private final Processor<MediaSetKind, MediaSetCatalog> mediaSetLoader;
    private final ResultHandler<MediaSetCatalog> resultListener;
    private final FailureHandler failureHandler;
    private final TaskSink executor;

    MediaSetLoadFactory(Callback<MediaSetKind> requestState, Callback<MediaSetCatalog> resultState,
            final SimpleMediaCommClient mediaCommClient, FailureHandler failureHandler, TaskSink executor) {
        this.requestState = requestState;
        this.resultState = resultState;
        this.failureHandler = failureHandler;
        this.executor = executor;
        // The loader and the result handler are built once and reused by every command this
        // factory creates.
        this.mediaSetLoader = new MediaSetLoader(mediaCommClient);
        this.resultListener = new CatalogResultHandler(resultState);
    }

    @Override
    public ActionCommand createAction(final MediaSetKind kind, String description) {
        return new ActionCommand() {
            @Override
            public void execute() {
                // Clearing first drops the previous catalog before the new load is submitted, so
                // observers of the result state see it emptied for each load.
                resultState.clear();
                requestState.accept(kind);
                ProcessExecutable executable = new ProcessorExecutable<MediaSetKind, MediaSetCatalog>(mediaSetLoader, kind);
                // Both handlers are attached before the executable is handed to the executor, so
                // they are in place whenever the task completes.
                executable.addResultHandler(resultListener);
                executable.addFailureHandler(failureHandler);
                executor.execute(executable);
            }
        };
    }
}
