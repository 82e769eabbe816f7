package shared;

import com.quatetix.mscope.imaging.slides.physical.ImageType;

/**
 * One entry of a slide's metadata: a scan of the slide, kept with the listener that describes it.
 */
public class Processing
{
    /**
     * Describes one scan of a slide by its kind of image.
     */
    public interface ProcessingListener
    {
        ImageType getImageType();
    }

    private final ProcessingListener listener;

    public Processing(ProcessingListener listener)
    {
        this.listener = listener;
    }

    public ProcessingListener getListener()
    {
        return listener;
    }
}
