/*
 * Computes where the magnifier window should look and at what scale: the viewer's centre, drawn at
 * the level chosen by the magnifier parameters, in a fixed 300 by 300 area. It listens to five
 * sources: viewer position, parameters, displayed slide, image data and the enabled flag. Any
 * change re-runs refresh, which reads all five again. Observers are notified only when the
 * computed position differs from the last one.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.MediaRequest;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.SlideLevel;
import annotation.actions.SlideLevelLookup;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.SlideUtils;

class MagnifiedImageProvider extends AbstractObservable<ImagePosition> {
  /**
   * Also the fixed pixel size that MagnifierView gives the display component, so the requested
   * area and the widget match.
   */
  public static final AnchorPosition DEFAULT_SIZE = new AnchorPosition(300, 300);
  private final Model<MagnifierParameter> parameters;
  private final Observable2<ImagePosition> viewerSource;
  private final Observable2<DisplayedSlideDescription> slideSource;
  private final Observable2<ImageData> imageSet;
  private final Observable2<Boolean> enabled;
  /**
   * Stays EMPTY until every input is present and enabled; the constructor's refresh sets the first
   * computed value.
   */
  private ImagePosition value = ImagePosition.EMPTY;

  public MagnifiedImageProvider(Observable2<ImagePosition> viewerSource, Model<MagnifierParameter> parameters, Observable2<DisplayedSlideDescription> slideSource, Observable2<ImageData> imageSet, Observable2<Boolean> enabled) {
    this.viewerSource = viewerSource;
    this.parameters = parameters;
    this.slideSource = slideSource;
    this.imageSet = imageSet;
    this.enabled = enabled;
    viewerSource.addListener(viewerListener);
    parameters.addListener(parameterListener);
    slideSource.addListener(slideListener);
    imageSet.addListener(imageSetListener);
    enabled.addListener(enabledListener);
    // The listener fields are initialised before this constructor body runs, so the registrations
    // above receive non-null listeners.
    refresh();
  }

  @Override
  public void destroy() {
    try {
      viewerSource.removeListener(viewerListener);
      viewerListener = null;
      parameters.removeListener(parameterListener);
      parameterListener = null;
      slideSource.removeListener(slideListener);
      slideListener = null;
      imageSet.removeListener(imageSetListener);
      imageSetListener = null;
      enabled.removeListener(enabledListener);
      // Every listener is removed before super.destroy, which runs in finally so the base cleanup
      // happens even if a removal throws.
      enabledListener = null;
    } finally {
      super.destroy();
    }
  }

  public ImagePosition getValue() {
    return value;
  }

  private ValueListener<ImagePosition> viewerListener = new ValueListener<ImagePosition>() {
    @Override
    public void valueChanged(Observable2<ImagePosition> source, ImagePosition mode) {
      refresh();
    }
  };

  private ModelListener<MagnifierParameter> parameterListener = new ModelListener<MagnifierParameter>() {
    @Override
    public void modelChanged(Model<MagnifierParameter> model, ChangeSet<MagnifierParameter> changes) {
      refresh();
    }
  };

  private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {
    @Override
    public void valueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription description) {
      refresh();
    }
  };

  private ValueListener<ImageData> imageSetListener = new ValueListener<ImageData>() {
    @Override
    public void valueChanged(Observable2<ImageData> source, ImageData imageData) {
      refresh();
    }
  };

  private ValueListener<Boolean> enabledListener = new ValueListener<Boolean>() {
    @Override
    public void valueChanged(Observable2<Boolean> source, Boolean isEnabled) {
      refresh();
    }
  };

  private void refresh() {
    ImagePosition viewer = viewerSource.get();
    DisplayedSlideDescription description = slideSource.get();
    ImageData imageData = imageSet.get();
    Boolean isEnabled = enabled.get();
    ImagePosition position = ImagePosition.EMPTY;
    // Any missing input leaves the position EMPTY. Missing means no viewer position, no image
    // data, no slide, or no slide request; a false enabled flag has the same effect.
    if (viewer != ImagePosition.EMPTY && imageData != ImageData.EMPTY && description != DisplayedSlideDescription.NONE && description.getSlideRequest() != MediaRequest.NONE && isEnabled) {
      // the level the view shows: the one of its scale
      SlideLevel shown = SlideLevelLookup.findLevel(SlideLevelLookup.toSlideValue(1 / viewer.getScale()), SlideUtils.RoundingMode.NEAREST, description.getStatus());
      // For negative parameters, selectSlide steps relative to this shown level; with the default
      // -1.0, the magnifier shows the level one step from the viewer's.
      SlideLevel level = MagnificationHelper.selectSlide(parameters, shown, description.getStatus());
      // The centre is the viewer's own and the scale is the reciprocal of the chosen level's
      // scale, so the magnifier follows the view's centre.
      position = new ImagePosition(viewer.getCenter(), 1 / level.getScale(), DEFAULT_SIZE);
    }
    // Compared with equals, so a refresh that produces the same position sends no notification.
    if (!position.equals(value)) {
      value = position;
      notifyChanged();
    }
  }

  @Override
  public ImagePosition get() {
    return getValue();
  }
}
