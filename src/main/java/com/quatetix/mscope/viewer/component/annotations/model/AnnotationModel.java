/*
 * Wraps one mutable Annotation for editing and keeps a second Annotation as the baseline that
 * isDirty compares it against. Each property setter compares the new value with the annotation's
 * current one and only writes it and fires "ANNOTATION_CHANGED" when they differ. Shape edits
 * (startAt, setEndLocation, resize) move the shape's points, and the last two then recompute
 * perimeter and area through Measurements using the measurer. Visibility is tracked separately for
 * each view context. setAnnotation must be called before any setter or shape edit, because they
 * all dereference the annotation.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import support.Measurements;
import annotation.actions.MessageBundle;
import support.ModelBase;
import annotation.actions.ModelChecks;
import support.PerimeterResult;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

import java.util.HashMap;
import java.util.Map;

/**
 * View-model for annotation states.
 */
public class AnnotationModel extends ModelBase {

    /**
     * Only stored and handed out by getEnvironment.
     */
    private final MediaRequest environment;
    /**
     * Passed to Measurements whenever perimeter and area are recomputed.
     */
    protected final ImageStatus measurer;
    protected Annotation annotation;
    /**
     * Baseline for isDirty, compared with equals; it may be null, in which case any non-null
     * annotation reads as changed.
     */
    private Annotation original;
    /**
     * Set from outside; besides its own event, it makes fixed-line shapes without a relative
     * magnification count as dirty.
     */
    private boolean modified = false;
    /**
     * A context that was never set has no entry here and reads as hidden.
     */
    private final Map<ContextKey, Boolean> visibility = new HashMap<>();
    private AnnotationShape.Direction direction;

    /**
     * Only read and written through the package-private accessors below.
     */
    private boolean measuresDirty = false;

    private boolean locked = false;
    private AnnotationModel parent = null;

    /**
     * AnnotationModel font sizes.
     */
    public enum FontSize {
        /**
         * fromSize matches these values exactly, so a size between two constants falls back to
         * NORMAL.
         */
        SMALLEST(11), SMALL(13), NORMAL(15), LARGE(17), XLARGE(19), XXLARGE(22), XXXLARGE(26);;

        private final int size;
        /**
         * Filled on the first getLocalizedTitle call and reused after that.
         */
        private String title;

        private FontSize(final int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public String getLocalizedTitle() {
            if (title == null) {
                // For example, LARGE looks up "view.annotation.font.large" and passes 17 as the
                // message argument.
                title = MessageBundle.getString("view.annotation.font." + toString().toLowerCase(), new Object[]{size});
            }
            return title;
        }

        /**
         * 22 returns XXLARGE; 16 matches no constant and returns NORMAL.
         */
        public static FontSize fromSize(final int fontSize) {
            for (final FontSize value : values()) {
                if (fontSize == value.getSize()) {
                    return value;
                }
            }

            return NORMAL;
        }
    }

    public AnnotationModel(final MediaRequest env, final ImageStatus measurer) {
        this.environment = env;
        this.measurer = measurer;
    }

    @Override
    public String toString() {
        if (annotation != null) {
            return annotation.getTitle();
        }

        return super.toString();
    }

    public MediaRequest getEnvironment() {
        return environment;
    }

    /**
     * Must not be null, since its area is read right away. Measurements are recomputed only when
     * area or perimeter is zero or negative, so values that are already stored are kept.
     */
    public void setAnnotation(final Annotation annotation) {
        this.annotation = annotation;
        if (annotation.getArea() <= 0 || annotation.getPerimeter() <= 0) {
            updateMeasurements();
        }

        fireEvent("ANNOTATION_CHANGED");
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public Annotation getOriginal() {
        return original;
    }

    /**
     * Fires even when the same baseline is set again.
     */
    public void setOriginal(final Annotation original) {
        this.original = original;

        fireEvent("ANNOTATION_CHANGED");
    }

    public void setDescription(final String value) {
        if (!StringUtils2.areEqual(annotation.getDescription(), value)) {
            annotation.setDescription(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFontName(final String value) {
        // The comparison ignores case, so changing "arial" to "Arial" neither writes nor fires.
        // The current font name must be non-null.
        if (!annotation.getFontName().equalsIgnoreCase(value)) {
            annotation.setFontName(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFontStyle(final int value) {
        if (annotation.getFontStyle() != value) {
            annotation.setFontStyle(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setLineWidth(int value) {
        // Negative widths are clamped, so -3 is stored as 0.
        value = Math.max(value, 0);
        if (annotation.getLineWidth() != value) {
            annotation.setLineWidth(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setLineColor(final int value) {
        if (annotation.getLineColor() != value) {
            annotation.setLineColor(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setHighlightColor(final int value) {
        if (annotation.getHighlightColor() != value) {
            annotation.setHighlightColor(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setHighlightOpacity(final int value) {
        if (annotation.getHighlightOpacity() != value) {
            annotation.setHighlightOpacity(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFillColor(final int value) {
        if (annotation.getFillColor() != value) {
            annotation.setFillColor(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFillOpacity(final int value) {
        if (annotation.getFillOpacity() != value) {
            annotation.setFillOpacity(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setRelMagIdx(final double value) {
        // Exact double comparison, so any change at all, however small, counts.
        if (annotation.getRelMagIdx() != value) {
            annotation.setRelMagIdx(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    /**
     * Zero is the value that hasRelMagIdx reads as "no relative magnification".
     */
    public void resetRelMagIdx() {
        setRelMagIdx(0);
    }

    public boolean hasRelMagIdx() {
        // Only strictly positive values count, so 0 and negatives both read as absent.
        return annotation.getRelMagIdx() > 0;
    }

    public void setTitle(final String value) {
        if (!StringUtils2.areEqual(annotation.getTitle(), value)) {
            annotation.setTitle(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setTextColor(final int value) {
        if (annotation.getTextColor() != value) {
            annotation.setTextColor(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setTitlePlacement(final int value) {
        if (annotation.getTitlePlacement() != value) {
            annotation.setTitlePlacement(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFontSize(final int value) {
        if (annotation.getFontSize() != value) {
            annotation.setFontSize(value);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setShowTitle(final boolean showTitle) {
        if (annotation.isShowTitle() != showTitle) {
            annotation.setShowTitle(showTitle);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setShowArea(final boolean showArea) {
        if (annotation.isShowArea() != showArea) {
            annotation.setShowArea(showArea);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setShowPerimeter(final boolean showPerimeter) {
        if (annotation.isShowPerimeter() != showPerimeter) {
            annotation.setShowPerimeter(showPerimeter);

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public boolean isVisible(final ImageViewContext key) {
        final Boolean v = visibility.get(key);
        return v != null && v;
    }

    public boolean hasAnyVisible() {
        for (final Boolean v : visibility.values()) {
            // The identity check works because put(key, aFlag) autoboxes through Boolean.valueOf,
            // which always yields the shared Boolean.TRUE instance.
            if (v == Boolean.TRUE) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public void setVisible(final boolean aFlag, final ImageViewContext key) {
        // Comparing with isVisible means that hiding a context that was never set adds no entry
        // and fires no event.
        if (this.isVisible(key) != aFlag) {
            visibility.put(key, aFlag);
            fireEvent("VISIBILITY_CHANGED");
        }
    }

    /**
     * Fires "ANNOTATION_CHANGED" even though the annotation itself is untouched, so observers also
     * refresh on flag changes.
     */
    public void setModified(final boolean modified) {
        if (this.modified != modified) {
            this.modified = modified;

            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setFirstFrame(final int i) {
        if (annotation.getFirstFrame() != i) {
            annotation.setFirstFrame(i);
            fireEvent("ANNOTATION_CHANGED");
        }
    }

    public void setLastFrame(final int i) {
        if (annotation.getLastFrame() != i) {
            annotation.setLastFrame(i);
            fireEvent("ANNOTATION_CHANGED");
        }
    }

    /**
     * Collapses both endpoints onto the start point, giving a zero-length shape that
     * setEndLocation then stretches. Non-dual-point shapes throw ClassCastException. Measurements
     * are not recomputed here.
     */
    public void startAt(final RelativeLocation location, final ImageViewContext key) {
        setVisible(true, key);
        final AbstractDualPointShape line = (AbstractDualPointShape) annotation.getShape();
        line.setX1(location.getX());
        line.setY1(location.getY());
        line.setX2(location.getX());
        line.setY2(location.getY());

        fireEvent("ANNOTATION_CHANGED");
    }

    public void setEndLocation(final RelativeLocation location, final AnchorPosition pos) {
        // For other shape types nothing moves, but the event still fires.
        if (annotation.getShape() instanceof AbstractDualPointShape) {
            final AbstractDualPointShape line = (AbstractDualPointShape) annotation.getShape();
            line.setX2(location.getX());
            line.setY2(location.getY());
            updateMeasurements();
        }

        fireEvent("ANNOTATION_CHANGED");
    }

    public void resize(final RelativeLocation location, final AnnotationShape.Direction direction, final AnchorPosition pos) {
        // Same cast requirement as startAt; after the shape moves, the measurements are refreshed.
        final AbstractDualPointShape line = (AbstractDualPointShape) annotation.getShape();
        line.resize(location, direction, pos);
        updateMeasurements();

        fireEvent("ANNOTATION_CHANGED");
    }

    protected void updateMeasurements() {
        // Perimeter and its precision come from one result, and area is computed in a separate
        // call.
        final PerimeterResult result = Measurements.perimeter(annotation, measurer);
        annotation.setPerimeter(result.perimeter);
        annotation.setPerimeterPrecision(result.precision);
        annotation.setArea(Measurements.area(annotation, measurer));
    }

    public void translate(final double dx, final double dy) {
        // Measurements are left as they were; only the shape's position changes.
        this.annotation.getShape().translate(dx, dy);

        fireEvent("ANNOTATION_CHANGED");
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Dirty when the annotation differs from the baseline, when it has never been saved, or when
     * it is flagged modified and is a fixed-line shape with no positive relMagIdx. For example, id
     * 5, equal to the original, modified, fixed-line and relMagIdx 0 is dirty.
     */
    public boolean isDirty() {
        final boolean isAnnotationModified = !annotation.equals(original);
        final boolean isFixedLineModified = modified && annotation.getShape() instanceof AbstractFixedLineShape
                && annotation.getRelMagIdx() <= 0;
        return isAnnotationModified || isUnsaved() || isFixedLineModified;
    }

    public boolean isUnsaved() {
        // A null, zero or negative id all mean the annotation has no stored identity yet.
        return annotation.getId() == null || annotation.getId() <= 0;
    }

    public boolean isDrawn2() {
        return annotation.getShape().isDrawn();
    }

    public int getId() {
        final Integer id = annotation.getId();
        // A null id is reported as 0.
        return id != null ? id : 0;
    }

    public AnnotationShape.Direction getDirection() {
        return direction;
    }

    public void setDirection(final AnnotationShape.Direction direction) {
        // Kept on the model rather than on the annotation; fires even when the value is unchanged.
        this.direction = direction;

        fireEvent("ANNOTATION_CHANGED");
    }

    @Override
    public void destroy() {
        // The finally block makes sure superclass teardown runs after both references are dropped.
        try {
            this.annotation = null;
            this.original = null;
        } finally {
            super.destroy();
        }
    }

    /**
     * Package-private state (measuresDirty, locked, parent) is only stored here and is neither
     * checked nor changed by the other methods.
     */
    boolean isMeasuresDirty() {
        return measuresDirty;
    }

    void setMeasuresDirty(final boolean measuresDirty) {
        this.measuresDirty = measuresDirty;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(final boolean locked) {
        this.locked = locked;
    }

    AnnotationModel getParent() {
        return parent;
    }

    void setParent(final AnnotationModel parent) {
        this.parent = parent;
    }

    /**
     * Synchronizes annotation state from the specified new annotation.
     *
     * @param newAnn the annotation to get new state from.
     */
    public final void updateFrom(final Annotation newAnn) {
        // The copy is driven by the current annotation's shape type, and the event fires only when
        // ModelChecks reports a change.
        if (ModelChecks.copyAnnotation(annotation, newAnn, annotation.getShape().getShapeType())) {
            fireEvent("ANNOTATION_CHANGED");
        }
    }

}
