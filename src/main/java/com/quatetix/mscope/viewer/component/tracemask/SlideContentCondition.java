/*
 * Holds when the current image data is ready and overlaps the current image position. Both values
 * are read again from their observables on each isMet call.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ObservableCollection;
import actions.TraceGeometry;

class SlideContentCondition implements TraceCondition {
  private final ObservableCollection<ImageData> slideSource;
  private final ObservableCollection<ImagePosition> contentSource;

  public SlideContentCondition(ObservableCollection<ImageData> slideSource,
      ObservableCollection<ImagePosition> contentSource) {
    this.slideSource = slideSource;
    this.contentSource = contentSource;
  }

  @Override
  public boolean isMet() {
    ImageData data = slideSource.get();
    // The && short-circuits, so overlap is never computed for image data that is not ready.
    return data.isReady() && matchesContent(data);
  }

  private boolean matchesContent(ImageData data) {
    return TraceGeometry.overlaps(data, contentSource.get());
  }
}
