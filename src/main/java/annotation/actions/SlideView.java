package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.util.Collections;

/**
 * The tiles of a slide document at one level and focal plane, as a viewer draws them; as a
 * layer, a view of a blank document has no physical segments.
 */
interface SlideView extends PixelFormat, SlideTarget<SlideView> {

    double getScale();

    Iterable<TileSource> getTiles();

    AnchorPosition getOrigin();

    ImageStatus getContext();

    @Override
    default SlideLevel getMagnificationLevel() {
        return getLevel();
    }

    @Override
    default ZLevel getZLevel() {
        return (ZLevel) getBounds();
    }

    @Override
    default ImageStatus getParentImage() {
        return getContext();
    }

    @Override
    default double getRelativeMagnification() {
        return getScale();
    }

    @Override
    default Iterable<? extends VirtualSegment> getSegments() {
        return Collections.emptyList();
    }

    @Override
    default AnchorPosition getTileSize() {
        return ((MagnificationLevel) getLevel()).getTileSize();
    }

    @Override
    default MediaRegion getSize() {
        return ((MagnificationLevel) getLevel()).getExtent();
    }
}
