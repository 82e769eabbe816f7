package com.quatetix.mscope.imaging.download.exhaustive;

import annotation.actions.HeaderReader;
import annotation.actions.ChainedTask;
import annotation.actions.DownloadSource;
import annotation.actions.PriorityPolicy;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.http.DownloadException;

import com.quatetix.mscope.common.execution.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the data of a source, parses it whole, and hands the parsed result on to a processor (a decoder) on the
 * task sink.
 *
 * @param <T>  the input the data belongs to
 * @param <IR> the parsed result
 * @param <R>  the processed result
 */
public class ExhaustiveDownload<T, IR, R> extends ChainedTask<DownloadSource<T>, IR, R> {

    /** How long to wait for the server, in milliseconds. */
    static final int TIMEOUT = 20000;

    public ExhaustiveDownload(DownloadSource<T> source, Processor<IR, R> processor,
                              ExhaustiveDownloadParser<T, IR> parser, TaskSink taskSink) {
        this(source, processor, parser, taskSink, PriorityPolicy.DEFAULT);
    }

    public ExhaustiveDownload(DownloadSource<T> source, Processor<IR, R> processor,
                              final ExhaustiveDownloadParser<T, IR> parser, TaskSink taskSink,
                              PriorityPolicy<DownloadSource<T>, IR> policy) {
        super(source, new Processor<DownloadSource<T>, IR>() {
            @Override
            public IR process(DownloadSource<T> input) throws Exception {
                final HttpURLConnection connection = connect(input.getUrl());
                InputStream in = connection.getInputStream();
                try {
                    return parser.parse(in, new HeaderReader() {
                        @Override
                        public String getHeader(String key) {
                            return connection.getHeaderField(key);
                        }
                    }, input.getInput());
                } finally {
                    in.close();
                }
            }
        }, processor, taskSink, policy);
    }

    /**
     * Opens the data at the URL.
     *
     * @throws DownloadException when the server does not answer with data
     */
    public static InputStream open(URL url) throws IOException, DownloadException {
        return connect(url).getInputStream();
    }

    private static HttpURLConnection connect(URL url) throws IOException, DownloadException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new DownloadException(url + ": " + connection.getResponseMessage(), connection.getResponseCode());
        }
        return connection;
    }
}
