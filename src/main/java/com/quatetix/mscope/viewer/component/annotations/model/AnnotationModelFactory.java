/*
 * Builds the editable model for an annotation read back from storage. The shape's integer type
 * code picks the model subclass, codes 6 and 9 share the connected-poly model, and any unlisted
 * code falls back to the plain AnnotationModel.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.annotation.Annotation;

public class AnnotationModelFactory {
  public static AnnotationModel create(final MediaRequest context,
      final Annotation annotation, final ImageStatus metaData) {
    final AnnotationModel result;
    switch (annotation.getShape().getShapeType()) {
    case 1:
      result = new RectangleAnnotationModel(context, metaData);
      break;
    case 6:
    case 9:
      result = new ConnectedPolyAnnotationModel(context, metaData);
      break;
    case 10:
      result = new ArrowAnnotationModel(context, metaData);
      break;
    case 11:
      result = new GroupAnnotationModel(context, metaData);
      break;
    case 12:
      result = new PointAnnotationModel(context, metaData);
      break;
    case 13:
      result = new MeasurableAnnotationModel(context, metaData);
      break;
    default:
      result = new AnnotationModel(context, metaData);
      break;
    }
    // The model edits the passed annotation itself, while a separate copy is kept as its original;
    // every model built here starts marked as persisted.
    final Annotation clone = new Annotation();
    clone.copyFrom(annotation);
    result.setAnnotation(annotation);
    result.setOriginal(clone);
    result.setPersisted(true);
    return result;
  }
}
