package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

/**
 * The full resolution layer of a Zeiss slide, seen as an image of that one level.
 */
class BaseLayerImage extends LevelImage {

    BaseLayerImage(ZeissImage baseLayer) {
        super(baseLayer, VirtualImageUtils.ImageType.ZEISS.getId());
    }
}
