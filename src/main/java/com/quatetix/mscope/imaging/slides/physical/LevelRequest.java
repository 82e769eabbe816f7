package com.quatetix.mscope.imaging.slides.physical;

/**
 * Asks an image file for one of its layers: the image within the file and the level within it.
 */
public class LevelRequest {

    private final int imageIndex;

    private final int levelIndex;

    public LevelRequest(int levelIndex) {
        this(0, levelIndex);
    }

    public LevelRequest(int imageIndex, int levelIndex) {
        this.imageIndex = imageIndex;
        this.levelIndex = levelIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public int getLevelIndex() {
        return levelIndex;
    }
}
