/*
 * Edit behaviour for an annotation whose shape is a fixed arrow line: starting places a
 * zero-length line at the start point, and later moves drag its end through the arrow shape. Each
 * step fires ANNOTATION_CHANGED; the casts throw ClassCastException if the shape is of another
 * type.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;

public class ArrowAnnotationModel extends AnnotationModel {
  public ArrowAnnotationModel(final MediaRequest context,
      final ImageStatus metaData) {
    super(context, metaData);
  }

  @Override
  public void startAt(final RelativeLocation startLocation, final ImageViewContext placeKey) {
    setVisible(true, placeKey);
    final AbstractFixedLineShape shape = (AbstractFixedLineShape) annotation
        .getShape();
    shape.setTargetLocation(startLocation);
    shape.setLength(0);
    shape.setDirection(0.0);
    fireEvent("ANNOTATION_CHANGED");
  }

  @Override
  public void resize(final RelativeLocation newEndLocation,
                     final AnnotationShape.Direction direction, final AnchorPosition delta) {
    ((FixArrowShape) annotation.getShape())
        .moveEnd(newEndLocation, direction, delta);
    fireEvent("ANNOTATION_CHANGED");
  }

  @Override
  public void setEndLocation(final RelativeLocation newEndLocation,
                             final AnchorPosition delta) {
    resize(newEndLocation, AnnotationShape.Direction.X2Y2, delta);
  }
}
