/*
 * Draws a scale bar on the direct graphics whenever the shared measurement state says to show it,
 * and asks for a repaint when that flag changes. The bar's length comes from the grid overlay's
 * automatic spacing and is turned into display pixels through the media's pixel size and the
 * view's scale.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.grid.GridOverlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * Draws a scale bar in the lower left corner of the image while the scale is shown: a round length
 * (1, 2 or 5 times a power of ten microns) about a hundred display pixels long, with its length.
 */
public class ScaleOverlay extends BaseOverlay implements ModelListener<MeasurementStateParameter> {

    private final Model<MeasurementStateParameter> state;
    private final NumberFormat format;

    public ScaleOverlay(Model<MeasurementStateParameter> state, NumberFormat format) {
        this.state = state;
        this.format = format;
        // The overlay registers itself here, so destroy must run to unhook it from the model.
        state.addListener(this);
    }

    public void modelChanged(Model<MeasurementStateParameter> model, ChangeSet<MeasurementStateParameter> changes) {
        if (changes.contains(MeasurementStateParameter.showScaleParameter)) {
            requestRepaint();
        }
    }

    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
            PaintContext context) {
        double pixelSize = context.getMedia().getScale();
        double scale = context.getTransform().getScale();
        // Draws nothing when the scale is hidden or when the pixel size or view scale is zero or
        // below, since the bar width below divides by both.
        if (!state.get(MeasurementStateParameter.showScaleParameter) || pixelSize <= 0 || scale <= 0) {
            return;
        }
        double length = GridOverlay.automaticSpacing(pixelSize, scale);
        // Turns the length back into display pixels: a length of 50 with pixel size 0.5 and view
        // scale 1 gives a 100-pixel bar.
        int bar = (int) Math.round(length / pixelSize / scale);
        int x = 10;
        // The bar sits 30 pixels above the bottom of the view and 10 from its left edge.
        int y = context.getViewSize().getHeight() - 30;
        // Draws on a copy of the graphics so the colour changes do not reach later painters; the
        // copy is disposed at the end.
        Graphics2D g = (Graphics2D) directGraphics.create();
        g.setColor(Color.WHITE);
        // The white backing extends 4 pixels past the bar on each side and 16 pixels above it,
        // which leaves room for the label drawn just over the bar.
        g.fillRect(x - 4, y - 16, bar + 8, 26);
        g.setColor(Color.BLACK);
        g.fillRect(x, y, bar, 4);
        g.drawString(format.format(length), x, y - 4);
        g.dispose();
    }

    public String getName() {
        return "scale";
    }

    @Override
    public void destroy() {
        state.removeListener(this);
        super.destroy();
    }
}
