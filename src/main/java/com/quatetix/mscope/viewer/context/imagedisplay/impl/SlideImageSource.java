/*
 * Wraps an image renderer and passes its images on only while the observed slide description
 * reports AVAILABLE media, answering with placeholders otherwise. Image changes from the wrapped
 * renderer are remembered and either forwarded or replaced by DEFAULT_IMAGE. Slide description
 * changes either republish the remembered image or clear the renderer and publish DEFAULT_IMAGE.
 * Failed media always get a red not-found picture. Other unavailable states get a gray not-ready
 * picture unless the media set item hides placeholders. Both pictures are drawn once and cached.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.AbstractImageSource;
import annotation.actions.ImageData;
import annotation.actions.ImagePipeline;
import annotation.actions.ImagePosition;
import annotation.actions.ImageRenderer;
import annotation.actions.ImageRequest;
import annotation.actions.ImageSource;
import annotation.actions.ImageSourceListener;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.MessageBundle;
import annotation.actions.SizedImageData;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class SlideImageSource
        extends
        AbstractImageSource<ImageData>
        implements
        ImageRenderer
{
    private final ImageRenderer imageSource;
    private final ObservableCollection<MediaSetItem> mediaSet;
    private final Observable2<DisplayedSlideDescription> slideDescription;
    /**
     * Last image announced by the wrapped renderer, kept so it can be republished when the slide
     * becomes available again.
     */
    private ImageData currentImage = ImageData.EMPTY;

    /**
     * Matches the 640 by 480 drawn placeholders and is also passed as the size argument with every
     * placeholder in requestSizedImage.
     */
    public static final ImageData DEFAULT_IMAGE = new SizedImageData(640, 480);

    public SlideImageSource(final ImageRenderer imageSource,
            final ObservableCollection<MediaSetItem> mediaSet,
            final Observable2<DisplayedSlideDescription> slideDescription) {
        this.imageSource = imageSource;
        this.mediaSet = mediaSet;
        this.slideDescription = slideDescription;
        // Both listeners are attached here and removed in destroy before the superclass is
        // destroyed.
        this.slideDescription.addListener(this.slideDescriptionListener);
        this.imageSource.addListener(this.imageListener);
    }

    @Override
    public void destroy() {
        try {
            this.imageSource.removeListener(this.imageListener);
            this.imageListener = null;
            this.slideDescription.removeListener(this.slideDescriptionListener);
            this.slideDescriptionListener = null;
        } finally {
            super.destroy();
        }
    }

    private ValueListener<DisplayedSlideDescription> slideDescriptionListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(
                Observable2<DisplayedSlideDescription> slideDescription,
                DisplayedSlideDescription newSlide)
        {
            // The state comes from the held description, not from newSlide.
            DisplayedSlideDescription.MediaState newState = SlideImageSource.this.slideDescription.get().getMediaState();
            switch (newState) {
            case AVAILABLE:
                SlideImageSource.this.updateImage(SlideImageSource.this.currentImage);
                break;
            default:
                // Leaving AVAILABLE clears the wrapped renderer, but currentImage is not reset
                // here.
                SlideImageSource.this.imageSource.clear();
                if (SlideImageSource.this.mediaSet.get().isPlaceholderHidden() == false)
                    SlideImageSource.this.updateImage(DEFAULT_IMAGE);
                break;
            }
        }
    };

    private ImageSourceListener<ImageData> imageListener = new ImageSourceListener<ImageData>() {
        @Override
        public void imageChanged(
                ImageSource<ImageData> imageProvider,
                ImageData newImage)
        {
            // Each new image is remembered even while the media is unavailable, so it can be shown
            // later.
            SlideImageSource.this.currentImage = newImage;
            DisplayedSlideDescription.MediaState newState = SlideImageSource.this.slideDescription.get().getMediaState();
            switch (newState) {
            case AVAILABLE:
                SlideImageSource.this.updateImage(newImage);
                break;
            default:
                if (SlideImageSource.this.mediaSet.get().isPlaceholderHidden() == false)
                    SlideImageSource.this.updateImage(DEFAULT_IMAGE);
                break;
            }
        }
    };

    @Override
    public void requestImage(
            ImageRequest.ImageCallback observer)
    {
        DisplayedSlideDescription.MediaState newState = this.slideDescription.get().getMediaState();
        switch (newState) {
        case AVAILABLE:
            // Available but not ready: the not-ready picture is sent, unless placeholders are
            // hidden, in which case the observer gets no call.
            if (this.imageSource.isReady())
                this.imageSource.requestImage(observer);
            else if (this.mediaSet.get().isPlaceholderHidden() == false)
                observer.accept(getNotReadyImage());
            break;
        // FAILED always answers with the not-found picture, even when placeholders are hidden.
        case FAILED:
            observer.accept(getNotFoundImage());
            break;
        default:
            if (this.mediaSet.get().isPlaceholderHidden() == false)
                observer.accept(getNotReadyImage());
        }
    }

    @Override
    public void requestSizedImage(
            final ImageSource.Observer2<? super ImageData> observer)
    {
        DisplayedSlideDescription.MediaState newState = this.slideDescription.get().getMediaState();
        switch (newState) {
        case AVAILABLE:
            if (this.imageSource.isReady())
                this.imageSource.requestSizedImage(observer);
            else if (this.mediaSet.get().isPlaceholderHidden() == false)
                observer.accept(getNotReadyImage(), DEFAULT_IMAGE);
            break;
        case FAILED:
            observer.accept(getNotFoundImage(), DEFAULT_IMAGE);
            break;
        default:
            if (this.mediaSet.get().isPlaceholderHidden() == false)
                observer.accept(getNotReadyImage(), DEFAULT_IMAGE);
        }
    }

    @Override
    public ImageData getCurrentImage() {
        // Any state other than AVAILABLE returns DEFAULT_IMAGE, not one of the drawn placeholders.
        DisplayedSlideDescription.MediaState newState = this.slideDescription.get().getMediaState();
        switch (newState) {
        case AVAILABLE:
            return (ImageData) this.imageSource.getCurrentImage();
        }
        return DEFAULT_IMAGE;
    }

    @Override
    public boolean isReady() {
        // States other than AVAILABLE report ready, since requestImage then answers from
        // placeholders without using the renderer.
        return this.slideDescription.get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE ? this.imageSource.isReady()
                : true;
    }

    @Override
    public void render(
            ImagePipeline.ImageMapper<ImagePosition, ImageData> mapper,
            ImagePosition source,
            AnchorPosition dest)
    {
        // Rendering goes straight to the wrapped renderer whatever the media state.
        this.imageSource.render(mapper, source, dest);
    }

    @Override
    public void clear() {
        this.imageSource.clear();
    }

    /**
     * Drawn on first use and then shared by all instances.
     */
    private static BufferedImage notFoundImage = null;

    static BufferedImage getNotFoundImage() {
        if (notFoundImage == null) {
            notFoundImage = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = notFoundImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, notFoundImage.getWidth(), notFoundImage.getHeight());
            g.setColor(Color.RED);
            g.setFont(g.getFont().deriveFont(Font.BOLD));
            drawLines(MessageBundle.getString("viewer.imagedisplay.error.not_found").split("\\n"), g);
            g.dispose();
        }
        return notFoundImage;
    }

    private static BufferedImage notReadyImage = null;

    static BufferedImage getNotReadyImage() {
        if (notReadyImage == null) {
            notReadyImage = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = notReadyImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, notReadyImage.getWidth(), notReadyImage.getHeight());
            g.setColor(Color.GRAY);
            g.setFont(g.getFont().deriveFont(Font.BOLD));
            drawLines(MessageBundle.getString("viewer.imagedisplay.info.image_not_ready").split("\\n"), g);
            g.dispose();
        }
        return notReadyImage;
    }

    // Draws the lines horizontally centred on the 640x480 placeholder, with a blank line between them.
    private static void drawLines(String[] messages, Graphics2D g) {
        int nextLine = 0;
        for (String message : messages) {
            Rectangle2D bounds = g.getFontMetrics().getStringBounds(message, g);
            int height = (int) bounds.getHeight();
            g.drawString(message, (640 - (int) bounds.getWidth()) / 2, (480 - messages.length * height) / 2 + nextLine * height * 2);
            nextLine++;
        }
    }
}
