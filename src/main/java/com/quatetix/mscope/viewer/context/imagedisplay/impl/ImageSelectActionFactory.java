/*
 * Turns a media identifier into a command that looks the media up in the current catalog when run
 * and passes the found item, with the original source, to the switch dispatcher. An unknown id
 * only posts a warning on the event bus.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.MediaIdentifier;
import annotation.actions.MediaSetCatalog;
import annotation.actions.MessageBundle;
import annotation.actions.ObservableCollection;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

/**
 * Makes the actions that show the media of an identifier: they find it in the media set shown and switch to it.
 */
class ImageSelectActionFactory implements ActionFactory<MediaIdentifier> {

    private final ActionDispatcher<MediaSetItem> imageSwitch;
    private final ObservableCollection<MediaSetCatalog> catalog;
    private final EventBus eventBus;

    ImageSelectActionFactory(ActionDispatcher<MediaSetItem> imageSwitch, ObservableCollection<MediaSetCatalog> catalog,
                             EventBus eventBus) {
        this.imageSwitch = imageSwitch;
        this.catalog = catalog;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final MediaIdentifier identifier, final String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                // The catalog is read when the command runs, not when it is made, so the command
                // sees the catalog current at that time.
                MediaSetItem item = catalog.get().findItem(identifier.getMediaId());
                // An item identical to EMPTY is not dispatched; only the warning is posted, and
                // the view keeps its media.
                if (item == MediaSetItem.EMPTY) {
                    eventBus.warn("imagedisplay", MessageBundle.getString("viewer.imagedisplay.error.not_found"));
                } else {
                    imageSwitch.dispatch(item, source);
                }
            }
        };
    }
}
