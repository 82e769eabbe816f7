package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * How the parts of a virtual image are joined while it is built: the image takes its
 * magnification levels (segments), z-levels and layers, and each part is told the image
 * (or the level) it belongs to.
 */
interface SlideEvents {

    void addSegment(Segment segment);

    void addRegionListener(SlideRegionListener zLevel);

    void addLayer(MutableVirtualLayer layer, SlideLevel magnification, ZLevel zLevel);

    /** A magnification level, told the image that orders it among the others. */
    interface SlideListener extends Disposable {

        void setMagnificationListener(SlideFilter image);
    }

    /** The image as its magnification levels see it. */
    interface SlideFilter extends ImageStatus {

        SlideMagnification ceilingMagnification(MagnificationNode level);

        SlideMagnification floorMagnification(MagnificationNode level);

        boolean isFirstMagnification(MagnificationNode level);

        boolean isLastMagnification(MagnificationNode level);

        int getMagnificationCount();
    }

    /** The image as its z-levels see it. */
    interface SlideRegionFilter {

        SlideZLevel ceilingZLevel(ZLevelNode zLevel);

        SlideZLevel floorZLevel(ZLevelNode zLevel);

        boolean isFirstZLevel(ZLevelNode zLevel);

        boolean isLastZLevel(ZLevelNode zLevel);
    }

    /** A z-level, told the image that orders it among the others. */
    interface SlideRegionListener extends ZLevelNode, Disposable {

        void setZLevelListener(SlideRegionFilter image);
    }

    /** A layer, told its image, z-level and magnification level. */
    interface SlideLayerListener {

        void setParentImage(ParentImage image);

        void setZLevel(ZLevelHolder zLevel);

        void setMagnificationLevel(MagnificationLevel magnification);

        PixelFormat getLayerAtZLevel(ZLevel zLevel);

        PixelFormat getLayerAtMagnification(SlideLevel magnification);
    }
}
