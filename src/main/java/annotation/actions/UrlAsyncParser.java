/*
 * Exhaustive asynchronous parser for URL inputs, turning each URL into a download source through a
 * UrlSourceFactory.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;

import java.net.URL;

public class UrlAsyncParser extends ExhaustiveAsyncParser<URL> {
    public UrlAsyncParser(FailureHandler failureHandler, TaskSink primarySink, TaskSink secondarySink) {
        super(new UrlSourceFactory(), failureHandler, primarySink, secondarySink);
    }
}
