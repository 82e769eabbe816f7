package annotation.actions;

import com.quatetix.mscope.common.media.Extent;
import com.quatetix.mscope.common.media.Offset;
import com.quatetix.mscope.imaging.slides.physical.ImageType;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of an image pyramid: a scan or channel with its kind, name, place on the slide
 * (in millimetres), background colour and the tile layout of its levels, largest first.
 */
public class PyramidLayer {

    private final ImageType imageType;
    private final String name;
    private final Extent extent;
    private final Offset offset;
    private final int background;
    private final List<TileInfo2> levels = new ArrayList<TileInfo2>();

    public PyramidLayer() {
        this(ImageType.PRIMARY, "", null, null, 0xffffff);
    }

    public PyramidLayer(ImageType imageType, String name, Extent extent, Offset offset, int background) {
        this.imageType = imageType;
        this.name = name;
        this.extent = extent;
        this.offset = offset;
        this.background = background;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public String getName() {
        return name;
    }

    public Extent getExtent() {
        return extent;
    }

    public Offset getOffset() {
        return offset;
    }

    /** The background colour, as RGB. */
    public int getBackground() {
        return background;
    }

    public void addLevel(TileInfo2 level) {
        levels.add(level);
    }

    public int getLevelCount() {
        return levels.size();
    }
}
