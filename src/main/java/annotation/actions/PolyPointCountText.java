/*
 * Formatter that shows the point count of poly-point shapes as decimal text.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;

// poly point count -> text
final class PolyPointCountText implements ValueFormatter {
    public String format(final Object shapeObj) {
        final AnnotationShape shape = (AnnotationShape) shapeObj;
        // Any other shape, and null, gives an empty string. A non-shape argument throws
        // ClassCastException at the cast.
        return (shape instanceof PolyPointShape) ? String.valueOf(((PolyPointShape) shape).getPointCount()) : "";
    }
}
