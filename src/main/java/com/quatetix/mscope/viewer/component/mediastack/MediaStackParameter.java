/*
 * Defines the single state parameter of a media stack, the current slide's key, which defaults to
 * MediaRequest.NONE's key.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

import annotation.actions.MediaRequest;
import annotation.actions.ParameterEntries;
import annotation.actions.TypedParameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;

enum MediaStackParameter {
  CURRENT_SLIDE;

  /**
   * MediaStackActionGroup reads and writes this entry to move between slides.
   */
  static final TypedParameter.Entry<EntryKey, MediaStackParameter> currentSlideKey =
      new ParameterEntries.EntryImpl<EntryKey, MediaStackParameter>(
          MediaStackParameter.CURRENT_SLIDE, MediaRequest.NONE.getKey());

  static final ParameterSet<MediaStackParameter> parameters =
      new ParameterSetImpl<MediaStackParameter>(currentSlideKey);
}
