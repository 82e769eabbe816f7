/*
 * Renders each view into a new RGB buffer the size of the clip. Under the lock it then swaps in
 * that buffer and its ImageData as the front image before telling listeners. Requests read the
 * front image under the lock and call back outside it. A request gets no call at all before the
 * first render or after clear.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.image.BufferedImage;

/**
 * Renders views into image buffers and keeps the last rendered image for display: a view is rendered into a new
 * buffer, which then becomes the image shown.
 */
public class DefaultImageRenderer extends AbstractImageSource<ImageData> implements ImageRenderer {

    private BufferedImage front;
    private ImageData current = ImageData.EMPTY;

    @Override
    public void render(ImagePipeline.ImageMapper<ImagePosition, ImageData> modifier, ImagePosition input,
                       AnchorPosition clip) {
        // An empty clip renders nothing and leaves the previous image in place.
        if (clip.isEmpty()) {
            return;
        }
        BufferedImage buffer = new BufferedImage(clip.getWidth(), clip.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Rendering runs outside the lock and is given the image shown so far.
        ImageData rendered = modifier.render(buffer, input, getCurrentImage());
        // The buffer and its data are replaced together, so requestSizedImage never pairs one
        // render's buffer with another render's data.
        synchronized (this) {
            front = buffer;
            current = rendered;
        }
        updateImage(rendered);
    }

    @Override
    public synchronized void clear() {
        front = null;
        current = ImageData.EMPTY;
    }

    @Override
    public void requestImage(ImageRequest.ImageCallback callback) {
        BufferedImage image;
        synchronized (this) {
            image = front;
        }
        if (image != null) {
            callback.accept(image);
        }
    }

    @Override
    public void requestSizedImage(ImageSource.Observer2<? super ImageData> observer) {
        BufferedImage image;
        ImageData data;
        synchronized (this) {
            image = front;
            data = current;
        }
        if (image != null) {
            observer.accept(image, data);
        }
    }

    @Override
    public synchronized ImageData getCurrentImage() {
        return current;
    }

    @Override
    public synchronized boolean isReady() {
        return front != null;
    }
}
