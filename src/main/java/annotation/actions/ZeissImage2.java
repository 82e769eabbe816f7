package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.ImageManagerAware;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;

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
public class ZeissImage2 extends VirtualImageBase implements ImageManagerAware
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

        iniFile = new File(baseDir, "Slidedat.ini");

        slidedat = new ZeissSlide( iniFile );
        try
        {
            loadLayers();

            setSize(currentLayer.getWidth(), currentLayer.getHeight());
            setMagnification(slidedat.getMagnification());
            setMicronsPerPixel(currentLayer.getMicronsPerPixel());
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
        if (!hasAdditionalLayers() || !slideInfo.excludesBaseLayer())
        {
            currentLayer = new BaseLayer(slidedat);
            layers.add(currentLayer);
        }

        if (hasAdditionalLayers())
        {
            List<SlideInfo.LayerEntry> additionalLayers =
                    slideInfo.getAdditionalLayers();

            for (int i = 0; i < additionalLayers.size(); i++)
            {
                AdditionalLayer layer = new AdditionalLayer(
                        new LayerInfo(i, additionalLayers.get(i),
                                "ZEISS_ADDITIONAL_LAYER"));

                if (currentLayer == null)
                {
                    Layer lvl = slidedat.getLayer(0);

                    layer.setMicronsPerPixel( (lvl.getMicrometersPerPixelX() + lvl.getMicrometersPerPixelY()) / 2.0);

                    currentLayer = layer;
                }

                layer.setMicronsPerPixel(
                        currentLayer.getMicronsPerPixel() * (1 << i));
                layers.add(layer);
            }
        }

    }

    private void addPlainLayers() throws MScopeException, IOException
    {
        for (int i = 0; i < slidedat.getLayerCount(); ++i)
        {
            layers.add( new ZeissLevel(i, slidedat) );
        }

        currentLayer = layers.get(0);
    }

    @Override
    public void close() throws IOException
    {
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
    public int getLayerCount(int channel)
    {
        return layers.size();
    }

    @Override
    protected boolean isMultiLayer(int channel, int slice) {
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
        if ( (lvi.getChannel() == 0) && (lvi.getLevel() < getLayerCount(0))) 
        	return layers.get(lvi.getLevel());
        
        throw new LevelIndexException("Layer " + lvi + " is out of bounds");
    }

    @Override
    public String describe(boolean detailed) throws MScopeException, IOException
    {
        if (detailed)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.println("Zeiss Image");
            pw.println(" width = " + width);
            pw.println(" height = " + height);
            pw.println(" number of layers = " + getLayerCount(0));

            if (currentLayer != null) pw.print("\t" + currentLayer.describe(true) + "\n");

            for (VirtualLevel ll : layers)
            {
                pw.print("\t" + ll.describe(true) + "\n");
            }

            return sw.toString();
        }
        else
        {
            return "Zeiss Image, size = "
                    + width
                    + " x "
                    + height
                    + ", "
                    + getLayerCount(0)
                    + " layers";
        }
    }

    @Override
    public void setFile(File file)
    {
        if (file == null) throw new IllegalArgumentException("file should not be null");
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
    public File getDirectory()
    {
        return baseDir;
    }

    @Override
    public long getFileSize() throws MScopeException
    {
        try
        {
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
    public Date getModifiedTime()
    {
        return VirtualImageMetadata.getModifiedTime(iniFile);
    }

    /**
     * Calculates the size of files 
     * @return Size of file in bytes
     * 
     * @throws MScopeException
     * @throws IOException 
     */
    @Override
    public long computeFileSize() throws MScopeException, IOException
    {
        long ret = 0;
        for (File file : getFiles()){
        	ret += file.length();
        }
        return ret;
    }

    @Override
    public String getFileInfo()
    {
        return VirtualImageMetadata.getFileInfo(iniFile);
    }

    @Override
    public String getDescription() throws MScopeException
    {
        return VirtualImageMetadata.getDescription(iniFile);
    }

    @Override
    public String getMimeType() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getMimeType();
    }

    @Override
    public String getFormatName() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getFormatName();
    }

    @Override
    protected Metadata createMetadata()
    {
        Metadata m = super.createMetadata();
        m.setBackgroundColor(layers.get(0).getBackgroundColor());

        return m;
    }

    @Override
    public List<File> getFiles() throws MScopeException
    {
        return slidedat.getFiles();
    }

    @Override
    public File getParentDirectory()
    {
        return baseDir.getParentFile();
    }

    private void loadSlideInfo() throws IOException
    {
        slideInfo = SlideInfoParser.parse(getDirectory());
    }

    private boolean hasAdditionalLayers()
    {
        return slideInfo != null && slideInfo.getAdditionalLayers().size() != 0;
    }

    public ZeissImage createBaseLayer() throws MScopeException, IOException
    {
        return new BaseLayer(slidedat);
    }

    @Override
    protected TileInfo2 getTileDisplacement(int index, int layer)
    {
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
