package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules annotation models follow: groups, what is writable, what is copied from a template, which ids
 * are saved, and where a view shows annotations.
 */
public final class ModelChecks {

    private ModelChecks() {
    }

    /**
     * The measures an annotation shows (its perimeter, its area, in microns), as "Perimeter: 12.5 µm, Area: 9.75 µm²";
     * empty for none.
     */
    public static String formatMeasures(Annotation annotation, NumberFormat lengthFormat, NumberFormat areaFormat) {
        StringBuilder text = new StringBuilder();
        if (annotation.isShowPerimeter()) {
            text.append(MessageBundle.getString("view.annotation.perimeter")).append(": ")
                    .append(lengthFormat.format(annotation.getPerimeter())).append(" \u00b5m");
        }
        if (annotation.isShowArea()) {
            text.append(text.length() > 0 ? ", " : "").append(MessageBundle.getString("view.annotation.area"))
                    .append(": ").append(areaFormat.format(annotation.getArea())).append(" \u00b5m\u00b2");
        }
        return text.toString();
    }

    /**
     * Copies how the source is drawn (colours, line width, font, title placement, what is shown) onto the target;
     * a group header takes the colours and what is shown only.
     *
     * @return true when the target changed
     */
    public static boolean copyAnnotation(Annotation target, Annotation source, int shapeType) {
        if (source == null || source == target) {
            return false;
        }
        Annotation before = new Annotation();
        before.copyFrom(target);
        target.setLineColor(source.getLineColor());
        target.setTextColor(source.getTextColor());
        target.setShowTitle(source.isShowTitle());
        if (shapeType != 11) {
            target.setLineWidth(source.getLineWidth());
            target.setFillColor(source.getFillColor());
            target.setFillOpacity(source.getFillOpacity());
            target.setHighlightColor(source.getHighlightColor());
            target.setHighlightOpacity(source.getHighlightOpacity());
            target.setFontName(source.getFontName());
            target.setFontStyle(source.getFontStyle());
            target.setFontSize(source.getFontSize());
            target.setTitlePlacement(source.getTitlePlacement());
        }
        return !before.equals(target);
    }

    /** Whether the shape keeps its size on the screen, so that it belongs to a magnification. */
    public static boolean isMagnificationRelative(AnnotationShape shape) {
        return shape instanceof AbstractFixedLineShape;
    }

    public static boolean needsRelMag(AnnotationModel model) {
        return isMagnificationRelative(model.getAnnotation().getShape());
    }

    public static boolean isGroupHeader(AnnotationModel model) {
        return model != null && model.getAnnotation().getShape() instanceof GroupShape;
    }

    /** The annotations of the group of the header: those after it, up to the next group. */
    public static List<AnnotationModel> findGroupMembers(AnnotationModel header, AnnotationModelCollection models) {
        List<AnnotationModel> members = new ArrayList<AnnotationModel>();
        boolean inGroup = false;
        for (AnnotationModel model : models) {
            if (model == header) {
                inGroup = true;
            } else if (isGroupHeader(model)) {
                inGroup = false;
            } else if (inGroup) {
                members.add(model);
            }
        }
        return members;
    }

    public static boolean isWritable(AnnotationModel model) {
        return !model.getAnnotation().isReadonly();
    }

    /** Whether the model has no title of its own to show (a group header). */
    public static boolean isExcluded(AnnotationModel model) {
        return isGroupHeader(model);
    }

    /** The message that tells of the model's move. */
    public static String keyFor(AnnotationModel model) {
        return isGroupHeader(model) ? "viewer.annotation.message.reordered.group" : "viewer.annotation.message.reordered.single";
    }

    /** Shows the selected model in the view, with the members of its group when it heads one. */
    public static void updateSelection(AnnotationModel model, AnnotationModelCollection models, ImageViewContext context) {
        model.setVisible(true, context);
        if (isGroupHeader(model)) {
            for (AnnotationModel member : findGroupMembers(model, models)) {
                member.setVisible(true, context);
            }
        }
    }

    /**
     * Moves the view to the annotations the predicate shows: to the region around them, or, for an annotation of
     * a fixed size on the screen, to its target at the magnification it was drawn at.
     */
    public static void insertAnnotation(AnnotationModelCollection models, ImageStatus status,
            ActionDispatcher<MediaArea> regionDispatcher, ActionDispatcher<RelativeLocation> centerDispatcher,
            ActionDispatcher<Double> zoomDispatcher, ModelFunction<AnnotationModel, Boolean> predicate, String source) {
        Rectangle2D bounds = null;
        for (AnnotationModel model : models) {
            if (!Boolean.TRUE.equals(predicate.isVisible(model))) {
                continue;
            }
            AnnotationShape shape = model.getAnnotation().getShape();
            if (shape instanceof AbstractFixedLineShape) {
                if (model.hasRelMagIdx()) {
                    zoomDispatcher.dispatch(model.getAnnotation().getRelMagIdx(), source);
                }
                centerDispatcher.dispatch(((AbstractFixedLineShape) shape).getTargetLocation(), source);
                return;
            }
            Rectangle2D shapeBounds = bounds(shape);
            if (shapeBounds != null) {
                bounds = bounds == null ? shapeBounds : bounds.createUnion(shapeBounds);
            }
        }
        if (bounds != null) {
            regionDispatcher.dispatch(new MediaArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()),
                    source);
        }
    }

    /** The region the shape covers, in relative coordinates; null for a shape without points. */
    static Rectangle2D bounds(AnnotationShape shape) {
        if (shape instanceof AbstractDualPointShape) {
            AbstractDualPointShape corners = (AbstractDualPointShape) shape;
            Rectangle2D.Double bounds = new Rectangle2D.Double(corners.getX1(), corners.getY1(), 0, 0);
            bounds.add(corners.getX2(), corners.getY2());
            return bounds;
        } else if (shape instanceof PolyPointShape && ((PolyPointShape) shape).getPointCount() > 0) {
            Rectangle2D bounds = null;
            for (Point2D.Double point : ((PolyPointShape) shape).getPoints()) {
                if (bounds == null) {
                    bounds = new Rectangle2D.Double(point.getX(), point.getY(), 0, 0);
                } else {
                    bounds.add(point);
                }
            }
            return bounds;
        }
        return null;
    }

    /** The index of the shown media among the frames of a media set item (its parts); 0 for a single image. */
    public static int frameIndex(MediaSetItem item, MediaRequest shown) {
        int index = 0;
        for (MediaSetItem frame : item.getItems()) {
            if (frame.getRequest().equals(shown)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /** The ids of the annotations in their order. */
    public static List<Integer> collectIds(AnnotationModelCollection models) {
        List<Integer> ids = new ArrayList<Integer>();
        for (AnnotationModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    public static String describe(AnnotationModel model) {
        String title = model.getAnnotation().getTitle();
        return title != null ? title : "?";
    }
}
