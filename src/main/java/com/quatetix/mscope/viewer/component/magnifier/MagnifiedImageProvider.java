package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import annotation.actions.ImageData;
import annotation.actions.ImageOptions;
import annotation.actions.ImagePosition;
import annotation.actions.ImagePositionImpl;
import annotation.actions.MediaRequest;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.PixelFormat;
import annotation.actions.SlideLevel;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.DisplayMode;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class MagnifiedImageProvider extends AbstractObservable<ImagePosition> {
  public static final AnchorPosition DEFAULT_SIZE = new AnchorPosition(300, 300);
  private final Model<MagnifierParameter> parameters;
  private final Observable2<DisplayMode> viewerSource;
  private final Observable2<DisplayedSlideDescription> slideSource;
  private final Observable2<ImageData> imageSet;
  private final Observable2<Boolean> enabled;
  private ImagePosition value = ImagePosition.EMPTY;

  public MagnifiedImageProvider(Observable2<DisplayMode> viewerSource, Model<MagnifierParameter> parameters, Observable2<DisplayedSlideDescription> slideSource, Observable2<ImageData> imageSet, Observable2<Boolean> enabled) {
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
      enabledListener = null;
    } finally {
      super.destroy();
    }
  }

  public ImagePosition getValue() {
    return value;
  }

  private ValueListener<DisplayMode> viewerListener = new ValueListener<DisplayMode>() {
    @Override
    public void valueChanged(Observable2<DisplayMode> source, DisplayMode mode) {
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
    DisplayMode viewer = viewerSource.get();
    DisplayedSlideDescription description = slideSource.get();
    ImageData imageData = imageSet.get();
    Boolean isEnabled = enabled.get();
    ImagePosition position = ImagePosition.EMPTY;
    if (viewer != DisplayMode.NONE && imageData != ImagePosition.EMPTY && description != DisplayedSlideDescription.NONE && description.getMediaRequest() != MediaRequest.NONE && isEnabled) {
      PixelFormat format = imageData.getFormat();
      SlideLevel level = MagnificationHelper.selectSlide(parameters, format.getLevel(), description.getImageStatus());
      ImageOptions options = format.getOptions();
      PixelFormat resultFormat = description.getImageStatus().resolveFormat(level, options);
      position = new ImagePositionImpl(resultFormat, viewer.getPlacement(), imageData.getMetrics(), DEFAULT_SIZE);
    }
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
