package com.quatetix.mscope.viewer.component.annotations.view;

import annotation.actions.BaseOverlay;
import annotation.actions.ImageViewContext;
import annotation.actions.ModelFunction;
import annotation.actions.ObservableCollection;
import annotation.actions.PaintContext;
import annotation.actions.SlideSetObserver;
import annotation.actions.ViewTransform;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * Paints the annotations of an image view that its filter shows, each in its colour and line width, with its
 * title when it shows it; a tape shows its length, and the annotation being edited its handles.
 */
public class AnnotationPanel extends BaseOverlay implements Observer {

    private final AnnotationModelCollection models;
    private final ObservableCollection<Boolean> allowedEdit;
    private final NumberFormat lengthFormat;
    private final ImageViewContext context;
    private final ModelFunction<AnnotationModel, Boolean> filter;
    private final SlideSetObserver<ModelFunction<AnnotationModel, Boolean>> filterObserver =
            new SlideSetObserver<ModelFunction<AnnotationModel, Boolean>>() {
        public void onChanged(ModelFunction<AnnotationModel, Boolean> source) {
            requestRepaint();
        }
    };

    public AnnotationPanel(AnnotationModelCollection models, ObservableCollection<Boolean> allowedEdit,
            NumberFormat lengthFormat, ImageViewContext context, ModelFunction<AnnotationModel, Boolean> filter) {
        this.models = models;
        this.allowedEdit = allowedEdit;
        this.lengthFormat = lengthFormat;
        this.context = context;
        this.filter = filter;
        models.addObserver(this);
        filter.register(filterObserver);
    }

    public void update(Observable source, Object event) {
        requestRepaint();
    }

    public String getName() {
        return "annotations";
    }

    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
            PaintContext paintContext) {
        AnchorPosition size = paintContext.getMedia().getSize();
        if (size.getWidth() <= 0) {
            return;
        }
        for (AnnotationModel model : models) {
            if (model.getAnnotation() != null && Boolean.TRUE.equals(filter.isVisible(model))) {
                Graphics2D g = (Graphics2D) directGraphics.create();
                try {
                    paint(g, model, paintContext.getTransform(), size);
                } finally {
                    g.dispose();
                }
            }
        }
    }

    private void paint(Graphics2D g, AnnotationModel model, ViewTransform transform, AnchorPosition size) {
        Annotation annotation = model.getAnnotation();
        AnnotationShape shape = annotation.getShape();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(annotation.getLineColor(), true));
        g.setStroke(new BasicStroke(Math.max(annotation.getLineWidth(), 1)));
        PixelLocation label = null;
        if (shape instanceof AbstractDualPointShape) {
            AbstractDualPointShape corners = (AbstractDualPointShape) shape;
            PixelLocation a = screen(transform, size, corners.getX1(), corners.getY1());
            PixelLocation b = screen(transform, size, corners.getX2(), corners.getY2());
            int x = Math.min(a.getX(), b.getX());
            int y = Math.min(a.getY(), b.getY());
            int w = Math.abs(b.getX() - a.getX());
            int h = Math.abs(b.getY() - a.getY());
            if (shape instanceof Rectangle) {
                g.drawRect(x, y, w, h);
            } else if (shape instanceof Oval) {
                g.drawOval(x, y, w, h);
            } else {
                g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
                if (shape instanceof Arrow) {
                    arrowHead(g, a, b);
                } else if (shape instanceof Tape) {
                    double length = Math.hypot((corners.getX2() - corners.getX1()) * size.getWidth(),
                            (corners.getY2() - corners.getY1()) * size.getHeight())
                            * Math.max(context.getImageData().get().getView().getInfo().getScale(), 0);
                    g.drawString(lengthFormat.format(length), b.getX() + 4, b.getY());
                }
            }
            label = a;
        } else if (shape instanceof AbstractFixedLineShape) {
            AbstractFixedLineShape line = (AbstractFixedLineShape) shape;
            PixelLocation target = screen(transform, size, line.getTargetLocation().getX(), line.getTargetLocation().getY());
            int length = (int) Math.round(line.getLength());
            if (shape instanceof FixArrowShape) {
                PixelLocation tail = new PixelLocation((int) Math.round(target.getX() + length * Math.cos(line.getDirection())),
                        (int) Math.round(target.getY() + length * Math.sin(line.getDirection())));
                g.drawLine(tail.getX(), tail.getY(), target.getX(), target.getY());
                arrowHead(g, tail, target);
                label = tail;
            } else {
                int radius = Math.max(length, 3);
                g.fillOval(target.getX() - radius, target.getY() - radius, 2 * radius, 2 * radius);
                label = target;
            }
        } else if (shape instanceof PolyPointShape) {
            PolyPointShape poly = (PolyPointShape) shape;
            PixelLocation previous = null;
            PixelLocation first = null;
            for (Point2D.Double point : poly.getPoints()) {
                PixelLocation p = screen(transform, size, point.getX(), point.getY());
                if (shape instanceof CountingShape) {
                    int radius = Math.max(annotation.getLineWidth(), 2);
                    g.fillOval(p.getX() - radius, p.getY() - radius, 2 * radius, 2 * radius);
                } else if (previous != null) {
                    g.drawLine(previous.getX(), previous.getY(), p.getX(), p.getY());
                }
                first = first == null ? p : first;
                previous = p;
            }
            if (shape instanceof Polygon && first != null && poly.getPointCount() > 2) {
                g.drawLine(previous.getX(), previous.getY(), first.getX(), first.getY());
            }
            label = first;
        }
        if (label != null && annotation.isShowTitle() && annotation.getTitle() != null) {
            g.setColor(new Color(annotation.getTextColor(), true));
            g.drawString(annotation.getTitle(), label.getX(), label.getY() - 4);
        }
        if (model.isModified() && label != null && Boolean.TRUE.equals(allowedEdit.get())) {
            g.setColor(Color.BLUE);
            g.setStroke(new BasicStroke(1.5f));
            g.drawOval(label.getX() - 5, label.getY() - 5, 10, 10);
        }
    }

    private static void arrowHead(Graphics2D g, PixelLocation from, PixelLocation to) {
        double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        for (double side : new double[] { -0.4, 0.4 }) {
            g.drawLine(to.getX(), to.getY(), (int) Math.round(to.getX() - 12 * Math.cos(angle + side)),
                    (int) Math.round(to.getY() - 12 * Math.sin(angle + side)));
        }
    }

    private static PixelLocation screen(ViewTransform transform, AnchorPosition size, double x, double y) {
        return transform.toScreen(x * size.getWidth(), y * size.getHeight());
    }

    @Override
    public void destroy() {
        models.deleteObserver(this);
        filter.unregister(filterObserver);
        super.destroy();
    }
}
