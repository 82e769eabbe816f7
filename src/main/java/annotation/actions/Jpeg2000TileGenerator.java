package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.DecodingUtils;
import com.quatetix.mscope.imaging.decoding.kakadu.DecoderTask;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoding;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduImageDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUnavailableException;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.awt.image.BufferedImage;
import java.io.File;

import kdu_jni.KduException;

/**
 * This renders a tile from a J2K image file. The image file is used to create a
 * <code>KakaduImageDecoder</code>.
 */
class Jpeg2000TileGenerator extends AbstractTileGenerator {

    /**
     * This is the J2k image file to be used for rendering tiles.
     */
    private final File slideFile;

    /**
     * This is the size of the layer in the J2k image.
     */
    private final AnchorPosition layerSize;

    final private AnchorPosition tileSize;

    /**
     * Constructor.
     *
     * @param slideFile <code>File</code> object representing the J2k image file
     * being used.
     * @param layerSize representing the size of the layer in the J2k image.
     * @param tileSize representing the size of a single tile.
     */
    public Jpeg2000TileGenerator(File slideFile,
                                 AnchorPosition layerSize, AnchorPosition tileSize) {
        this.slideFile = slideFile;
        this.layerSize = layerSize;
        this.tileSize = tileSize;
    }

    @Override
    protected BufferedImage renderTile(final TileCoordinate coordinate) throws Exception {
        DecodingUtils.prepare(VirtualImageUtils.ImageType.JPEG2000.getId(),
                tileSize.getWidth(), tileSize.getHeight());

        return (BufferedImage) KakaduDecoding.decode(slideFile, new DecoderTask() {
            public BufferedImage decodeTile(KakaduImageDecoder decoder)
                    throws KduException, KakaduUnavailableException {
                return decoder.decodeRegion(new MediaRegion(new PixelLocation(
                        coordinate.getX() * tileSize.getWidth(),
                        coordinate.getY() * tileSize.getHeight()), tileSize), layerSize);
            }

            @Override
            public Object run(KakaduImageDecoder decoder)
                    throws KduException, KakaduUnavailableException {
                return decodeTile(decoder);
            }
        });
    }

    /**
     * @param coordinate to be searched for in this physical layer.
     * @return <code>true</code> if this layer can generate this coordinate,
     * i.e. the tile's origin lies within the layer.
     */
    @Override
    public boolean canGenerate(TileCoordinate coordinate) {
        MediaRegion region = new MediaRegion(layerSize);
        return region.contains(new PixelLocation(
                coordinate.getX() * tileSize.getWidth(), coordinate.getY() * tileSize.getHeight()));
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("JPEG2KTileGenerator { ")
                .append("slide file: ").append(slideFile.getAbsolutePath()).append(", ")
                .append("layer size: ").append(layerSize.toString()).append(", ")
                .append("tile size: ").append(tileSize.toString())
                .append(" }");
        return stringBuilder.toString();
    }
}
