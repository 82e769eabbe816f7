package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.Lookup;
import annotation.actions.MediaRequest;
import annotation.actions.MessageBundle;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

import org.apache.log4j.Logger;

/**
 * Makes the actions that show a media of the media set in an image view: the view's media becomes the media, and
 * its slide the slide of the media's request.
 */
class ImageSwitchActionFactory implements ActionFactory<MediaSetItem> {

    private static final Logger logger = Logger.getLogger(ImageSwitchActionFactory.class);

    private final MutableProperty<MediaSetItem> mediaSet;
    private final MutableProperty<DisplayedSlideDescription> displayedSlide;
    private final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources;
    private final EventBus eventBus;

    ImageSwitchActionFactory(MutableProperty<MediaSetItem> mediaSet, MutableProperty<DisplayedSlideDescription> displayedSlide,
                             Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources, EventBus eventBus) {
        this.mediaSet = mediaSet;
        this.displayedSlide = displayedSlide;
        this.slideSources = slideSources;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final MediaSetItem item, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                try {
                    // the view closes the media shown before: it tells its components of a media only from there
                    mediaSet.set(MediaSetItem.EMPTY);
                    SlideSelectActionFactory.show(displayedSlide, slideSources, MediaRequest.NONE);
                    // the media's slide before the media: its components may then show another slide of it (a stack its first)
                    SlideSelectActionFactory.show(displayedSlide, slideSources, item.getRequest());
                    mediaSet.set(item);
                } catch (RuntimeException e) {
                    logger.warn("Cannot show " + item.getName(), e);
                    eventBus.error("imagedisplay", MessageBundle.getString("viewer.imagedisplay.error.switch", item.getName()));
                }
            }
        };
    }
}
