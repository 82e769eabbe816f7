/*
 * Reads a Leica TIFF slide whose first directory carries an XML scan document in its
 * ImageDescription tag. getPageType parses that XML for directory 0, copies its fields into
 * properties, and calls buildLayers to create one LeicaImage per scanned image and channel and to
 * record the magnification, pixel size and bounding-box extremes. addPage then files each TIFF
 * page under the image whose tile level matches the page's image type, and configureTiles sizes
 * the whole image from the recorded extremes. buildPyramid describes each LeicaImage with its
 * levels. When the images list is empty, getLevelCount, getTileIndices and buildPyramid fall back
 * to the plain TIFF behaviour.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.Extent;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.Offset;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.AttributeInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ChannelInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Leica virtual image.
 */
public class LeicaVirtualImage extends TiffImage {
    private static final Logger logger = Logger.getLogger(LeicaVirtualImage.class);
    /**
     * buildLayers appends images in the same order as it hands out ids 0, 1, 2 and so on. An
     * image's id therefore equals its position here as long as the list was empty before.
     * getLevelCount, getTileIndices and buildPyramid look images up by that position.
     */
    private final List<LeicaImage> images = new LinkedList<>();
    /**
     * -1 and the extreme values below are starting values that the first Math.max or Math.min in
     * buildLayers replaces.
     */
    private double maxMagnification = -1;
    private double minPixelSize = Double.MAX_VALUE;
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    /**
     * After buildLayers these two fields hold the width and height of the box around all images,
     * measured from minX and minY. For example, images at x 100 with width 500 and at x 300 with
     * width 600 end at 600 and 900, so the width is 900 - 100 = 800.
     */
    private int extentWidth = -1;
    private int extentHeight = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initLayers() throws MScopeException, IOException {
        // Old levels are closed before the map is cleared, so their resources are not lost. The
        // XML images are dropped too, which makes the later lookups use the plain TIFF fallbacks.
        for (VirtualLevelBase layer : levels.values()) {
            layer.close();
        }
        levels.clear();
        images.clear();

        for (SlideInfo.TileReader tileReader : tiffReader.getTileReaders()) {
            int column = tileReader.getStartX();
            // The layer's scale is the full width divided by this reader's width, times the image
            // scale. For example, a width of 40000 over a reader width of 10000 gives 4, so the
            // layer scale is 4 times getScale().
            double scale = (double) getWidth() / tileReader.getSizeX();

            LayerInfo layerInfo = new LayerInfo(column,
                                                                         tileReader,
                                                                         "TIFF Dynamic Layer");
            layerInfo.setScale(getScale() * scale);

            ((Map) levels).put(layerInfo.getLevelIndex(),
                               layerInfo);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getPageType(TIFFDirectory2GB dir,
                                int ifd) {
        // Only directory 0 carries the scan XML. Every directory still gets its type from the
        // superclass.
        if (ifd == 0) {
            try {
                // 270 is the TIFF ImageDescription tag
                ScanDocument doc = parseXml(dir.getField(270).getAsString(0));

                // buildLayers runs before the property lookups, so the images are already built
                // even if a later lookup throws.
                buildLayers(doc);

                setProperty("UUID",
                            doc.getUuid());
                setProperty("Collection Name",
                            doc.getCollection().getName());
                setProperty("Collection UUID",
                            doc.getCollection().getUuid());
                setProperty("OCR",
                            doc.getCollection().getLabel());
                // The model, version and creation date all come from the first image in the
                // collection.
                setProperty("Model",
                            CollectionUtils.first(doc.getCollection().getImages()).getDevice().getModel());
                setProperty("Model Version",
                            CollectionUtils.first(doc.getCollection().getImages()).getDevice().getVersion());
                setProperty("Creation Date",
                            CollectionUtils.first(doc.getCollection().getImages()).getCreationDate());

                for (AttributeInfo attribute : doc.getCollection().getAttributes()) {
                    setProperty(attribute.getKey(),
                                attribute.getValue());
                }
            } catch (Exception e) {
                // Any parse or lookup failure is only logged. The images list may then be empty or
                // partly filled, and the TIFF fallbacks take over.
                logger.error("Could not parse XML description data.",
                             e);
            }
        }
        return super.getPageType(dir,
                                   ifd);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addPage(TiffTileImage image,
                                TIFFDirectory2GB dir,
                                int imageType,
                                int idx,
                                ParameterBlock params) {
        LeicaImage tmp = null;
        LeicaTile leicaTile = null;
        // The labelled break leaves both loops at the first tile, over all images in order, whose
        // level equals the page's image type.
        l:
        for (LeicaImage img : images) {
            for (LeicaTile tile : img) {
                if (tile.getLevel() == imageType) {
                    tmp = img;
                    leicaTile = tile;
                    break l;
                }
            }
        }

        // A page with no matching tile is not added to the levels.
        if (leicaTile != null) {
            // The scale is the image's physical pixel size times its width over the tile's
            // address. For example, 0.25 × 40000 / 10000 = 1.0.
            image.setScale(tmp.getPhysicalPixelSize() * (((double) tmp.getWidth()) / leicaTile.getAddress()));
            // The page is keyed by the image id and the tile's column, and that pair is how
            // getLevel and buildPyramid find it again.
            levels.put(LevelIndex.of(tmp.getId(),
                                                                leicaTile.getColumn()),
                               image);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLevelCount(int chlId) {
        // With XML images present, chlId is a position in the images list and the result is that
        // image's column count. Without them, only 0 is accepted and every stored level is
        // counted.
        if (!images.isEmpty()) {
            return images.get(chlId).getColumnCount();
        } else {
            if (chlId != 0) {
                throw new IllegalArgumentException();
            }

            return levels.size();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLevel getLevel(LevelIndex levelId) throws LevelIndexException {
        // A plain map lookup that returns null for an unknown index rather than throwing.
        // buildPyramid skips such nulls.
        return levels.get(levelId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureTiles() throws MScopeException, IOException {
        // The largest magnification seen in buildLayers is rounded, so 39.6 becomes 40.
        setMagnification((int) Math.round(maxMagnification));
        setScale(minPixelSize);
        // The pixel size is the bounding-box extent divided by 1000 and then by the smallest pixel
        // size, rounded up. For example, an extent of 800000 gives 800.0, and at a pixel size of
        // 0.5 that is 1600.
        setSize(((int) Math.ceil(toMillimeters(extentWidth) / minPixelSize)),
            ((int) Math.ceil(toMillimeters(extentHeight) / minPixelSize)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getImageType() throws MScopeException {
        return VirtualImageUtils.ImageType.LEICA.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() throws MScopeException {
        return VirtualImageUtils.ImageType.LEICA.getDisplayName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasTile(int column,
                              int row) {
        // Every column and row is treated as holding a tile.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TileData readTile(TileId tileId) throws LevelIndexException,
                                                                MScopeException,
                                                                IOException,
                                                                TileIndexException {
        final TileIndex index = tileId.getTileIndex();
        // The level is picked from the tile's own TileIndex, so a tile id for an unknown level
        // meets the null that getLevel returns.
        return getLevel(new LevelIndex(index)).readTile(tileId);
    }

    /**
     * Parses a leica xml document.
     *
     * @param xml the source document
     * @return the parsed document
     * @throws Exception for all errors
     */
    private ScanDocument parseXml(String xml) throws Exception {
        SAXParserFactory fac = SAXParserFactory.newInstance();
        // Namespace processing, external entities and external DTD loading are all switched off
        // before the parser is made.
        fac.setNamespaceAware(false);
        fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        SAXParser parser = fac.newSAXParser();
        ScanDocumentHandler handler = new ScanDocumentHandler();

        // Surrounding whitespace is trimmed because text before the XML declaration makes the SAX
        // parse fail.
        parser.parse(new InputSource(new StringReader(xml.trim())),
                     handler);
        return handler.getDocument();
    }

    /**
     * Builds this virtual image's internal structure from the specified leica tif data.
     *
     * @param slideDoc the slide document parsed from the image's description
     * @throws Exception for all errors
     */
    private void buildLayers(ScanDocument slideDoc) throws Exception {
        // Ids run across all images and all their channels, not per image, and they restart at 0
        // on each call.
        int id = 0;
        for (Image image : slideDoc.getCollection().getImages()) {
            // The slot count is the highest channel number plus one. For example, channels 0 and 2
            // give three slots, and slot 1 is still created.
            int maxChannels = 0;
            for (Dimension tile : image.getPixels().getDimensions()) {
                maxChannels = Math.max(tile.getChannel(),
                                       maxChannels);
            }
            LeicaImage[] layers = new LeicaImage[maxChannels + 1];

            // The magnification is parsed from text. A NumberFormatException here ends up in
            // getPageType's catch.
            double magnification = Double.valueOf(image.getScanSettings().getMagnification());
            for (int index = 0; index <= maxChannels; index++) {
                String channelName;
                // A single-channel image keeps its own name. With more channels the name adds the
                // channel found at list position index, which may differ from the channel matched
                // by getIndex below.
                if (maxChannels > 0) {
                    ChannelInfo channel = CollectionUtils.get(index,
                                                                             image.getScanSettings()
                                                                                 .getChannels());
                    channelName = image.getName() + " " + channel.getName();
                } else {
                    channelName = image.getName();
                }

                // The colour comes from the channel whose own index equals the slot. If there is
                // none, white 0xffffff is used.
                ChannelInfo leicaChannel = null;
                for (ChannelInfo channel : image.getScanSettings().getChannels()) {
                    if (channel.getIndex() == index) {
                        leicaChannel = channel;
                        break;
                    }
                }

                layers[index] = new LeicaImage(id++,
                                                        channelName,
                                                        magnification,
                                                        image.getPixels().getSizeX(),
                                                        image.getPixels().getSizeY(),
                                                        image.getView().getOffsetX(),
                                                        image.getView().getOffsetY(),
                                                        image.getView().getSizeX(),
                                                        image.getView().getSizeY(),
                                                        image.getScanSettings().getIlluminationSource() == ScanSettings.IlluminationSource.BRIGHTFIELD,
                                                        (leicaChannel != null)
                                                            ? leicaChannel.getRgb()
                                                            : 0xffffff);
            }

            maxMagnification = Math.max(magnification,
                                        maxMagnification);
            // Only channel 0's pixel size takes part in the minimum.
            minPixelSize = Math.min(layers[0].getPhysicalPixelSize(),
                                    minPixelSize);

            for (Dimension tile : image.getPixels().getDimensions()) {
                // Each dimension becomes a tile of the image for its channel.
                layers[tile.getChannel()].addTile(
                    new LeicaTile(tile.getIfd(),
                                       tile.getR(),
                                       tile.getZ(),
                                       tile.getSizeX(),
                                       tile.getSizeY()
                    ));
            }
            Collections.addAll(images,
                               layers);
        }

        // The bounding box spans every image of every channel. Subtracting the minimum corner
        // afterwards turns the furthest edges into a width and a height.
        for (LeicaImage image : images) {
            minX = Math.min(image.getPhysX(),
                            minX);
            minY = Math.min(image.getPhysY(),
                            minY);
            extentWidth = Math.max(image.getPhysX() + image.getPhysWidth(),
                                   extentWidth);
            extentHeight = Math.max(image.getPhysY() + image.getPhysHeight(),
                                    extentHeight);
        }
        extentWidth -= minX;
        extentHeight -= minY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ImagePyramid buildPyramid() {
        if (!images.isEmpty()) {
            // The overall offset and extent are the bounding box from buildLayers, divided by
            // 1000.
            Metadata imagePyramid = new Metadata(getSource(),
                                                           getImageId(),
                                                           new AnchorPosition(getWidth(),
                                                                                 getHeight()),
                                                           new Offset(toMillimeters(minX),
                                                                         toMillimeters(minY)),
                                                           new Extent(toMillimeters(extentWidth),
                                                                         toMillimeters(extentHeight)));
            for (LeicaImage image : images) {
                // The image id serves both as a position for getLevelCount and getTileIndices and
                // as the first part of each LevelIndex. This relies on ids matching list
                // positions.
                int layerIndex = image.getId();
                PyramidLayer pyramidLayer = new PyramidLayer(imageTypeFor(
                    image),
                                                                               image.getName(),
                                                                               new Extent(
                                                                                   toMillimeters(
                                                                                       image.getPhysWidth()),
                                                                                   toMillimeters(
                                                                                       image.getPhysHeight())
                                                                               ),
                                                                               new Offset(
                                                                                   toMillimeters(
                                                                                       image.getPhysX()),
                                                                                   toMillimeters(
                                                                                       image.getPhysY())
                                                                               ),
                                                                               image.getBackground()
                );
                try {
                    SortedSet<Integer> indices = getTileIndices(layerIndex);
                    // Despite its name, the loop variable walks this image's levels from 0 to the
                    // count that getLevelCount reports for the image.
                    for (int channel = 0; channel < getLevelCount(layerIndex); channel++) {
                        VirtualLevel layer = getLevel(LevelIndex.of(
                            layerIndex,
                            channel));
                        // Levels that addPage never filled are skipped.
                        if (layer != null) {
                            TileInfo2 magnificationLayer =
                                new TileInfo2(
                                    new AnchorPosition(layer.getWidth(),
                                                          layer.getHeight()),
                                    new AnchorPosition(layer.getTileWidth(),
                                                          layer.getTileHeight()),
                                    getMagnificationOf(layer),
                                    getZoomOf(layer),
                                    getPixelSizeOf(layer),
                                    indices
                                );

                            // The tile grid is the level's tile counts across and down, cast to
                            // int.
                            magnificationLayer.setTileGrid(new AnchorPosition(
                                (int) layer.getTilesAcross(),
                                (int) layer.getTilesDown()));
                            pyramidLayer.addLevel(magnificationLayer);
                        }
                    }
                } catch (Exception e) {
                    // Any checked failure aborts the whole pyramid as a RuntimeException.
                    throw new RuntimeException(e);
                }
                imagePyramid.addLayer(pyramidLayer);
            }
            return imagePyramid;
        }
        // Without XML images the inherited TIFF pyramid is used.
        return super.buildPyramid();
    }

    /**
     * Returns this layer's image type
     *
     * @param image the layer to get the type of
     * @return the image type
     */
    private static ImageType imageTypeFor(LeicaImage image) {
        // Image 0 is always primary. The others are transmitted when buildLayers saw brightfield
        // illumination, and reflected otherwise.
        if (image.getId() == 0) {
            return ImageType.PRIMARY;
        } else if (image.isTransmitted()) {
            return ImageType.TRANSMITTED;
        }
        return ImageType.REFLECTED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected double computeLevelScale(VirtualLevel layer) {
        try {
            // The level's scale relative to the whole image. For example, 1.0 / 0.25 gives 4.
            return layer.getScale() / getScale();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SortedSet<Integer> getTileIndices(int chl) {
        if (!images.isEmpty()) {
            // The indices are 0 up to the image's row count minus one. An image with no rows gives
            // an empty set.
            SortedSet<Integer> tiles = new TreeSet<>();

            LeicaImage image = images.get(chl);
            if (image != null) {
                for (int count = 0; count < image.getRowCount(); count++) {
                    tiles.add(count);
                }
            }

            return tiles;
        }
        return super.getTileIndices(chl);
    }

    /**
     * Scales a physical value down by a factor of 1000
     *
     * @param val the value to convert
     * @return the converted value
     */
    private static double toMillimeters(int val) {
        // For example, 2500 becomes 2.5.
        return val / 1000.0;
    }
}
