package com.quatetix.mscope.imaging.download.incremental;

import com.quatetix.mscope.common.ResultCallback;

import java.io.InputStream;

/**
 * Parses downloaded data as it arrives, handing on each result as soon as it is read.
 */
public interface IncrementalStreamParser<T, R> {

    void parse(T input, InputStream stream, ResultCallback<R> callback) throws Exception;
}
