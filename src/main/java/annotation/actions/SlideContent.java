package annotation.actions;

/**
 * A slide document shown in a viewer: a slide image whose tiles are selected by scale and bounds.
 */
public interface SlideContent extends SlideImage {

    /** No content: nothing is being acquired. */
    SlideContent NONE = new SlideDocument(com.quatetix.mscope.common.media.AnchorPosition.ZERO);

    SlideView selectTiles(double scale, SlideBounds bounds);

    int getLayerCount();
}
