/*
 * Decides whether an annotation model is shown in one image view at the current frame of a media
 * set, and calls fireUpdate whenever the displayed slide description changes so the decision is
 * re-evaluated. Models not visible in the view are rejected outright, and frame limits only apply
 * to media sets with children. test and apply both route to isVisible, so the filter also works as
 * a plain function.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ModelChecks;
import base.AbstractFilter;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaSetCatalog;
import annotation.actions.ModelFunction;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Filters annotation models depending on slide frame.
 */
public class FrameRangeFilter extends
    AbstractFilter<ModelFunction<AnnotationModel, Boolean>> implements
    ModelFunction<AnnotationModel, Boolean>, Mapper {
  /**
   * Rejects every model.
   */
  public static final ModelFunction<AnnotationModel, Boolean> NO_FILTER = new ModelFunction<AnnotationModel, Boolean>() {

    @Override
    public Boolean isVisible(final AnnotationModel model) {
      return false;
    }

    @Override
    public void register(
        final SlideSetObserver<ModelFunction<AnnotationModel, Boolean>> observer) {
      // noop
    }

    @Override
    public void unregister(
        final SlideSetObserver<ModelFunction<AnnotationModel, Boolean>> observer) {
      // noop
    }
  };

  private final ImageViewContext key;
  private final ObservableCollection<MediaSetItem> mediaSets;
  private final Observable2<DisplayedSlideDescription> slideDescription;
  private final ObservableCollection<MediaSetCatalog> slideInfoProvider;
  /**
   * Any new description value triggers an update, whatever changed in it.
   */
  private ValueListener<DisplayedSlideDescription> listener = new ValueListener<DisplayedSlideDescription>() {
    @Override
    public void valueChanged(
        final Observable2<DisplayedSlideDescription> source,
        final DisplayedSlideDescription description) {
      FrameRangeFilter.this.fireUpdate(FrameRangeFilter.this);
    }
  };

  public FrameRangeFilter(final ImageViewContext key,
      final ObservableCollection<MediaSetItem> mediaSets,
      final Observable2<DisplayedSlideDescription> slideDescription,
      final ObservableCollection<MediaSetCatalog> slideInfoProvider) {
    this.key = key;
    this.mediaSets = mediaSets;
    this.slideDescription = slideDescription;
    this.slideInfoProvider = slideInfoProvider;
    slideDescription.addListener(listener);
  }

  @Override
  public void destroy() {
    try {
      slideDescription.removeListener(listener);
      listener = null;
    } finally {
      super.destroy();
    }
  }

  @Override
  public Boolean isVisible(final AnnotationModel query) {
    if (query == null || !query.isVisible(key)) {
      return false;
    }
    final MediaSetItem mediaInfo = mediaSets.get();
    final long firstFrame = query.getAnnotation().getFirstFrame();
    final long lastFrame = query.getAnnotation().getLastFrame();
    // A negative frame means no bound on that side, and a model with neither bound shows on every
    // frame. Example: first 2, last 5 shows at frame 3 and hides at 7; first -1, last 5 shows at
    // frame 0.
    if (mediaInfo.hasChildren() && (firstFrame >= 0 || lastFrame >= 0)) {
      final int currentFrame = ModelChecks.frameIndex(mediaInfo,
          (slideDescription.get()).getSlideRequest());
      if (firstFrame < 0 || currentFrame >= firstFrame) {
        return lastFrame < 0 || currentFrame <= lastFrame;
      }
      return false;
    }
    return true;
  }

  public Boolean test(final AnnotationModel model) {
    return isVisible(model);
  }

  @Override
  public Object apply(final Object value) {
    return test((AnnotationModel) value);
  }

}
