package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * Interface for all image renderers.
 *
 */
public interface ImageRenderer extends ImageSource<ImageData>
{
    /**
     * Renders an image.
     *
     * @param modifier An image modifier.
     * @param input the position to render.
     * @param clip the target frame.
     */
    void render(ImagePipeline.ImageMapper<ImagePosition, ImageData> modifier,
                ImagePosition input,
                AnchorPosition clip);
    /**
     * Clears the image.
     */
	void clear();
}
