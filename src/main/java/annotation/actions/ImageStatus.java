package annotation.actions;

import core.ImageBand;
import core.ImageLevel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.MagnificationType;

/**
 * The structure of an image: its levels, its bands (z-levels), and the pixel format (layer)
 * of each level and band; its size and the part of the slide it shows.
 */
public interface ImageStatus {

    /** The status of an image whose structure is not known here (one loaded over HTTP, or not loaded yet). */
    ImageStatus NONE = new ImageStatus() {
        public Iterable<? extends LevelSpec> getLevels() {
            return java.util.Collections.<LevelSpec>emptyList();
        }

        public Iterable<? extends ImageBand> getBands() {
            return java.util.Collections.<ImageBand>emptyList();
        }

        public PixelFormat getPixelFormat(ImageLevel level, ImageBand band) {
            throw new IllegalArgumentException("No level " + level);
        }

        public SlideLevel getLowestLevel() {
            throw new IllegalStateException("No levels");
        }

        public SlideLevel getHighestLevel() {
            throw new IllegalStateException("No levels");
        }

        public MagnificationType getMagnificationType() {
            return MagnificationType.DIGITAL;
        }

        public AnchorPosition getAnchor() {
            return AnchorPosition.ZERO;
        }

        public MediaRegion getExtent() {
            return MediaRegion.EMPTY;
        }

        public MediaArea getMediaType() {
            return MediaArea.NONE;
        }
    };

    /** The levels from the full resolution one down. */
    Iterable<? extends LevelSpec> getLevels();

    Iterable<? extends ImageBand> getBands();

    PixelFormat getPixelFormat(ImageLevel level, ImageBand band);

    SlideLevel getLowestLevel();

    SlideLevel getHighestLevel();

    MagnificationType getMagnificationType();

    /** The size of the image in pixels. */
    AnchorPosition getAnchor();

    MediaRegion getExtent();

    MediaArea getMediaType();

    /** The full resolution layer of the first band, as the retiler starts from it. */
    /**
     * The layer of the z level at the relative magnification: the level of that magnification, or a layer zoomed
     * from the level nearest to it.
     */
    default PixelFormat createLayer(double relativeMagnification, ZLevel zLevel) {
        PixelFormat nearest = null;
        for (ImageLevel level : getLevels()) {
            PixelFormat format = getPixelFormat(level, zLevel);
            if (nearest == null || Math.abs(Math.log(format.getRelativeMagnification() / relativeMagnification))
                    < Math.abs(Math.log(nearest.getRelativeMagnification() / relativeMagnification))) {
                nearest = format;
            }
        }
        if (nearest == null) {
            throw new IllegalStateException("No levels");
        }
        return com.quatetix.mscope.imaging.slides.SlideUtils.scalesEqual(nearest.getRelativeMagnification(),
                relativeMagnification) ? nearest
                : VirtualImageBuilder.rescale(relativeMagnification / nearest.getRelativeMagnification(), nearest);
    }

    /**
     * @return the zoom value of the image's lowest level (0, the full resolution, for an image without levels)
     */
    default int getMinLevel() {
        int min = getLevels().iterator().hasNext() ? Integer.MAX_VALUE : 0;
        for (LevelSpec level : getLevels()) {
            min = Math.min(min, level.getSlideValue());
        }
        return min;
    }

    /**
     * @return the zoom value of the image's highest level
     */
    default int getMaxLevel() {
        int max = getLevels().iterator().hasNext() ? Integer.MIN_VALUE : 0;
        for (LevelSpec level : getLevels()) {
            max = Math.max(max, level.getSlideValue());
        }
        return max;
    }

    /** The number of levels of the image. */
    default int getLevelCount() {
        int count = 0;
        for (LevelSpec level : getLevels()) {
            count++;
        }
        return count;
    }

    /**
     * The labels of zoom values that the image names besides its levels (the levels label themselves): none.
     */
    default java.util.Map<Integer, Pair<Integer, String>> getLevelMap() {
        return java.util.Collections.emptyMap();
    }

    default FormatCandidate getBaseFormat() {
        return new FormatCandidate(getPixelFormat(getLevels().iterator().next(), getBands().iterator().next()));
    }

    /** The layer of the first band whose resolution is closest to the base image's (1:1). */
    default FormatCandidate getClosestFormat() {
        PixelFormat closest = null;
        for (ImageLevel level : getLevels()) {
            PixelFormat format = getPixelFormat(level, getBands().iterator().next());
            if (closest == null || Math.abs(Math.log(format.getRelativeMagnification()))
                    < Math.abs(Math.log(closest.getRelativeMagnification()))) {
                closest = format;
            }
        }
        return new FormatCandidate(closest);
    }

    /** The scanned images of the slide (its segments), where the slide description names them. */
    default Iterable<core.ImageMetadata> getEntries() {
        return java.util.Collections.emptyList();
    }
}
