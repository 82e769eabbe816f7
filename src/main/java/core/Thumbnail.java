package core;

import java.awt.image.BufferedImage;

/**
 * The thumbnail of a media: a small picture of the whole media.
 */
public class Thumbnail implements Media {

    private final String mediaId;
    private final BufferedImage image;

    public Thumbnail(String mediaId, BufferedImage image) {
        this.mediaId = mediaId;
        this.image = image;
    }

    /** The identifier of the media. */
    public String getMediaId() {
        return mediaId;
    }

    public BufferedImage getImage() {
        return image;
    }
}
