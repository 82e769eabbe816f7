package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Graphics;

/**
 * Draws the annotations of one kind of shape over an image.
 */
public interface AnnotationRenderer {

    /**
     * Draws the annotation.
     *
     * @param isBeingMoved whether the annotation is being edited: its handles show
     * @param showFillAndHighlight whether the fill and the highlight of the shape show
     */
    void render(AnnotationModel model, Graphics g, RenderContext context, boolean isBeingMoved, boolean showFillAndHighlight);
}
