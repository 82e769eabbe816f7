/*
 * Routes mouse events in an image display to annotation editing. Each handler first calls tool(),
 * which points the polygon and counting tools at the annotation being edited; if a tool takes it,
 * the event goes there and is consumed. Otherwise a left press starts drawing an undrawn edited
 * annotation or grabs one of its handles, setting the resizing target that drags move and release
 * clears. A press elsewhere selects the annotation hit, and a double click dispatches edit. Each
 * boolean result tells whether the event was consumed.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyAnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Draws and selects annotations with the left mouse button. While the selected annotation is being edited and
 * not drawn yet, a drag draws it from where it is pressed to where it is released, and a drag of one of its handles
 * resizes it once it is drawn; a polygon or a polyline is drawn and edited by its {@link PolygonAnnotationTool}, the
 * counted points by their {@link CountingAnnotationTool}. Otherwise a press on an annotation selects it (a double
 * click edits it) and the press is left to the view.
 */
public class AnnotationMouseListener extends ImageDisplayMouseAdapter implements Disposable {

    private final Observable2<InteractiveImageDisplayContext.State> display;
    private final AnnotationModelCollection models;
    private final ObservableCollection<Boolean> allowedEdit;
    private final ActionDispatcher<AnnotationModel> select;
    private final ActionDispatcher<AnnotationModel> edit;
    private final ImageViewContext context;
    private final Observable2<ImageData> image;
    private final PolygonAnnotationTool polygonTool;
    private final CountingAnnotationTool countingTool;
    /**
     * Drag target between the press that starts drawing or resizing and the release; NONE while no
     * drag runs.
     */
    private DirectionTarget resizing = DirectionTarget.NONE;

    public AnnotationMouseListener(Observable2<InteractiveImageDisplayContext.State> display,
            Observable2<ImageData> image, AnnotationModelCollection models, ObservableCollection<Boolean> allowedEdit,
            ActionDispatcher<AnnotationModel> select, ActionDispatcher<AnnotationModel> edit, ImageViewContext context) {
        this.display = display;
        this.models = models;
        this.allowedEdit = allowedEdit;
        this.select = select;
        this.edit = edit;
        this.context = context;
        this.image = image;
        this.polygonTool = new PolygonAnnotationTool(image, allowedEdit, context);
        this.countingTool = new CountingAnnotationTool(image, allowedEdit, context);
    }

    public String getName() {
        return "annotations";
    }

    /** The annotation being edited in the view, when the user may edit. */
    private AnnotationModel edited() {
        // All four must hold: selected in this context, modified, edit allowed (a null flag counts
        // as false), and the display ready; otherwise nothing is drawn or resized.
        AnnotationModel model = models.getSelected(context);
        return model != null && model.isModified() && Boolean.TRUE.equals(allowedEdit.get())
                && display.get() == InteractiveImageDisplayContext.State.IMAGE_READY ? model : null;
    }

    /** The tool of the annotation being edited, when a tool edits it; the tools know which annotation that is. */
    private AnnotationTool<?> tool() {
        // Runs on every event, so the tools follow changes of selection or of the edit flag
        // without a listener of their own.
        AnnotationModel model = edited();
        polygonTool.setModel(model instanceof ConnectedPolyAnnotationModel ? model : null);
        // The polygon tool is set first, so an annotation that is both connected-poly and
        // measurable goes to the polygon tool only.
        countingTool.setModel(model instanceof MeasurableAnnotationModel && polygonTool.getModel() == null ? model : null);
        return polygonTool.getModel() != null ? polygonTool : countingTool.getModel() != null ? countingTool : null;
    }

    public boolean onPress(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent view) {
        AnnotationTool<?> tool = tool();
        // A tool gets every button; a location of NONE leaves the event to the code below.
        if (tool != null && location != ImageDisplayCallback.NONE) {
            tool.mousePressed(button, 1, location, modifiers, view);
            return true;
        }
        AnnotationModel model = edited();
        // Presses with other buttons or outside the image are left to the view.
        if (button != Button.LEFT || location == ImageDisplayCallback.NONE) {
            return false;
        }
        RelativeLocation at = location.getRelativeLocation();
        // An undrawn annotation starts at the press point and drags move its X2Y2 corner, so it
        // spans from press to pointer.
        if (model != null && !model.isDrawn2()) {
            model.startAt(at, context);
            resizing = new AnnotationDirectionHandler(AnnotationShape.Direction.X2Y2, model);
            return true;
        } else if (model != null && handleAt(model, location.getPixelLocation()) != null) {
            model.setDirection(handleAt(model, location.getPixelLocation()));
            resizing = new AnnotationDirectionHandler(model.getDirection(), model);
            return true;
        }
        AnnotationModel hit = hit(at);
        // A hit on the annotation already selected is not dispatched again; the press still
        // returns false, so the view also handles it.
        if (hit != null && hit != models.getSelected(context)) {
            select.dispatch(hit, "user");
        }
        return false;
    }

    public boolean onDrag(Button button, ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin,
            JComponent view) {
        AnnotationTool<?> tool = tool();
        if (tool != null && location != ImageDisplayCallback.NONE) {
            tool.mouseDragged(button, location, modifiers, view);
            return true;
        }
        if (resizing == DirectionTarget.NONE || location == ImageDisplayCallback.NONE) {
            return false;
        }
        // The shape is in slide-relative units; the anchor gives the display size used to convert.
        resizing.moveTo(location.getRelativeLocation(), image.get().getView().getAnchor());
        return true;
    }

    public boolean onRelease(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent view) {
        AnnotationTool<?> tool = tool();
        if (tool != null && location != ImageDisplayCallback.NONE) {
            tool.mouseReleased(button, location, modifiers, view);
            return true;
        }
        // A release is consumed only when it ends a drawing or a resize.
        boolean wasDrawing = resizing != DirectionTarget.NONE;
        resizing = DirectionTarget.NONE;
        return wasDrawing;
    }

    public boolean onClick(Button button, int count, ImageDisplayCallback location, ModifierSet modifiers,
            JComponent view) {
        AnnotationTool<?> tool = tool();
        if (tool != null && location != ImageDisplayCallback.NONE) {
            tool.mouseClicked(button, location, modifiers, view);
            // On a double click the tool also gets a press carrying the click count, after the
            // click.
            if (count > 1) {
                tool.mousePressed(button, count, location, modifiers, view);
            }
            return true;
        }
        // Only when nothing is being edited does a double click on an annotation dispatch edit.
        if (button == Button.LEFT && count == 2 && location != ImageDisplayCallback.NONE && edited() == null) {
            AnnotationModel hit = hit(location.getRelativeLocation());
            if (hit != null) {
                edit.dispatch(hit, "user");
                return true;
            }
        }
        return false;
    }

    public void onMove(ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin, JComponent view) {
        AnnotationTool<?> tool = tool();
        if (tool != null && location != ImageDisplayCallback.NONE) {
            tool.mouseMoved(location, modifiers, view);
        }
    }

    /** The handle of the annotation (a corner, an end) at the pixel of the slide at the display's size; null for none. */
    private AnnotationShape.Direction handleAt(AnnotationModel model, PixelLocation pixel) {
        AnchorPosition anchor = image.get().getView().getAnchor();
        for (Map.Entry<?, PixelLocation> handle : model.getAnnotation().getShape().getHandleLocations(anchor).entrySet()) {
            // Distances are in display pixels at the current size. Example: handle at (100,100),
            // press at (103,104): hypot is 5, a hit. The first handle in map order within reach
            // wins.
            if (Math.hypot(handle.getValue().getX() - pixel.getX(), handle.getValue().getY() - pixel.getY()) <= 5) {
                return (AnnotationShape.Direction) handle.getKey();
            }
        }
        return null;
    }

    /** The last annotation shown in the view that covers the location. */
    private AnnotationModel hit(RelativeLocation at) {
        AnnotationModel found = null;
        for (AnnotationModel model : models) {
            // Entries with no annotation, or hidden in this context, are skipped.
            if (model.getAnnotation() == null || !model.isVisible(context)) {
                continue;
            }
            Rectangle2D bounds = ModelChecks.bounds(model.getAnnotation().getShape());
            // A fixed-line shape is hit only at its target point, taken as a rectangle of zero
            // size.
            if (model.getAnnotation().getShape() instanceof AbstractFixedLineShape) {
                RelativeLocation target = ((AbstractFixedLineShape) model.getAnnotation().getShape()).getTargetLocation();
                bounds = new Rectangle2D.Double(target.getX(), target.getY(), 0, 0);
            }
            if (bounds != null) {
                // Grows the bounds by 0.01 in relative units on each side. Example: a target at
                // (0.5, 0.5) matches from 0.49 to 0.51 on both axes.
                bounds.add(bounds.getMinX() - 0.01, bounds.getMinY() - 0.01);
                bounds.add(bounds.getMaxX() + 0.01, bounds.getMaxY() + 0.01);
                if (bounds.contains(at.getX(), at.getY())) {
                    // No break: a later match replaces an earlier one, so the last in iteration
                    // order wins.
                    found = model;
                }
            }
        }
        return found;
    }

    /**
     * Drops any drag and detaches both tools; setModel(null) deactivates their current states.
     */
    public void destroy() {
        resizing = DirectionTarget.NONE;
        polygonTool.setModel(null);
        countingTool.setModel(null);
    }
}
