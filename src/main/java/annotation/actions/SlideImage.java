package annotation.actions;

import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;

/**
 * A slide image built by {@link VirtualImageBuilder}: an image status over the physical
 * geometry it was built from.
 */
public interface SlideImage extends ImageStatus {

    ImageGeometry getPhysicalImage();

    ZLevelType getZLevelType();
}
