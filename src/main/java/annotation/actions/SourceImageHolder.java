/*
 * An image holder that is also an image renderer. render allocates a fresh buffer of the requested
 * size, lets the mapper draw into it starting from empty data, and publishes the buffer with the
 * data the mapper returns. clear does nothing, and createBlankState builds centred, unrotated data
 * sized to an image, which ImageProducer also uses.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.image.BufferedImage;

class SourceImageHolder extends ImageHolder<ImageData> implements ImageRenderer {

    SourceImageHolder(BufferedImage defaultValue) {
        super(defaultValue, createBlankState(defaultValue));
    }

    @Override
    public void render(final ImageMapper<ImagePosition, ImageData> mapper, ImagePosition transform, AnchorPosition globalSize) {
        // A new buffer is made on every call, so an 800 by 600 request allocates a new 800 by 600
        // image each time.
        BufferedImage displayedImage = ImageBuffers.create(globalSize.getWidth(), globalSize.getHeight());
        // The mapper starts from EMPTY, so nothing from the previous render carries over.
        ImageData tiles = mapper.map(displayedImage, transform, ImageData.EMPTY);
        setImage(displayedImage, tiles);
    }

    @Override
    public void clear() {
        // Nothing to do
    }

    static ImageData createBlankState(BufferedImage image) {
        AnchorPosition anchorPosition = new AnchorPosition(image.getWidth(), image.getHeight());
        return new SimpleImageData(
                VirtualImageBuilder.createImage(anchorPosition),
                RelativeLocation.CENTER,
                Rotation.NONE,
                anchorPosition,
                true);
    }
}
