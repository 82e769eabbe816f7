/*
 * An ImagePosition for when no position was asked for: each getter gives a fixed value instead of
 * null, the NONE, ZERO or EMPTY constant of its type, and toString prints
 * NO_REQUESTED_IMAGE_POSITION.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

final class NoRequestedImagePosition implements ImagePosition {
    @Override
    public PixelFormat getPixelFormat() {
        // The pixel format is the one value not taken from a none constant; it is the default
        // format of VirtualImageBuilder.
        return VirtualImageBuilder.DEFAULT_PIXEL_FORMAT;
    }

    @Override
    public RelativeLocation getRelativeLocation() {
        return RelativeLocation.NONE;
    }

    @Override
    public Rotation getRotation() {
        return Rotation.NONE;
    }

    @Override
    public AnchorPosition getAnchorPosition() {
        return AnchorPosition.ZERO;
    }

    @Override
    public PixelLocation getPixelLocation() {
        return PixelLocation.NONE;
    }

    @Override
    public MediaRegion getMediaRegion() {
        return MediaRegion.EMPTY;
    }

    @Override
    public String toString() {
        return "NO_REQUESTED_IMAGE_POSITION";
    }
}
