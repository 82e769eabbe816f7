package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Draws and selects annotations with the left mouse button. While the selected annotation is being edited and
 * not drawn yet, a drag draws it from where it is pressed to where it is released; a point shape (polygon,
 * polyline, counting) takes a point at each press. Otherwise a press on an annotation selects it (a double click
 * edits it) and the press is left to the view.
 */
public class AnnotationMouseListener extends ImageDisplayMouseAdapter implements Disposable {

    private final Observable2<InteractiveImageDisplayContext.State> display;
    private final AnnotationModelCollection models;
    private final ObservableCollection<Boolean> allowedEdit;
    private final ActionDispatcher<AnnotationModel> select;
    private final ActionDispatcher<AnnotationModel> edit;
    private final ImageViewContext context;
    private AnnotationModel drawing;
    private ImageDisplayCallback start;

    public AnnotationMouseListener(Observable2<InteractiveImageDisplayContext.State> display,
            Observable2<ImageData> image, AnnotationModelCollection models, ObservableCollection<Boolean> allowedEdit,
            ActionDispatcher<AnnotationModel> select, ActionDispatcher<AnnotationModel> edit, ImageViewContext context) {
        this.display = display;
        this.models = models;
        this.allowedEdit = allowedEdit;
        this.select = select;
        this.edit = edit;
        this.context = context;
    }

    public String getName() {
        return "annotations";
    }

    /** The annotation being edited in the view, when the user may edit. */
    private AnnotationModel edited() {
        AnnotationModel model = models.getSelected(context);
        return model != null && model.isModified() && Boolean.TRUE.equals(allowedEdit.get())
                && display.get() == InteractiveImageDisplayContext.State.IMAGE_READY ? model : null;
    }

    public boolean onPress(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent view) {
        AnnotationModel model = edited();
        if (button != Button.LEFT || location == ImageDisplayCallback.NONE) {
            return false;
        }
        RelativeLocation at = location.getRelativeLocation();
        if (model instanceof MeasurableAnnotationModel) {
            ((MeasurableAnnotationModel) model).addPoint(new Point2D.Double(at.getX(), at.getY()));
            model.setVisible(true, context);
            return true;
        } else if (model != null && !model.isDrawn2()) {
            model.startAt(at, context);
            drawing = model;
            start = location;
            return true;
        }
        AnnotationModel hit = hit(at);
        if (hit != null && hit != models.getSelected(context)) {
            select.dispatch(hit, "user");
        }
        return false;
    }

    public boolean onDrag(Button button, ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin,
            JComponent view) {
        if (drawing == null || location == ImageDisplayCallback.NONE) {
            return false;
        }
        drawing.setEndLocation(location.getRelativeLocation(), slideSize(location));
        return true;
    }

    public boolean onRelease(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent view) {
        boolean wasDrawing = drawing != null;
        drawing = null;
        return wasDrawing;
    }

    public boolean onClick(Button button, int count, ImageDisplayCallback location, ModifierSet modifiers,
            JComponent view) {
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
    }

    /** The size of the whole slide in display pixels, from where the drag started and where it is. */
    private AnchorPosition slideSize(ImageDisplayCallback location) {
        double dx = location.getRelativeLocation().getX() - start.getRelativeLocation().getX();
        double dy = location.getRelativeLocation().getY() - start.getRelativeLocation().getY();
        double width = dx != 0 ? (location.getViewLocation().getX() - start.getViewLocation().getX()) / dx : 0;
        double height = dy != 0 ? (location.getViewLocation().getY() - start.getViewLocation().getY()) / dy : width;
        return new AnchorPosition((int) Math.round(width != 0 ? width : height), (int) Math.round(height));
    }

    /** The last annotation shown in the view that covers the location. */
    private AnnotationModel hit(RelativeLocation at) {
        AnnotationModel found = null;
        for (AnnotationModel model : models) {
            if (model.getAnnotation() == null || !model.isVisible(context)) {
                continue;
            }
            Rectangle2D bounds = ModelChecks.bounds(model.getAnnotation().getShape());
            if (model.getAnnotation().getShape() instanceof AbstractFixedLineShape) {
                RelativeLocation target = ((AbstractFixedLineShape) model.getAnnotation().getShape()).getTargetLocation();
                bounds = new Rectangle2D.Double(target.getX(), target.getY(), 0, 0);
            }
            if (bounds != null) {
                bounds.add(bounds.getMinX() - 0.01, bounds.getMinY() - 0.01);
                bounds.add(bounds.getMaxX() + 0.01, bounds.getMaxY() + 0.01);
                if (bounds.contains(at.getX(), at.getY())) {
                    found = model;
                }
            }
        }
        return found;
    }

    public void destroy() {
        drawing = null;
    }
}
