/*
 * Draws the collection's annotations on an image view overlay, each through the renderer
 * registered for the exact class of its shape. The constructor fills that renderer map and
 * subscribes to the collection and to the visibility filter, and both subscriptions only ask for a
 * repaint. paint then walks the collection in order, so later annotations are drawn over earlier
 * ones, and skips those without a renderer, those the filter hides and those whose isDrawn2 is
 * false. A cached layer is reused between paints until the slide's status or the magnification
 * changes. destroy drops both subscriptions.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import annotation.actions.AnnotationRenderer;
import annotation.actions.ArrowRenderer;
import annotation.actions.BaseOverlay;
import annotation.actions.ConnectedPolylineRenderer;
import annotation.actions.FixArrowRenderer;
import annotation.actions.FixPointRenderer;
import annotation.actions.ImageOptions;
import annotation.actions.ImageStatus;
import annotation.actions.ImageViewContext;
import annotation.actions.LineRenderer;
import annotation.actions.ModelFunction;
import annotation.actions.ObservableCollection;
import annotation.actions.OvalRenderer;
import annotation.actions.PaintContext;
import annotation.actions.PixelFormat;
import annotation.actions.PixelFormatOps;
import annotation.actions.PointRenderer;
import annotation.actions.PolyPointRenderer;
import annotation.actions.PolygonAnnotationRenderer;
import annotation.actions.RectangleRenderer;
import annotation.actions.RenderContext;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Paints the annotations of an image view that its filter shows, each by the renderer of its shape; the annotation
 * being edited shows its handles.
 */
public class AnnotationPanel extends BaseOverlay implements Observer {

    private final AnnotationModelCollection models;
    /**
     * Only Boolean.TRUE lets a modified annotation show its handles; null or FALSE draws it
     * without them.
     */
    private final ObservableCollection<Boolean> allowedEdit;
    private final ImageViewContext context;
    private final ModelFunction<AnnotationModel, Boolean> filter;
    /**
     * Looked up by getClass(), which does not walk the class hierarchy, so a shape whose exact
     * class has no entry here is never painted.
     */
    private final Map<Class<? extends AnnotationShape>, AnnotationRenderer> renderers =
            new HashMap<Class<? extends AnnotationShape>, AnnotationRenderer>();
    /**
     * Kept in a field so that destroy can unregister the same instance that the constructor
     * registered.
     */
    private final SlideSetObserver<ModelFunction<AnnotationModel, Boolean>> filterObserver =
            new SlideSetObserver<ModelFunction<AnnotationModel, Boolean>>() {
        public void onChanged(ModelFunction<AnnotationModel, Boolean> source) {
            requestRepaint();
        }
    };
    /**
     * Null until the first paint that passes the guard; rebuilt in paint only when it no longer
     * fits the slide or magnification.
     */
    private PixelFormat layer;

    public AnnotationPanel(AnnotationModelCollection models, ObservableCollection<Boolean> allowedEdit,
            NumberFormat lengthFormat, ImageViewContext context, ModelFunction<AnnotationModel, Boolean> filter) {
        this.models = models;
        this.allowedEdit = allowedEdit;
        this.context = context;
        this.filter = filter;
        // One renderer per shape class; a new shape type needs an entry here, or its annotations
        // are silently skipped in paint.
        renderers.put(Point.class, new PointRenderer(lengthFormat, lengthFormat));
        renderers.put(Rectangle.class, new RectangleRenderer(lengthFormat, lengthFormat));
        renderers.put(Oval.class, new OvalRenderer(lengthFormat, lengthFormat));
        renderers.put(Arrow.class, new ArrowRenderer(lengthFormat, lengthFormat));
        renderers.put(Tape.class, new LineRenderer(lengthFormat, lengthFormat));
        renderers.put(Polygon.class, new PolygonAnnotationRenderer(lengthFormat, lengthFormat) {
        });
        renderers.put(Polyline.class, new ConnectedPolylineRenderer(lengthFormat, lengthFormat));
        renderers.put(FixArrowShape.class, new FixArrowRenderer(lengthFormat, lengthFormat));
        renderers.put(FixPointShape.class, new FixPointRenderer(lengthFormat, lengthFormat));
        renderers.put(CountingShape.class, new PolyPointRenderer(lengthFormat, lengthFormat));
        // Both subscriptions stay until destroy removes them.
        models.addObserver(this);
        filter.register(filterObserver);
    }

    /**
     * Any change in the collection, whatever the event, leads to a full repaint.
     */
    public void update(Observable source, Object event) {
        requestRepaint();
    }

    public String getName() {
        return "annotations";
    }

    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
            PaintContext paintContext) {
        DisplayedSlideDescription slide = context.getSlideDescription().get();
        AnchorPosition size = paintContext.getMedia().getSize();
        double scale = paintContext.getTransform().getScale();
        // Nothing is drawn for an empty media, a non-positive scale or a slide without a model;
        // the scale check also keeps the division below from dividing by zero.
        if (size.getWidth() <= 0 || scale <= 0 || slide.getSlideModel() == null) {
            return;
        }
        // the slide's layer at the magnification shown, and the part of it the display shows
        ImageStatus status = slide.getSlideModel().getStatus();
        // Magnification is the inverse of the scale, so a scale of 0.25 gives 4.
        double magnification = 1 / scale;
        // The status is compared by identity, so a different status object for another slide
        // forces a new layer even at the same magnification.
        if (layer == null || layer.getParentImage() != status || layer.getRelativeMagnification() != magnification) {
            layer = PixelFormatOps.forMagnification(magnification, status.getBaseFormat().getPixelFormat());
        }
        // The screen position of the image point (0, 0), used both to place the region and to
        // translate each annotation's graphics.
        PixelLocation origin = paintContext.getTransform().toScreen(0, 0);
        // The visible region starts at the negated origin: an origin of (-200, -50) gives a region
        // starting at (200, 50) with the view's size.
        RenderContext renderContext = new RenderContext(layer, paintContext.getImage().getRotation(), origin,
                new MediaRegion(new PixelLocation(-origin.getX(), -origin.getY()), paintContext.getViewSize()),
                ImageOptions.DEFAULT);
        for (AnnotationModel model : models) {
            // Models without an annotation get no renderer and are skipped by the check below.
            AnnotationRenderer renderer = model.getAnnotation() == null ? null
                    : renderers.get(model.getAnnotation().getShape().getClass());
            // Boolean.TRUE.equals treats a null answer from the filter as hidden.
            if (renderer != null && Boolean.TRUE.equals(filter.isVisible(model)) && model.isDrawn2()) {
                // Each annotation draws on its own copy, so the translation and any state the
                // renderer sets do not carry over to the next one; finally disposes it even when
                // render throws.
                Graphics2D g = (Graphics2D) directGraphics.create();
                try {
                    g.translate(origin.getX(), origin.getY());
                    // Handles show only for a modified annotation while editing is allowed.
                    renderer.render(model, g, renderContext,
                            model.isModified() && Boolean.TRUE.equals(allowedEdit.get()), true);
                } finally {
                    g.dispose();
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Undoes the constructor's two subscriptions before the overlay's own teardown.
        models.deleteObserver(this);
        filter.unregister(filterObserver);
        super.destroy();
    }
}
