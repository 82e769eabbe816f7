/*
 * Specializes IncrementalDownload to turn ParsedResult data from a stream parser into
 * ImageResultImpl values. Each task gets a new ImageDecoder along with the caller's sink and
 * priority policy.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;

class IncrementalDownloadTask<T, S>
        extends com.quatetix.mscope.imaging.download.incremental.IncrementalDownload<T, ParsedResult<S>, ImageResultImpl<S>>
{
    public IncrementalDownloadTask(DownloadSource<T> source,
                                   IncrementalStreamParser<T, ParsedResult<S>> parser,
                                   TaskSink sink,
                                   PriorityPolicy<DownloadSource<T>, ParsedResult<S>> priorityPolicy)
    {
        super(source, new ImageDecoder<S>(), parser, sink, priorityPolicy);
    }

}
