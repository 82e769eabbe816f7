package annotation.actions;

/**
 * A slide document shown in a viewer: a slide image whose tiles are selected by scale and bounds.
 */
public interface SlideContent extends SlideImage {

    SlideView selectTiles(double scale, SlideBounds bounds);

    int getLayerCount();
}
