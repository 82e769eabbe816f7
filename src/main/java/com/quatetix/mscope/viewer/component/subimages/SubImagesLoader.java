package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.AbstractSlideLoader;
import annotation.actions.MediaRequest;
import annotation.actions.Model;
import annotation.actions.ParameterMap;
import annotation.actions.SlideLoadable;
import annotation.actions.StateModel;
import annotation.actions.SubImageDownloader;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Maps {@link DisplayedSlideDescription} to request parameters, caching them on
 * demand. Loading a slide also starts the download of its sub-images.
 * 
 * @see SubImagesComponent.SubImagesInstance.SubImagesSlideComponent
 */
public class SubImagesLoader extends
        AbstractSlideLoader<DisplayedSlideDescription, MediaRequest, SubImagesParameter> {

    private final SubImageDownloader downloader;

    public SubImagesLoader(final String cacheName, final FailureHandler handler,
            final TaskSink downloadSink, final TaskSink processSink) {
        super(SubImagesParameter.parameter);
        this.downloader = new SubImageDownloader(cacheName, handler, downloadSink, processSink);
    }

    @Override
    protected MediaRequest toKey(DisplayedSlideDescription description) {
        return description.getMediaRequest();
    }

    protected void process(
            final SlideLoadable<DisplayedSlideDescription, ParameterMap<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>> instance) {
        store(instance);
    }

    @Override
    public SlideLoadable<DisplayedSlideDescription, ParameterMap<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>> load(
            final DisplayedSlideDescription description) {
        final SlideLoadable<DisplayedSlideDescription, ParameterMap<SubImagesParameter>, Model<SubImagesParameter>, StateModel<SubImagesParameter>> sub =
                super.load(description);
        downloader.download(sub.getStateModel(), description);
        return sub;
    }
}
