/*
 * Extends a generic slide loader with the sub-image specifics. The key for a displayed slide is
 * its slide request. createHolder builds a fresh state model for a request, starts its download
 * through a SubImageDownloader, and wraps the model in a SlideLoadable whose destroy disposes it.
 * load(description) converts the description to its key and delegates to the inherited
 * load(request). Selections are matched to held models by identity only.
 */
package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.MediaRequest;
import annotation.actions.Model;
import annotation.actions.SlideLoadable;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.SubImageDownloader;
import annotation.actions.TaskSink;

import base.AbstractSlideLoader;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Maps {@link DisplayedSlideDescription} to request parameters, caching them on
 * demand. Loading a slide also starts the download of its sub-images.
 * 
 * @see SubImagesComponent.SubImagesInstance.SubImagesSlideComponent
 */
public class SubImagesLoader extends
        AbstractSlideLoader<MediaRequest, StateModel<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>> {

    /**
     * One downloader per loader, built once from the cache name, the failure handler and the two
     * task sinks.
     */
    private final SubImageDownloader downloader;

    public SubImagesLoader(final String cacheName, final FailureHandler handler,
            final TaskSink downloadSink, final TaskSink processSink) {
        // The sinks are passed in the order download, then process.
        this.downloader = new SubImageDownloader(cacheName, handler, downloadSink, processSink);
    }

    protected MediaRequest toKey(DisplayedSlideDescription description) {
        return description.getSlideRequest();
    }

    /** The sub-images of the slide: loaded (downloaded) on its first use. */
    public StateModel<SubImagesParameter> load(final DisplayedSlideDescription description) {
        return load(toKey(description));
    }

    @Override
    public SlideLoadable<MediaRequest, StateModel<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>> createHolder(
            final MediaRequest request) {
        final StateModelImpl<SubImagesParameter> sub = new StateModelImpl<SubImagesParameter>(SubImagesParameter.parameter);
        // The download is started here, before the holder is returned, so creating a holder for a
        // request always begins fetching that request's sub-images.
        downloader.download(sub, request);
        return new SlideLoadable<MediaRequest, StateModel<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>>() {
            @Override
            public Object getSlideObject() {
                return sub;
            }

            @Override
            public void destroy() {
                // Destroying the holder disposes the same model that was handed out as the slide
                // object.
                sub.destroy();
            }
        };
    }

    @Override
    protected boolean matchesSelection(Model<SubImagesParameter> selection, StateModel<SubImagesParameter> models) {
        // Reference equality: a selection matches only the exact model instance this loader
        // created, not a different model with equal contents.
        return selection == models;
    }
}
