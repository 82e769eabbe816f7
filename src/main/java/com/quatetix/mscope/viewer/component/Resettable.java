package com.quatetix.mscope.viewer.component;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * A component part of an image view, told what the view shows: the media opened (or {@link MediaSetItem#EMPTY}
 * when it is closed), the slide being prepared, the slide opened; started with {@link #attach()}, and
 * {@link #stop()}ped when the slide is closed.
 */
public interface Resettable {

  void setMediaSet(MediaSetItem mediaSetItem);

  void handleRequest(MediaRequest request);

  void setSlideDescription(DisplayedSlideDescription slide, MediaSetItem mediaSetItem);

  void attach();

  void stop();
}
