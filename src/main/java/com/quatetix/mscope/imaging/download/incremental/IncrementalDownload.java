/*
 * Streams a download into a parser that emits results as it goes. The emit stage opens the source
 * URL through ExhaustiveDownload.open, so any answer other than HTTP 200 throws a
 * DownloadException. The parser gets the input value, the stream and the callback, and calls the
 * callback once for each result it reads. The stream is closed in a finally block after the parser
 * returns or throws.
 */
package com.quatetix.mscope.imaging.download.incremental;

import annotation.actions.DownloadSource;
import annotation.actions.PriorityPolicy;
import annotation.actions.StagedTask;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ResultEmitter;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownload;

import java.io.InputStream;

/**
 * Downloads the data of a source and parses it as it arrives; each parsed result goes on to a processor (a decoder)
 * on the task sink.
 */
public class IncrementalDownload<T, IR, R> extends StagedTask<DownloadSource<T>, IR, R> {

    public IncrementalDownload(DownloadSource<T> source, Processor<IR, R> processor,
                               final IncrementalStreamParser<T, IR> parser, TaskSink taskSink,
                               PriorityPolicy<DownloadSource<T>, IR> policy) {
        // Note the argument order here, with the policy before the task sink.
        super(source, new ResultEmitter<DownloadSource<T>, IR>() {
            @Override
            public void emit(DownloadSource<T> input, ResultCallback<IR> callback) throws Exception {
                InputStream in = ExhaustiveDownload.open(input.getUrl());
                try {
                    parser.parse(input.getInput(), in, callback);
                } finally {
                    in.close();
                }
            }
        }, processor, policy, taskSink);
    }
}
