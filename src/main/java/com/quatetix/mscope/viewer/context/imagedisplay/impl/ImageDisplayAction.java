/*
 * Declares the four image display actions as typed keys and builds the ActionSet that carries them
 * out. Three keys take an argument (a media set item, a media identifier, a slide request) and are
 * bound to factories; the reset key takes none and is backed by the policy manager. The
 * switch-by-identifier binding is built on the switch-media binding, and all three factory
 * bindings share one condition.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.ActionCondition;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import annotation.actions.ActionEntry;
import annotation.actions.ActionHandler;
import annotation.actions.ActionSet;
import annotation.actions.AbstractAction;
import core.ParamKey;
import core.ParamKeyImpl;
import annotation.actions.FactoryActionBinding;
import annotation.actions.MediaIdentifier;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.Lookup;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

public enum ImageDisplayAction {
    SWITCH_MEDIA, SWITCH_MEDIA_BY_IDENTIFIER, SWITCH_SLIDE, RESET_INITIAL_VIEW;

    /**
     * A key's first type parameter is the argument its dispatcher accepts; ImageDisplay registers
     * dispatchers for the three keys with arguments and the plain action for the reset key.
     */
    public static final ParamKey<MediaSetItem, ImageDisplayAction> switchMediaAction = new ParamKeyImpl<MediaSetItem, ImageDisplayAction>(
            ImageDisplayAction.SWITCH_MEDIA);

    public static final ParamKey<MediaIdentifier, ImageDisplayAction> switchMediaByIdentifierAction = new ParamKeyImpl<MediaIdentifier, ImageDisplayAction>(
            ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER);

    public static final ParamKey<MediaRequest, ImageDisplayAction> switchSlideAction = new ParamKeyImpl<MediaRequest, ImageDisplayAction>(
            ImageDisplayAction.SWITCH_SLIDE);

    public static final ActionKey<ImageDisplayAction> resetInitialViewAction = new ActionKeyImpl<ImageDisplayAction>(
            ImageDisplayAction.RESET_INITIAL_VIEW);

    /**
     * A static list of entries with no factories behind it, separate from the set that
     * createActions returns.
     */
    static final ActionSet<ImageDisplayAction> allActions = new ActionSet<ImageDisplayAction>(
            new ActionEntry<ImageDisplayAction>(
                    switchMediaAction),
            new ActionEntry<ImageDisplayAction>(
                    switchMediaByIdentifierAction),
            new ActionEntry<ImageDisplayAction>(
                    switchSlideAction),
            new ActionEntry<ImageDisplayAction>(resetInitialViewAction));

    /**
     * Builds a new set on each call. The media and slide factories both receive
     * displayedSlideProvider and slideSources, and only media switching also receives
     * mediaSetProvider.
     */
    public static ActionSet<ImageDisplayAction> createActions(
            final MutableProperty<MediaSetItem> mediaSetProvider,
            final MutableProperty<DisplayedSlideDescription> displayedSlideProvider,
            final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources,
            final ObservableCollection<MediaSetCatalog> availableMedia,
            final ActionCondition licenseCondition,
            final ActionHandler policyManager,
            final EventBus eventBus) {

        FactoryActionBinding<MediaSetItem, ImageDisplayAction>
                imageSwitchAction =
                new FactoryActionBinding<MediaSetItem, ImageDisplayAction>(
                        switchMediaAction,
                        new ImageSwitchActionFactory(mediaSetProvider,
                                displayedSlideProvider,
                                slideSources, eventBus),
                        licenseCondition);
        // This factory is given the imageSwitchAction binding itself, together with the collection
        // of available media catalogues.
        FactoryActionBinding<MediaIdentifier, ImageDisplayAction>
                imageSelectAction =
                new FactoryActionBinding<MediaIdentifier, ImageDisplayAction>(
                        switchMediaByIdentifierAction,
                        new ImageSelectActionFactory(imageSwitchAction,
                                availableMedia, eventBus),
                        licenseCondition);
        // Disposable.NONE is the set's own disposable. The same licenseCondition goes to all three
        // factory bindings, while the reset action receives policyManager.
        return new ActionSet<ImageDisplayAction>(
                Disposable.NONE,
                imageSwitchAction,
                imageSelectAction,
                new FactoryActionBinding<MediaRequest, ImageDisplayAction>(
                        switchSlideAction,
                        new SlideSelectActionFactory(displayedSlideProvider,
                                slideSources),
                        licenseCondition),
                new AbstractAction<ImageDisplayAction>(resetInitialViewAction,
                        policyManager));
    }
}
