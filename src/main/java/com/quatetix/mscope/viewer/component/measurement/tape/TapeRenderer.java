/*
 * Draws every tape in the measurement model as an overlay on the media view, and asks for a
 * repaint when the tape list changes. For each tape, paint converts the relative start and end
 * into image pixels. drawMeasurementLine then maps those to screen coordinates and draws a line
 * with end ticks. When the length is positive it also draws a yellow length label near the end
 * point, kept inside the view. drawMeasurementLine is static and draws on a copy of the graphics
 * context with its transform reset to identity.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.BaseOverlay;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.PaintContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.NumberFormat;

public class TapeRenderer extends BaseOverlay
        implements ModelListener<MediaMeasurementParameter>, Disposable {
    private final Model<MediaMeasurementParameter> model;
    /**
     * Formats tape lengths for the label and is passed through to drawMeasurementLine.
     */
    private final NumberFormat format;

    public TapeRenderer(final Model<MediaMeasurementParameter> model, final NumberFormat format) {
        this.model = model;
        this.format = format;
        model.addListener(this);
    }

    @Override
    public void destroy() {
        try {
            model.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void modelChanged(Model<MediaMeasurementParameter> model, ChangeSet<MediaMeasurementParameter> change) {
        // Changes that touch only the active tape do not repaint here.
        if (change.contains(MediaMeasurementParameter.tapesParameter)) requestRepaint();
    }

    public void paint(Graphics2D orig, Graphics2D buffered, Graphics2D overlay, PaintContext context) {
        // With no tapes parameter present, nothing is drawn and the list is not read.
        if (!model.contains(MediaMeasurementParameter.tapesParameter)) return;

        for (Model<TapeParameter> tape : model.get(MediaMeasurementParameter.tapesParameter)) {
            drawTape(tape, orig, context);
        }
    }

    @Override
    public String getName() {
        return "tape";
    }

    private void drawTape(final Model<TapeParameter> tape, final Graphics2D overlay,
            final PaintContext context) {
        // Relative coordinates are multiplied by the media width or height and rounded to image
        // pixels; for example, x 0.25 on an 800-pixel-wide image becomes 200.
        AnchorPosition anchor = context.getMedia().getSize();
        RelativeLocation start = tape.get(TapeParameter.startParameter);
        RelativeLocation end = tape.get(TapeParameter.endParameter);
        
        // Both x values are passed first and then both y values, matching drawMeasurementLine's
        // parameter order.
        drawMeasurementLine(overlay, context, Color.CYAN,
                (int) Math.round(anchor.getWidth() * start.getX()), (int) Math.round(anchor.getWidth() * end.getX()), 
                (int) Math.round(anchor.getHeight() * start.getY()), (int) Math.round(anchor.getHeight() * end.getY()), 
                tape.get(TapeParameter.lengthParameter), format);
    }

    public static void drawMeasurementLine(Graphics2D g, PaintContext context, final Color color,
                                           int x1, int x2, int y1, int y2,
                                           double length, final NumberFormat lengthFormat) {
        // The transform, paint, stroke and font changes below go to a copy, not the caller's
        // context, and the identity transform means everything after toScreen is drawn in screen
        // pixels.
        Graphics2D overlay = (Graphics2D) g.create();
        overlay.setTransform(new AffineTransform());
        final PixelLocation point1 = context.getTransform().toScreen(x1, y1);
        final PixelLocation point2 = context.getTransform().toScreen(x2, y2);

        x1 = point1.getX();
        y1 = point1.getY();
        x2 = point2.getX();
        y2 = point2.getY();

        // The clip is the visible view; if the segment misses it entirely, neither the line nor
        // the label is drawn.
        Rectangle clip = new Rectangle(0, 0,
                context.getViewSize().getWidth(), context.getViewSize().getHeight());
        Line2D line = new Line2D.Float(x1, y1, x2, y2);
        if (!clip.intersectsLine(line)) return;

        overlay.setPaint(color);

        // Screen length of the segment, at least 1; for example, (10,10) to (40,50) gives sqrt(900
        // + 1600) = 50.
        int width = Math.max((int) Math.round(Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2))), 1);

        overlay.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        overlay.setStroke(new BasicStroke(3));

        // horizontal line with end ticks, rotated into place below
        int[] xpoints = {0, 0, 0, width, width, width};
        // The polyline crosses the start tick, returns to its middle, runs to width, then crosses
        // the end tick, so one six-point call draws all three strokes.
        int[] ypoints = {-5, 5, 0, 0, 5, -5};

        Graphics2D transformed;
        double angle = 0;
        // The angle points from start to end with y growing downward. atan only covers -90 to 90
        // degrees, so PI is subtracted when the end lies left of the start. For example, start
        // (100,100) and end (50,50) give slope 1, atan 0.785 and angle ≈ -2.356.
        if (x2 != x1) {
            double slope = (double) (y2 - y1) / (x2 - x1);
            if (x2 < x1)
                angle = Math.atan(slope) - Math.PI;
            else
                angle = Math.atan(slope);
        } else {
            // Vertical lines get ±90 degrees, while identical points keep angle 0 and draw a
            // 1-pixel line between the ticks.
            if (y1 < y2)
                angle = Math.PI / 2;
            else if (y1 > y2)
                angle = -Math.PI / 2;
        }

        transformed = (Graphics2D) overlay.create();
        transformed.translate(x1, y1);
        // Translating and then rotating lays the local x axis along the segment, so the horizontal
        // polyline lands from start to end.
        if (angle != 0) transformed.rotate(angle);
        transformed.drawPolyline(xpoints, ypoints, 6);
        transformed.dispose();

        if (length > 0) {
            final String stringLength = length > 0 ? lengthFormat.format(length) : "-";

            overlay.setFont(new Font("SansSerif", Font.PLAIN, 14));
            // The box is the text width plus 2 pixels of padding on each side, and 16 pixels high
            // for the 14-point font.
            int rectWidth = overlay.getFontMetrics().stringWidth(stringLength) + 4;
            int rectHeight = 16;

            // offset the label from the line end, perpendicular to the line
            double rx = (Math.sin(angle + Math.PI / 2)
                    + Math.sin(angle + Math.PI / 2) * Math.pow(Math.cos(angle + Math.PI / 2), 2));
            // These reduce to rx = cos(angle)·(1 + sin²(angle)) and ry = sin(angle)·(1 +
            // cos²(angle)).
            double ry = (Math.cos(angle - Math.PI / 2)
                    + Math.cos(angle - Math.PI / 2) * Math.pow(Math.sin(angle - Math.PI / 2), 2));

            // For angle 0, rx = 1 and ry = 0; with rectWidth 40 the box's left edge lands at x2 +
            // 27 - 20 = x2 + 7, and the box is vertically centred on the end.
            int x = x2 + (int) (rx * (((rectWidth + 15) / 2.0))) - (rectWidth / 2);
            int y = y2 + (int) (ry * (((rectHeight + 15) / 2.0))) - (rectHeight / 2);

            // line end outside the view: move the label to where the line leaves it
            if (!clip.contains(new Point(x2, y2))) {
                double clip_left = clip.x;
                double clip_top = clip.y;
                double clip_right = clip.x + clip.width;
                double clip_bottom = clip.y + clip.height;

                // Only the first edge that the segment crosses beyond the end is used, and the
                // label slides back along the line by the overshoot times tan(angle). For example,
                // with the right edge at 800, x2 = 900 and angle π/4, y moves up by 100.
                if (line.intersectsLine(clip_left, clip_top, clip_left, clip_bottom) && x2 < clip_left) {
                    y = (int) (y - Math.rint(
                            Math.sin(angle) * ((x2 - clip_left) / Math.cos(angle))));
                } else if (line.intersectsLine(clip_right, clip_top, clip_right, clip_bottom)
                        && x2 > clip_right) {
                    y = (int) (y - Math.rint(
                            Math.sin(angle) * ((x2 - clip_right) / Math.cos(angle))));
                } else if (line.intersectsLine(clip_left, clip_top, clip_right, clip_top) && y2 < clip_top) {
                    x = (int) (x - Math.rint(
                            Math.cos(angle) * ((y2 - clip_top) / Math.sin(angle))));
                } else if (line.intersectsLine(clip_left, clip_bottom, clip_right, clip_bottom)
                        && y2 > clip_bottom) {
                    x = (int) (x - Math.rint(
                            Math.cos(angle) * ((y2 - clip_bottom) / Math.sin(angle))));
                }
            }

            // Clamps the box fully inside the view; for example, with view width 800 and rectWidth
            // 40, x 790 becomes 760.
            x = Math.max(Math.min(x, clip.x + clip.width - rectWidth), clip.x);
            y = Math.max(Math.min(y, clip.y + clip.height - rectHeight), clip.y);

            Rectangle pos = new Rectangle(x, y, rectWidth, rectHeight);

            overlay.setPaint(Color.yellow);
            overlay.fill(pos);
            overlay.setPaint(Color.black);
            overlay.draw(pos);
            // The text baseline sits 14 pixels below the box top, with 2 pixels of left padding.
            overlay.drawString(stringLength, x + 2, y - 4 + 18);
        }
        overlay.dispose();
    }
}
