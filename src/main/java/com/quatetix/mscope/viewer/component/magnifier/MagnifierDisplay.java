package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.AnnotatedViewer;
import annotation.actions.DefaultImageSource;
import annotation.actions.ImagePosition;
import annotation.actions.ImageRenderer;
import annotation.actions.ImageSource;
import annotation.actions.MagnifierSource;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.provider.ImageProvider;
import com.quatetix.mscope.emapiclient.provider.SessionProvider;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.common.imaging.display.BaseImageDisplay;

import java.awt.Color;

class MagnifierDisplay extends BaseImageDisplay implements Disposable {
  private final MagnifierSource source;
  private final AnnotatedViewer controller;

  MagnifierDisplay(Observable2<DisplayedSlideDescription> slideSource, Observable2<ImagePosition> position, Observable2<ImageRequest> imageRequest, Observable2<Color> background, SessionProvider sessionProvider, ImageProvider imageProvider) {
    super((ImageSource) new DefaultImageSource(), background);
    source = new MagnifierSource(slideSource, position, imageRequest, imageProvider);
    controller = new AnnotatedViewer(source, (ImageRenderer) getRenderer(), sessionProvider, position, background, new String[0], new String[0]);
  }

  @Override
  public void destroy() {
    try {
      controller.dispose();
      source.destroy();
    } finally {
      super.destroy();
    }
  }
}
