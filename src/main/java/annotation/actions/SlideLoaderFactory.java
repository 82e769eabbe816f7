/*
 * Builds slide loaders for media requests. createLoader looks up the request's media id in the
 * current catalog, then passes the request to the first producer that accepts it, in constructor
 * order. Unknown media, or a request no producer accepts, raises IllegalArgumentException. A slide
 * matches a loadable only when both are the same object.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.util.Arrays;

public class SlideLoaderFactory extends SlideFactoryBase<MediaRequest,Property<DisplayedSlideDescription>,Observable2<DisplayedSlideDescription>>
{
    public SlideLoaderFactory(ObservableCollection<MediaSetCatalog> catalogProvider, SlideModelProducer... producers)
    {
        this.catalogProvider = catalogProvider;
        // Order matters: when several producers accept a request, the one passed earlier wins.
        this.producers = Arrays.asList(producers);
    }

    @Override
    protected boolean isSame(Observable2<DisplayedSlideDescription> slide, Property<DisplayedSlideDescription> loadable)
    {
        return slide == loadable;
    }

    public SlideLoadable<MediaRequest, Property<DisplayedSlideDescription>, Observable2<DisplayedSlideDescription>, Observable2<DisplayedSlideDescription>> createLoader(MediaRequest request)
    {
        MediaSetItem mediaSetItem = catalogProvider.get().findItem(request.getMediaId());
        // Absence is signalled by MediaSetItem.EMPTY, compared by reference, and this check runs
        // before any producer is asked.
        if(mediaSetItem == MediaSetItem.EMPTY)
            throw new IllegalArgumentException("Unknown media: " + request);
        for (SlideModelProducer producer : producers)
        {
            if (producer.supports(request))
            {
                return new SlideLoader(request, producer, mediaSetItem);
            }
        }
        throw new IllegalArgumentException("No suitable slide model producer found for " + request.getUrl());
    }

    @Override
    protected void onCreated(SlideLoadable<MediaRequest, Property<DisplayedSlideDescription>, Observable2<DisplayedSlideDescription>, Observable2<DisplayedSlideDescription>> loadable)
    {}

    private final ObservableCollection<MediaSetCatalog> catalogProvider;
    private final Iterable<SlideModelProducer> producers;
}
