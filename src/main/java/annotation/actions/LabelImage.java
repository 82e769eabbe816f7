/*
 * Exposes one already-built level as a complete virtual image of the Bioimagene TIFF type, taking
 * the image size from that level's width and height at construction.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;

import java.io.IOException;

/**
 * Wrapping of the label image level of a Bioimagene TIFF image.
 * <p>
 * There is only one label image level: layer 0, level 0.
 */
public class LabelImage extends VirtualImageBase {

    private VirtualLevel level;

    public LabelImage(VirtualLevel level) {
        this.level = level;
        try {
            final LevelIndex pixelDepth = level.getLevelIndex();
            // The image size mirrors the wrapped level, so a level 1024 wide and 768 high gives an
            // image that reports 1024 by 768.
            setSize(level.getWidth(), level.getHeight());
        } catch (Exception e) {

        }
    }

    @Override
    public String getImageType() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getId();
    }

    @Override
    public String getTypeName() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getDisplayName();
    }

    @Override
    public String getDescription(boolean html) throws MScopeException, IOException {
        return "Bioimagene Label Image";
    }

    @Override
    public int getLevelCount(int layer) {
        // The layer argument is not consulted; every layer reports exactly one level.
        return 1;
    }

    @Override
    public VirtualLevel getLevel(LevelIndex pixelDepth) throws IOException, LevelIndexException {
        // Any other index, such as layer 0 level 1, raises LevelIndexException with the index in
        // its message.
        if (pixelDepth.getLayer() == 0 && pixelDepth.getLevel() == 0) {
            return level;
        }

        throw new LevelIndexException("Invalid layer number: " + pixelDepth);
    }

}
