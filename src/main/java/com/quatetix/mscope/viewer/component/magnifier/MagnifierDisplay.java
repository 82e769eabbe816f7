/*
 * Image display for the magnifier window: a default renderer driven by an ImageView that draws the
 * displayed slide through the production provider and target, following a position source, which
 * here is the magnified position.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.DefaultImageRenderer;
import annotation.actions.DicomBackgroundColor;
import annotation.actions.ImagePosition;
import annotation.actions.ImageRenderer;
import annotation.actions.ImageView;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.common.imaging.display.BaseImageDisplay;

class MagnifierDisplay extends BaseImageDisplay implements Disposable {
  private final Overlay source;
  private final ImageView controller;

  MagnifierDisplay(Observable2<DisplayedSlideDescription> slideSource, Observable2<ImagePosition> position, Observable2<ImageRequest> imageRequest, DicomBackgroundColor background, ProductionProvider sessionProvider, ProductionTarget imageProvider) {
    super(new DefaultImageRenderer(), background);
    controller = new ImageView((ImageRenderer) getRenderer(), slideSource, background, sessionProvider, imageProvider, null, null);
    // The returned Overlay is kept only so that destroy can dispose it.
    source = controller.setPositionSource(position, null);
  }

  @Override
  public void destroy() {
    try {
      // The position subscription is dropped before the controller is destroyed. super.destroy
      // runs in finally, so the base display is cleaned up even if either step throws.
      source.dispose();
      controller.destroy();
    } finally {
      super.destroy();
    }
  }
}
