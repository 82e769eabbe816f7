/*
 * Draws a source image into a Graphics2D under a view transform, first passing the shown area
 * through any enabled filters, then letting each overlay draw over it. Filters and overlays sit in
 * named lists; adding one fires a change to observers, and the returned Overlay removes it and
 * fires again. render sets quality hints, builds the base transform, draws the image, runs the
 * overlays and returns data describing the result.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

/**
 * Renders an image with the registered filters and overlays.
 */
class OverlayRenderer extends AbstractSlideSet<SlideSet> implements SlideSet, Disposable {

    private final ListenerList<ClipRequest> overlays;
    private final ListenerList<RenderRequest> filters;

    OverlayRenderer(String[] overlayNames, String[] filterNames) {
        overlays = new ListenerList<>(overlayNames);
        filters = new ListenerList<>(filterNames);
    }

    @Override
    public void destroy() {
        filters.destroy();
        overlays.destroy();
    }

    public ImageData render(BufferedImage sourceImage, ImageData source, ImagePosition transform, Graphics2D g2d, AnchorPosition renderTileSize) {
        // The hints are set on the caller's graphics, so they stay on it and are copied into the
        // graphics created from it below.
        setQualityHints(g2d);

        // Create a transform for rendering the base image
        final TransformResult result = ImageSourceFactory.transform(transform.getCenter(), transform.getRotation(), renderTileSize);

        // Overlays get three spaces: baseGraphic with the full rotation and centring transform,
        // displayOverlay with only a translation by the render offset, and the raw g2d.
        Graphics2D baseGraphic = (Graphics2D) g2d.create();
        // setTransform replaces any transform already on the copy rather than combining with it.
        baseGraphic.setTransform(result.transform);
        final MediaRegion renderOffset = RegionFactory.regionFor(transform.getFormat().getBounds(), renderTileSize, transform.getRotation(), result.options);
        Graphics2D displayOverlay = (Graphics2D) g2d.create();
        // Move the overlay so (0,0) is offset for x,y and apply transform
        displayOverlay.setTransform(AffineTransform.getTranslateInstance(-renderOffset.getX(), -renderOffset.getY()));

        final RenderContext context = new RenderContext(transform.getFormat(), transform.getRotation(), transform.getCenter(), renderOffset, result.options);
        // Render the displayed image
        renderImage(sourceImage, source, transform, baseGraphic, renderTileSize);
        // Apply overlays
        for (ClipRequest overlay : overlays) {
            overlay.apply(baseGraphic, displayOverlay, g2d, context);
        }
        // Only the derived graphics are disposed; g2d belongs to the caller.
        baseGraphic.dispose();
        displayOverlay.dispose();

        return new SimpleImageData(transform, renderTileSize, source.getTiles(), result.options);
    }

    private static void setQualityHints(Graphics2D baseGraphic) {
        baseGraphic.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        baseGraphic.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        baseGraphic.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        baseGraphic.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
    }

    private void renderImage(BufferedImage sourceImage, ImageData source, ImagePosition transform, Graphics2D renderer, AnchorPosition renderTileSize) {
        // The ratio of target to source scale: a view at 0.5 over a source at 1.0 draws at 0.5.
        final double renderScale = transform.getFormat().getScale() / source.getFormat().getScale();

        // A zero scale draws nothing; overlays still run in render.
        if (renderScale == 0) {
            return;
        }

        // Enabled filters are collected first so the slower buffered path runs only when at least
        // one applies.
        List<RenderRequest> activeFilters = new LinkedList<>();
        for (RenderRequest filter : filters) {
            if (filter.isEnabled()) {
                activeFilters.add(filter);
            }
        }

        final MediaRegion displayedRegion = source.getRegion();

        if (!activeFilters.isEmpty()) {
            applyFilters(sourceImage, displayedRegion, transform, renderScale, activeFilters, renderer, renderTileSize);
        } else {
            drawScaled(sourceImage, displayedRegion.getX(), displayedRegion.getY(), renderScale, renderer);
        }
    }

    private void applyFilters(BufferedImage sourceImage, MediaRegion displayedRegion, ImagePosition transform, double renderScale, Iterable<RenderRequest> activeFilters, Graphics2D renderer,
            AnchorPosition renderTileSize) {
        // Align the base coordinates with rendered locations
        final AnchorPosition actualRenderedSize = ImageSourceFactory.rotated(renderTileSize, transform.getRotation()).
                scale(1 / renderScale);
        // The corner is the centre minus half that size: centre (1000, 800) gives (744, 544).
        final PixelLocation baseRenderedPoint = new PixelLocation(transform.getCenter().getX() - (actualRenderedSize.getWidth() / 2), transform.getCenter().getY() - (actualRenderedSize.getHeight() / 2));
        // Align based on screen pixel locations
        int baseX = (int) Math.round(baseRenderedPoint.getX() / renderScale);
        int baseY = (int) Math.round(baseRenderedPoint.getY() / renderScale);

        // Create a image buffer for applying the filter.
        BufferedImage filterImage = ImageBuffers.create(
                actualRenderedSize.getWidth(),
                actualRenderedSize.getHeight());

        // Render the subImage to the renderTileSize
        Graphics2D buffer = filterImage.createGraphics();
        // The source is offset by the displayed region minus the base point, so the buffer covers
        // the visible area.
        buffer.drawImage(sourceImage,
                displayedRegion.getX() - baseX,
                displayedRegion.getY() - baseY, null);
        buffer.dispose();

        // Apply filters to the buffer
        for (RenderRequest filter : activeFilters) {
            // Each filter receives the previous filter's output, in list order.
            filterImage = filter.filter(filterImage);
        }

        // Output the results
        drawScaled(filterImage, baseX, baseY, renderScale, renderer);
    }

    private void drawScaled(BufferedImage sourceImage, int baseX, int baseY, double renderScale, Graphics2D renderer) {
        // Create a new Graphics2D to prevent changing state
        Graphics2D target = (Graphics2D) renderer.create();
        // Scaling is skipped at 1 to avoid an identity transform.
        if (renderScale != 1) {
            target.scale(renderScale, renderScale);
        }
        target.drawImage(sourceImage, baseX, baseY, null);
        target.dispose();
    }

    public Overlay addFilter(final RenderRequest filter) {
        filters.add(filter);
        // Firing after the change lets observers see the new filter when they re-render.
        fire(this);
        return new Overlay() {
            @Override
            public void dispose() {
                filters.remove(filter);
                fire(OverlayRenderer.this);
            }
        };
    }

    public Overlay addOverlay(final ClipRequest overlay) {
        overlays.add(overlay);
        fire(this);
        return new Overlay() {
            @Override
            public void dispose() {
                overlays.remove(overlay);
                fire(OverlayRenderer.this);
            }
        };
    }
}
