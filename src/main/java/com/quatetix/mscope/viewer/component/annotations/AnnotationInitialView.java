/*
 * Implements a single-use initial-view policy that makes the annotations named in an ID list
 * visible when the view first opens. It observes the annotation collection and reports itself
 * available only once the collection has signalled readiness, firing a change so that availability
 * can be checked again. activate picks one of three cases from the list: a lone -1 shows
 * everything; any non-zero ID shows the listed annotations, possibly after a frame switch;
 * anything else does nothing. A frame switch completes later, so a one-off listener on the slide
 * description applies visibility once the target frame is available.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.AbstractPolicy;
import annotation.actions.ModelChecks;
import annotation.actions.ImageViewContext;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Custom initial view policy for annotations.
 * 
 * Only makes those annotations visible whose ids are listed in
 *   the initial view parameter; a listed group annotation also brings
 *   along the annotations that follow it.
 * 
 * If the first listed annotation lies on another frame, the view is
 *   switched to that frame first.
 */
class AnnotationInitialView extends AbstractPolicy<InitialViewPolicy>  
            implements Disposable, InitialViewPolicy, Observer {

	private final ActionDispatcher<AnnotationModel> modelActions;

	private final ActionDispatcher<Integer> frameActions;

	private final List<Integer> frameList;

	private final Observable2<DisplayedSlideDescription> slideSource;

	private final ImageViewContext pageContext;
	
	private final AnnotationModelCollection annotationModels;
	private volatile boolean ready = false;

	AnnotationInitialView(AnnotationModelCollection annotationModels,
			ActionDispatcher<AnnotationModel> modelActions,
	        ActionDispatcher<Integer> frameActions,
	        Iterable<Integer> frameList,
			Observable2<DisplayedSlideDescription> slideSource, ImageViewContext pageContext) {
		this.annotationModels = annotationModels;
	    this.modelActions = modelActions;
		this.frameActions = frameActions;
		this.slideSource = slideSource;
		this.pageContext = pageContext;
		this.frameList =
				frameList != null ? CollectionUtils.toList(frameList) : Collections.<Integer>emptyList();
			annotationModels.addObserver(this);
			// Reads readiness once here, so a collection that was already ready before this
			// observer was added is not missed.
			ready = annotationModels.isReady();
	}

	@Override
	public void destroy() {
		try {
			annotationModels.deleteObserver(this);
		} finally {
			super.destroy();
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		if((o instanceof AnnotationModelCollection)
				&& (arg instanceof StateEvent)
				&& "ANNOTATIONS_READY_EVENT".equals(((StateEvent) arg).getName()) ) {
				// Only a ready event that arrives while not yet ready can change the flag and
				// fire; later events are ignored.
				if (!ready) {
					ready = annotationModels.isReady();
					fireChanged(this);
				}
			}
    }


	@Override
	public void activate() {
		// Examples: [-1] applies all, [7, 0] applies the frame path, and [0] or an empty list does
		// nothing.
		if (isAllFramesRequested()) {
			applyAll();
		} else if (hasFrameIds()){
			applyFrame();
		}
	}

	public void dispose() {
		destroy();
	}

	/**
	 * Makes all annotations visible; the frame will NOT be changed.
	 */
	private void applyAll() {
		applyModels(annotationModels);
	}

	/**
	 * Changes to the first frame of the first listed non-group annotation
	 *   and makes the listed annotations visible once that frame is shown.
     */
	private void applyFrame() {
    	// enableGroup carries over from the last group seen in collection order. For G1 (listed),
    	// A, B, G2 (unlisted), C (listed), the result is G1, A, B, C.
    	boolean enableGroup = false;
		final List<AnnotationModel> frameModels = new ArrayList<AnnotationModel>(frameList.size());
		for (final AnnotationModel annotationModel : annotationModels) {
			// Handling groups
			final boolean isGroup = (annotationModel.getAnnotation().getShape() instanceof GroupShape);
			final boolean isInList = frameList.contains(annotationModel.getAnnotation().getId());
			if (isGroup) {
				enableGroup = isInList;
			}
			if (isInList || enableGroup) {
				frameModels.add(annotationModel);
			}
		}

		// Groups are skipped, so the frame comes from the first selected non-group model. It stays
		// -1 when there is none, and then no frame switch happens.
		int defaultFrame = -1;
		for (final AnnotationModel annotationModel : frameModels) {
			if (!(annotationModel.getAnnotation().getShape() instanceof GroupShape)) {
				defaultFrame = annotationModel.getAnnotation().getFirstFrame();
				break;
			}
		}

		// When defaultFrame is not positive or is already the shown frame, the models are applied
		// at once instead of switching.
		if (defaultFrame > 0 && ModelChecks.frameIndex(slideSource.get().getMediaSetItem(), slideSource.get().getSlideRequest()) != defaultFrame) {
			final int targetFrame = defaultFrame;
			final List<AnnotationModel> selected = frameModels;
			// The listener is added before the dispatch, so the frame change the dispatch causes
			// reaches it.
			slideSource.addListener(new ValueListener<DisplayedSlideDescription>() {

				@Override
				public void valueChanged(Observable2<DisplayedSlideDescription> origin,
						DisplayedSlideDescription value) {
					if (ModelChecks.frameIndex(value.getMediaSetItem(), value.getSlideRequest()) == targetFrame) {
						// AVAILABLE applies the models and FAILED gives up; both then remove the
						// listener. Any other state returns and keeps waiting.
						switch (value.getMediaState()) {
						case AVAILABLE:
							applyModels(selected);
							break;
						case FAILED:
							break;
						default:
							return;
						}
						slideSource.removeListener(this);
					}
				}
			});
			frameActions.dispatch(defaultFrame, "system");
		} else {
			applyModels(frameModels);
		}
	}

	private void applyModels(final Iterable<AnnotationModel> models) {
		for (final AnnotationModel am : models) {
			// Skips models already visible in this page, so only hidden ones get the visibility
			// dispatch.
			if (! am.isVisible(pageContext) ) {
				modelActions.dispatch(am, "system");
			}
		}
	}

	public boolean isFrameRestricted() {
		return hasFrameIds();
	}

	/**
	 * Is the annotations loading has finished?
	 * 
	 * @return ready
	 */
	@Override
	public boolean isAvailable() {
		return ready;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public Lifespan getLifespan() {
		return Lifespan.USE_ONCE;
	}

	@Override
	public String getName() {
		return "annotations";
	}

	@Override
	public boolean isReusable() {
		return false;
	}

	@Override
	public void deactivate() {
	}

	private boolean isAllFramesRequested() {
		// True only for a single entry of -1; a -1 among other IDs falls through to hasFrameIds.
		return frameList.size() == 1
				&& frameList.get(0) == -1;
	}

	private boolean hasFrameIds() {
		for (final Integer frameId : frameList) {
			// Null and 0 entries don't count as IDs.
			if (frameId != null && frameId != 0) {
				return true;
			}
		}
		return false;
	}
}
