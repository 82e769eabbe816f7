/*
 * Keeps each displayed-slide property following at most one slide observable acquired from the
 * slide sources. The static show method does the work for this factory's commands and for other
 * callers in the package. It stops and releases the property's previous follower, then either sets
 * NONE or acquires an observable for the request and attaches a Follower that copies its values
 * into the property. The follower map is static, so factories sharing a property replace each
 * other's follower.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.Lookup;
import annotation.actions.MediaRequest;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the actions that show a slide in an image view: the view's slide description follows the description of
 * the slide that the slide sources load for the request; the slide shown before is released.
 */
class SlideSelectActionFactory implements ActionFactory<MediaRequest> {

    /**
     * Weak keys let a displayed-slide property that is no longer used elsewhere leave the map.
     */
    private static final Map<MutableProperty<DisplayedSlideDescription>, Follower> followers =
            new WeakHashMap<MutableProperty<DisplayedSlideDescription>, Follower>();

    private final MutableProperty<DisplayedSlideDescription> displayedSlide;
    private final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources;

    SlideSelectActionFactory(MutableProperty<DisplayedSlideDescription> displayedSlide,
                             Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources) {
        this.displayedSlide = displayedSlide;
        this.slideSources = slideSources;
    }

    @Override
    public ActionCommand createAction(final MediaRequest request, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                show(displayedSlide, slideSources, request);
            }
        };
    }

    /**
     * Has the displayed slide follow the slide of the request; {@link MediaRequest#NONE} shows no slide.
     */
    static synchronized void show(MutableProperty<DisplayedSlideDescription> displayedSlide,
                                  Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources,
                                  MediaRequest request) {
        // The method is synchronized on the class, so concurrent calls for any property never
        // interleave this removal with the put below. The old follower stops and releases its
        // observable before a new one is acquired, so a request equal to the previous one goes
        // through a release and a fresh acquire.
        Follower previous = followers.remove(displayedSlide);
        if (previous != null) {
            previous.stop();
        }
        // Compared by identity with the NONE constant; the property is then set to no slide and no
        // follower remains for it.
        if (request == MediaRequest.NONE) {
            displayedSlide.set(DisplayedSlideDescription.NONE);
        } else {
            // The Follower's constructor copies the observable's current value into the property
            // straight away.
            followers.put(displayedSlide, new Follower(displayedSlide, slideSources, slideSources.acquire(request)));
        }
    }

    private static class Follower implements ValueListener<DisplayedSlideDescription> {
        private final MutableProperty<DisplayedSlideDescription> target;
        private final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources;
        private final Observable2<DisplayedSlideDescription> followed;

        Follower(MutableProperty<DisplayedSlideDescription> target,
                 Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSources,
                 Observable2<DisplayedSlideDescription> followed) {
            this.target = target;
            this.slideSources = slideSources;
            this.followed = followed;
            // Listening starts before the first copy, so a change in between is not lost; the
            // target may then be set twice with the same value.
            followed.addListener(this);
            target.set(followed.get());
        }

        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription value) {
            target.set(value);
        }

        void stop() {
            followed.removeListener(this);
            // The listener is removed before the release, so the released observable no longer
            // calls back into the target.
            slideSources.release(followed);
        }
    }
}
