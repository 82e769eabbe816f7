/*
 * Keeps a bounded loading queue fed with the media sets from an observable source that the cache
 * does not yet hold. Each source change triggers refresh, which collects the missing items and
 * publishes them as one batch. A priority policy marks work OBSOLETE when its item is already
 * cached, and for downloads also when the item has left the source. destroy detaches from the
 * source.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * Orchestrates thumbnail loading for media sets that do not already have a thumbnail.
 */
class ThumbnailSyncController implements ValueListener<Iterable<MediaSet>>, Disposable
{
    private final ObservableIterable<MediaSet> source;
    private final TaskResultQueue loader;
    private final ThumbnailCache filter;
    
    /** Initialise a new ThumbnailSyncController of the required capacity. */
    ThumbnailSyncController(int capacity,
                            ObservableIterable<MediaSet> source,
                            ObservableCollection<MediaSetCatalog> catalog,
                            ThumbnailCache filter,
                            FailureHandler failureHandler,
                            TaskSink sink,
                            TaskSink cleanupSink)
    {
        this.source = source;
        this.filter = filter;
        
        final PriorityPolicy<DownloadSource<MediaSet>, ParsedResult<MediaSet>> policy = new PriorityPolicy<DownloadSource<MediaSet>, ParsedResult<MediaSet>>()
        {
            @Override
            public Executable.Priority priorityOf(DownloadSource<MediaSet> download)
            {
                MediaSet item = download.getItem();
                // A pending download keeps default priority only while its item is still in the
                // source, so an item removed from the source is demoted.
                return priorityFor(item, containsItem(item));
            }
            @Override
            public Executable.Priority priorityOfParsed(ParsedResult<MediaSet> result)
            {
                // Parsed results pass true for source membership, so only the cache check can make
                // them obsolete.
                return priorityFor(result.getValue(), true);
            }
            
            private Executable.Priority priorityFor(MediaSet item, boolean inSource)
            {
                final boolean required = !filter.contains(item) && inSource;
                return (required ? Executable.Priority.DEFAULT_PRIORITY : Executable.Priority.OBSOLETE);
            }
        };

        // The queue gets the same cache used for filtering, so priorities and refresh agree on
        // what counts as loaded.
        this.loader = new TaskResultQueue(capacity, filter, catalog, policy, failureHandler, sink, cleanupSink);

        source.addListener(this);
        // The initial refresh queues items present before the first change event.
        refresh();
    }
    
    /** {@inheritDoc} */
    @Override
    public void valueChanged(Observable2<Iterable<MediaSet>> observable, Iterable<MediaSet> value)
    {
        refresh();
    }

    private void refresh()
    {
        final List<MediaSet> unloaded = new LinkedList<MediaSet>();
        for (MediaSet item : source.get())
        {
            if (!filter.contains(item))
                unloaded.add(item);
        }
        // Nothing is published when every item is already cached, which includes an empty source.
        if (!unloaded.isEmpty())
            loader.publish(unloaded);
    }

    /** {@inheritDoc}
     * <br />In particular, must be called to clear up all listeners on source. */
    @Override
    public void destroy()
    {
        source.removeListener(this);
    }

    private boolean containsItem(MediaSet item)
    {
        return source.contains(item);
    }
}
