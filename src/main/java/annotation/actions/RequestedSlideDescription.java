/*
 * Describes a slide that has been requested but not yet loaded. It keeps the request and the media
 * set item and reports REQUESTED. In place of a loaded model's values, it returns the
 * SlideModel.NONE placeholder and the default virtual image status. The failed description extends
 * it and changes only the state.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class RequestedSlideDescription implements DisplayedSlideDescription
{
    RequestedSlideDescription(MediaRequest request, MediaSetItem mediaSetItem)
    {
        this.request = request;
        this.mediaSet = mediaSetItem;
    }

    @Override
    public MediaState getMediaState()
    {
        return MediaState.REQUESTED;
    }

    @Override
    public MediaSetItem getMediaSetItem()
    {
        return mediaSet;
    }

    @Override
    public MediaRequest getSlideRequest()
    {
        return request;
    }

    @Override
    public SlideModel getSlideModel()
    {
        return SlideModel.NONE;
    }

    @Override
    public ImageStatus getStatus()
    {
        return VirtualImageBuilder.DEFAULT_STATUS;
    }

    private final MediaRequest request;
    private final MediaSetItem mediaSet;
}
