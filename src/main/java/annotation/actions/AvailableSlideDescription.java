/*
 * Describes a slide whose model has been produced. The media state is always AVAILABLE, the
 * request and image status are read from the held slide model on each call, and the media set item
 * is returned exactly as it was given.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class AvailableSlideDescription implements DisplayedSlideDescription
{
    AvailableSlideDescription(SlideModel model, MediaSetItem mediaSet)
    {
        this.model = model;
        this.mediaSet = mediaSet;
    }
    @Override
    public MediaState getMediaState()
    {
        return MediaState.AVAILABLE;
    }

    @Override
    public MediaSetItem getMediaSetItem()
    {
        return mediaSet;
    }

    @Override
    public MediaRequest getSlideRequest()
    {
        return model.getRequest();
    }

    @Override
    public SlideModel getSlideModel()
    {
        return model;
    }

    @Override
    public ImageStatus getStatus()
    {
        return model.getStatus();
    }

    private final SlideModel model;
    private final MediaSetItem mediaSet;
}
