/*
 * For a slide that is both rotated and cropped, shades the parts of the view's crop rectangle that
 * fall outside the rotated extraction region in near-opaque grey and outlines that region with a
 * 2-pixel line. Each slide-description change only requests a repaint. paint reads the slide model
 * and maps the crop corners through the first transform of a RotationTransformCache into a
 * rectangle polygon. It then rotates that polygon about the image centre, once for the shaded area
 * and once for the outline. The cache lives in a volatile field and is reused from paint to paint
 * through update.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 * An image overlay that outlines the extraction region of a rotated slide and shades the rest of the crop region.
 *
 */
public class ExtractionRegionOverlay extends BaseOverlay {

    private final Observable2<DisplayedSlideDescription> slideSource;

    /**
     * Holds the cache from the previous paint; buildRegionShape reads it once into a local and
     * writes back whatever it ends up using.
     */
    private volatile RotationTransformCache cachedTransformer;

    private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable, DisplayedSlideDescription newValue) {
            ExtractionRegionOverlay.this.requestRepaint();
        }
    };

    public ExtractionRegionOverlay(Observable2<DisplayedSlideDescription> slideSource) {
        this.slideSource = slideSource;
        slideSource.addListener(slideListener);
    }

    @Override
    public void destroy() {
        try {
            slideSource.removeListener(slideListener);
            slideListener = null;
        } finally {
            super.destroy();
        }
    }

    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
                      PaintContext context) {
        SlideModel slideModel = this.slideSource.get().getSlideModel();
        // Draws nothing when there is no slide, no rotation, or the crop is the FULL_REGION
        // instance (compared by reference).
        if (slideModel != SlideModel.NONE &&
                slideModel.getRotation() != Rotation.NONE &&
                slideModel.getCrop() != SlideModel.FULL_REGION)
        {
            AnchorPosition imageSize = context.getImage().getSize();
            Shape ePolygon = buildRegionShape(slideModel.getCrop(), slideModel.getRotation().radians, context);

            // rotate the region the same way it is drawn below
            Area rotatedNewCrop = new Area(ePolygon);
            // The centre uses integer division before widening, so an odd width of 1001 gives a
            // centre x of 500, not 500.5; the same centre is used for the outline below so the two
            // line up.
            rotatedNewCrop.transform(AffineTransform.getRotateInstance(
                    slideModel.getRotation().radians, imageSize.getWidth() / 2, imageSize.getHeight() / 2));

            MediaRegion crop = context.getCropRegion();
            Area subScanArea = new Area(new Rectangle(
                    crop.getX(), crop.getY(),
                    crop.getWidth(), crop.getHeight()
            ));
            // exclusiveOr keeps the crop-rectangle parts outside the rotated region and also any
            // region parts that stick out of the crop rectangle; both get shaded.
            subScanArea.exclusiveOr(rotatedNewCrop);

            // Separate graphics copies for shading and outline keep the 0.9 alpha composite off
            // the outline and the rotation off the shading.
            Graphics2D subScanG = (Graphics2D) overlayBufferGraphics.create();
            subScanG.setPaint(Color.GRAY);
            subScanG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
            subScanG.fill(subScanArea);
            subScanG.dispose();

            Graphics2D g = (Graphics2D) overlayBufferGraphics.create();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(2));
            // Rotates about the same centre as the shading area so the outline traces the edge of
            // the unshaded hole.
            g.rotate(slideModel.getRotation().radians, imageSize.getWidth() / 2, imageSize.getHeight() / 2);
            g.draw(ePolygon);
            g.dispose();
        }
    }

    public String getName() {
        return "extraction";
    }

    private Shape buildRegionShape(Pair<RelativeLocation, RelativeLocation> relCrop, double rotation, PaintContext context) {
        AnchorPosition imageSize = context.getImage().getSize();
        // Converts the relative crop corners into pixel locations of the full image size.
        PixelLocation topLeft = new PixelLocation(relCrop.first, imageSize);
        PixelLocation bottomRight = new PixelLocation(relCrop.second, imageSize);

        // Integer division again, matching the centre used in paint; these values also
        // parameterise the transform cache.
        double centerX = imageSize.getWidth() / 2;
        double centerY = imageSize.getHeight() / 2;
        // The image width is passed to the cache as its flipAxisX argument.
        int flipAxisX = imageSize.getWidth();

        RotationTransformCache cached = cachedTransformer;
        RotationTransformCache transformer;
        if (cached == null) {
            transformer = new RotationTransformCache(rotation, centerX, centerY, flipAxisX);
        } else {
            // Whatever update returns replaces the cached value, so the next paint starts from it.
            transformer = cached.update(rotation, centerX, centerY, flipAxisX);
        }
        cachedTransformer = transformer;

        // Only the first transform of the cache's pair is applied to the crop corners.
        PointTransform trans = transformer.getTransforms().first;
        DoublePoint topLeftP = trans.apply(new DoublePoint(topLeft.getX(), topLeft.getY()));
        DoublePoint bottomRightP = trans.apply(new DoublePoint(bottomRight.getX(), bottomRight.getY()));

        // Builds the corners in the order top-left, bottom-left, bottom-right, top-right from the
        // two mapped points, each rounded to the nearest pixel, e.g. (10.4, 20.6) and (99.5, 50.2)
        // give (10,21), (10,50), (100,50), (100,21).
        Polygon crop = new Polygon();
        crop.addPoint((int) Math.round(topLeftP.getX()), (int) Math.round(topLeftP.getY()));
        crop.addPoint((int) Math.round(topLeftP.getX()), (int) Math.round(bottomRightP.getY()));
        crop.addPoint((int) Math.round(bottomRightP.getX()), (int) Math.round(bottomRightP.getY()));
        crop.addPoint((int) Math.round(bottomRightP.getX()), (int) Math.round(topLeftP.getY()));
        return crop;
    }

}
