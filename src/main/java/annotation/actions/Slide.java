package annotation.actions;

import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.ArrayList;

import java.util.List;

/**
 * A slide as the media server describes it: its size, magnification and background colour, and its levels.
 */
public class Slide {

    private final String id;
    private final int background;
    private final double magnification;
    private final int width;
    private final int height;
    private final List<Level> levels;
    private final int imageCount;
    private final String description;
    private final String manufacturer;
    private final List<NameValuePair> attributes;
    private final List<PhysicalLayerGroup> images = new ArrayList<PhysicalLayerGroup>();

    Slide(String id, int background, double magnification, int width, int height, List<Level> levels, int imageCount,
          String description, String manufacturer, List<NameValuePair> attributes) {
        this.id = id;
        this.background = background;
        this.magnification = magnification;
        this.width = width;
        this.height = height;
        this.levels = levels;
        this.imageCount = imageCount;
        this.description = description;
        this.manufacturer = manufacturer;
        this.attributes = attributes;
    }

    public String getId() {
        return id;
    }

    /** The background colour, as RGB. */
    public int getBackground() {
        return background;
    }

    public double getMagnification() {
        return magnification;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The number of images (channels) the slide holds besides its main one, as its description names it. */
    public int getImageCount() {
        return imageCount;
    }

    /** The description of the image, as its file tells it. */
    public String getDescription() {
        return description;
    }

    /** The maker of the scanner, or the type of the image file. */
    public String getManufacturer() {
        return manufacturer;
    }

    /** The attributes of the image (its file's properties). */
    public List<NameValuePair> getAttributes() {
        return attributes;
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    /** The levels, the largest first. */
    public List<Level> getLevels() {
        return levels;
    }

    /** The images of the slide the description lists (none when it lists only their number). */
    public List<PhysicalLayerGroup> getImages() {
        return images;
    }
}
