/*
 * Opens a slide described by a Slidedat.ini file and exposes its layers as the levels of one
 * virtual image. setFile must run before open, because open builds the ini path from baseDir. open
 * then creates the ZeissSlide parser and loads the layers: BaseLayer and AdditionalLayer objects
 * when the slide info has tile readers, otherwise one ZeissLevel per parser layer. It then takes
 * the size and pixel size from currentLayer. Level lookup, tile margins, metadata and descriptions
 * all read the same layers list. close releases every layer and then the parser.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;

import shared.MetadataBase;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Zeiss Image loader. The layers are read from Slidedat.ini, or taken from the
 * additional layers of the slide info when those are present.
 */
public class ZeissImage2 extends VirtualImageBase implements VirtualImageFile
{
    private static final Logger LOG = Logger.getLogger(ZeissImage2.class);

    /**
     * Parser set up to parse current file.
     */
    private ZeissSlide slidedat;

    /**
     * Slide info read from the image directory.
     */
    private SlideInfo slideInfo;

    /**
     * Layer that defines the size and resolution of the image.
     */
    private ZeissImage currentLayer;

    /**
     * List of all layers.
     */
    private List<ZeissImage> layers = new LinkedList<>();

    private File iniFile;
    private File baseDir;

    @Override
    public void open() throws MScopeException, IOException
    {
        super.open();

        // The path is always rebuilt as baseDir/Slidedat.ini, so a file passed to setFile under
        // another name is replaced here.
        iniFile = new File(baseDir, "Slidedat.ini");

        slidedat = new ZeissSlide( iniFile );
        // Whatever fails while loading, the layers and the parser are closed first.
        // MScopeException and IOException are rethrown unchanged, and anything else is wrapped in
        // MScopeException.
        try
        {
            loadLayers();

            // currentLayer is set by loadLayers and decides the size and pixel size of the whole
            // image.
            setSize(currentLayer.getWidth(), currentLayer.getHeight());
            setMagnification(slidedat.getMagnification());
            setPixelSize(currentLayer.getPixelSize());
        }
        catch (MScopeException e)
        {
            closeQuietly();
            throw e;
        }
        catch (IOException e)
        {
            closeQuietly();
            throw e;
        }
        catch (Exception e)
        {
            closeQuietly();
            throw new MScopeException(e);
        }
    }

    /**
     * Exceptions from close are only logged at debug level, so the exception that made open fail
     * is the one the caller sees.
     */
    private void closeQuietly()
    {
        try
        {
            close();
        }
        catch (Exception e)
        {
            LOG.debug(e);
        }
    }

    private void loadLayers() throws IOException, MScopeException
    {
        // The reset lets loadLayers run again. addZeissLayers also relies on currentLayer starting
        // as null to pick its reference layer.
        layers.clear();
        currentLayer = null;
        // The slide info must be loaded before hasAdditionalLayers is tested, because that test
        // reads slideInfo.
        loadSlideInfo();
        if (hasAdditionalLayers()) addZeissLayers();
        else addPlainLayers();
    }

    /**
     * Adds the base layer unless the slide info excludes it, followed by the
     * additional layers of the slide info.
     *
     * @throws MScopeException if a layer cannot be created
     * @throws IOException if reading the slide fails
     */
    private void addZeissLayers() throws MScopeException, IOException
    {
        // When reached from loadLayers the first test is false. A BaseLayer is therefore added,
        // and made currentLayer, exactly when slideInfo.hasBaseLayer() returns false.
        if (!hasAdditionalLayers() || !slideInfo.hasBaseLayer())
        {
            currentLayer = new BaseLayer(slidedat);
            layers.add(currentLayer);
        }

        if (hasAdditionalLayers())
        {
            List<SlideInfo.TileReader> additionalLayers =
                    slideInfo.getTileReaders();

            for (int i = 0; i < additionalLayers.size(); i++)
            {
                AdditionalLayer layer = new AdditionalLayer(
                        new LayerInfo(i, additionalLayers.get(i),
                                "ZEISS_ADDITIONAL_LAYER"));

                // When no base layer was added, the first additional layer becomes currentLayer.
                // Its pixel size is the mean of the X and Y micrometres per pixel of parser layer
                // 0.
                if (currentLayer == null)
                {
                    Layer lvl = slidedat.getLayer(0);

                    layer.setPixelSize( (lvl.getMicrometersPerPixelX() + lvl.getMicrometersPerPixelY()) / 2.0);

                    currentLayer = layer;
                }

                // Layer i gets currentLayer's pixel size times 2^i. With 0.25 µm, layer 0 keeps
                // 0.25 and layer 2 gets 1.0.
                layer.setPixelSize(
                        currentLayer.getPixelSize() * (1 << i));
                layers.add(layer);
            }
        }

    }

    private void addPlainLayers() throws MScopeException, IOException
    {
        // With zero parser layers, get(0) throws IndexOutOfBoundsException, which open wraps in
        // MScopeException.
        for (int i = 0; i < slidedat.getLayerCount(); ++i)
        {
            layers.add( new ZeissLevel(i, slidedat) );
        }

        currentLayer = layers.get(0);
    }

    @Override
    public void close() throws IOException
    {
        // Each layer is closed separately and failures are only logged, so the remaining layers
        // and the parser are still closed.
        for (ZeissImage layer : layers)
        {
            if (layer.isOpen())
                try
                {
                    layer.close();
                }
                catch (Exception e)
                {
                    LOG.debug(e);
                }
        }
        // The null check covers close before open or a second close. slidedat is cleared only when
        // closeFiles succeeds.
        if (slidedat != null)
        {
            try
            {
                slidedat.closeFiles();
                slidedat = null;
            }
            catch (Exception e)
            {
                LOG.debug(e);
            }
        }
        super.close();
    }

    @Override
    public int getLevelCount(int channel)
    {
        // The channel is ignored; every channel reports the size of the layers list.
        return layers.size();
    }

    protected boolean isMultiLayer(int channel, int slice) {
        // True only for the plain ZeissLevel layout, where no slide info tile readers exist.
        return !hasAdditionalLayers();
    }


    /**
     * Return the {@code VirtualLevel} object for the specified level index.
     *
     * @param lvi The {@link com.quatetix.mscope.ems.imaging.virtual.LevelIndex}.
     * @return The {@link VirtualLevel}.
     * @throws LevelIndexException if {@code lvi} is out of bounds.
     */
    @Override
    public VirtualLevel getLevel(LevelIndex lvi) throws LevelIndexException
    {
        // Only layer 0 is accepted, and the level number indexes directly into the layers list.
        if ( (lvi.getLayer() == 0) && (lvi.getLevel() < getLevelCount(0))) 
        	return layers.get(lvi.getLevel());
        
        throw new LevelIndexException("Layer " + lvi + " is out of bounds");
    }

    @Override
    public String getDescription(boolean detailed) throws MScopeException, IOException
    {
        if (detailed)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.println("Zeiss Image");
            pw.println(" width = " + width);
            pw.println(" height = " + height);
            pw.println(" number of layers = " + getLevelCount(0));

            // After loading, currentLayer is also an element of layers, so its description appears
            // here and again in the loop.
            if (currentLayer != null) pw.print("\t" + currentLayer.getDescription(true) + "\n");

            for (ZeissImage ll : layers)
            {
                pw.print("\t" + ll.getDescription(true) + "\n");
            }

            return sw.toString();
        }
        else
        {
            // For example: "Zeiss Image, size = 4000 x 3000, 5 layers".
            return "Zeiss Image, size = "
                    + width
                    + " x "
                    + height
                    + ", "
                    + getLevelCount(0)
                    + " layers";
        }
    }

    @Override
    public void setFile(File file)
    {
        if (file == null) throw new IllegalArgumentException("file should not be null");
        // A directory is taken to hold Slidedat.ini. Otherwise the file itself is the ini, and its
        // parent, which File returns as null for a bare name, becomes the base directory.
        if (file.isDirectory())
        {
            iniFile = new File(file, "Slidedat.ini");
            baseDir = file;
        }
        else
        {
            iniFile = file;
            baseDir = file.getParentFile();
        }
    }

    @Override
    public File getFile()
    {
        return iniFile;
    }

    @Override
    public File getDirectory()
    {
        return baseDir;
    }

    @Override
    public long getTotalSize() throws MScopeException
    {
        try
        {
            // The IOException from reading file sizes is wrapped so that it fits this method's
            // signature.
            return computeFileSize();
        }
        catch (IOException e)
        {
            throw new MScopeException(e);
        }
    }

    /**
     * Returns the last modified time of the file backing this image.
     *
     * @return The last modification {@code Date}.
     */
    @Override
    public Date getDate()
    {
        return VirtualImageMetadata.getModifiedDate(iniFile);
    }

    /**
     * Calculates the size of files 
     * @return Size of file in bytes
     * 
     * @throws MScopeException
     * @throws IOException 
     */
    public long computeFileSize() throws MScopeException, IOException
    {
        // The result is the sum of File.length over the parser's files. File.length returns 0 for
        // a missing file, so such a file adds nothing.
        long ret = 0;
        for (File file : getAllFiles()){
        	ret += file.length();
        }
        return ret;
    }

    public String getFileInfo()
    {
        return VirtualImageMetadata.getFileLabel(iniFile);
    }

    @Override
    public String getDescription() throws MScopeException
    {
        return VirtualImageMetadata.getFileLabel(iniFile);
    }

    @Override
    public String getImageType() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getId();
    }

    @Override
    public String getTypeName() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getDisplayName();
    }

    @Override
    protected MetadataBase buildMetadata()
    {
        MetadataBase m = super.buildMetadata();
        // The background colour comes from the first layer, so layers must already be loaded by
        // open.
        m.setBackgroundColor(layers.get(0).getBackgroundColor());

        return m;
    }

    @Override
    public List<File> getAllFiles() throws MScopeException
    {
        // Depends on the parser, which open creates and a successful close clears.
        return slidedat.getFiles();
    }

    public File getParentDirectory()
    {
        return baseDir.getParentFile();
    }

    private void loadSlideInfo() throws IOException
    {
        // The slide info is parsed from baseDir, the directory set by setFile.
        slideInfo = SlideInfoParser.parse(getDirectory());
    }

    private boolean hasAdditionalLayers()
    {
        // A missing slide info and an empty tile reader list both select the plain layer layout.
        return slideInfo != null && slideInfo.getTileReaders().size() != 0;
    }

    /**
     * Builds a new BaseLayer from the current parser without adding it to layers.
     */
    public ZeissImage createBaseLayer() throws MScopeException, IOException
    {
        return new BaseLayer(slidedat);
    }

    @Override
    protected TileInfo2 getTileDisplacement(int index, int layer)
    {
        // The base displacement is kept and then its four directions are overwritten with the
        // margins of the layer at that index in layers.
        TileInfo2 ti = super.getTileDisplacement(index, layer);

        ZeissImage zl = layers.get(layer);

        ti.setDisplacement(MaximumTileDisplacement.Direction.TOP,
                zl.getMarginTop() );
        ti.setDisplacement(MaximumTileDisplacement.Direction.LEFT,
                zl.getMarginLeft() );
        ti.setDisplacement(MaximumTileDisplacement.Direction.RIGHT,
                zl.getMarginRight() );
        ti.setDisplacement(MaximumTileDisplacement.Direction.BOTTOM,
                zl.getMarginBottom() );

        return ti;
    }
}
