package annotation.actions;

/**
 * The image a layer belongs to, as the layer asks it for its sibling layers.
 */
interface ParentImage extends ImageStatus {

    PixelFormat layerForMagnification(SlideLevel magnification);

    PixelFormat layerForZLevel(ZLevel zLevel);

    PixelFormat layerForScale(double scale, ZLevel zLevel);
}
