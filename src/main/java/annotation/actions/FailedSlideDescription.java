/*
 * Reuses the requested description's request, item, placeholder model and default status, but
 * reports the FAILED media state.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

class FailedSlideDescription extends RequestedSlideDescription
{
    FailedSlideDescription(MediaRequest request, MediaSetItem mediaSetItem)
    {
        super(request, mediaSetItem);
    }
    @Override
    public MediaState getMediaState()
    {
        return MediaState.FAILED;
    }
}
