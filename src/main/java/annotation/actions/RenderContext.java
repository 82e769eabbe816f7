/*
 * Holds the parameters of one render pass for overlays: source format, rotation, a centre point,
 * the offset region and image options. Two derived values, the rotated source size and the display
 * offset, are built on first request and cached. getSize returns the offset region's size, not the
 * size field.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.Rotation;

public class RenderContext implements RenderInfo {

    private final PixelFormat source;
    private final Rotation rotation;
    /**
     * Despite its name this is a point; getDisplayOffset uses it as the region's origin.
     */
    private final PixelLocation size;
    private final MediaRegion offset;
    private final ImageOptions layer;

    // Not thread-safe
    transient private AnchorPosition cachedSourceSize;
    // Not thread-safe
    transient private MediaRegion cachedOffset;

    public RenderContext(PixelFormat source, Rotation rotation, PixelLocation size, MediaRegion offset, ImageOptions layer) {
        this.source = source;
        this.rotation = rotation;
        this.size = size;
        this.offset = offset;
        this.layer = layer;
    }

    @Override
    public PixelFormat getSource() {
        return source;
    }

    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public AnchorPosition getSize() {
        return offset.getSize();
    }

    public MediaRegion getOffset() {
        return offset;
    }

    public AnchorPosition getSourceSize() {
        if (cachedSourceSize == null) {
            // The source size is rotated so it matches the rotated view.
            cachedSourceSize = ImageSourceFactory.rotate(source.getSize().getSize(), rotation);
        }
        return cachedSourceSize;
    }

    @Override
    public MediaRegion getDisplayOffset() {
        if (cachedOffset == null) {
            // The offset size is rotated and placed at the stored point to give the region shown
            // on screen.
            AnchorPosition renderSize = ImageSourceFactory.rotate(offset.getSize(), rotation);
            cachedOffset = new MediaRegion(
                    size,
                    renderSize);
        }
        return cachedOffset;
    }

    public ImageOptions getLayer() {
        return layer;
    }
}
