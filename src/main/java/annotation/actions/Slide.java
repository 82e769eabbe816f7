package annotation.actions;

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

    Slide(String id, int background, double magnification, int width, int height, List<Level> levels, int imageCount) {
        this.id = id;
        this.background = background;
        this.magnification = magnification;
        this.width = width;
        this.height = height;
        this.levels = levels;
        this.imageCount = imageCount;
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

    /** The levels, the largest first. */
    public List<Level> getLevels() {
        return levels;
    }
}
