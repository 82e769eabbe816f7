/*
 * Presents a DICOM file as a VirtualImageBase while handing nearly all work to a DicomImage chosen
 * at load time. setFile stores the file and passes it on if a delegate exists. load asks
 * DicomFileUtils.isDicomFile about the file and builds a DicomPyramidalVirtualImage when it
 * answers true or a DicomFlatImage otherwise, then hands it the file and loads it. Only describe
 * and getFile cope with a missing delegate. Every other forwarding method dereferences it, so load
 * must have run first.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import annotation.actions.ImageLayout;
import annotation.actions.TileEncoder;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.ImageManagerAware;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DicomImageWrapper extends VirtualImageBase
        implements ImageManagerAware, Loadable
{
    private static final Logger log = Logger.getLogger(DicomImageWrapper.class);

    /**
     * Set by detectWsi during load; false until then and whenever detection fails.
     */
    private boolean wsi = false;
    /**
     * Null until load, and replaced by a new instance on each load.
     */
    private DicomImage delegate;

    /**
     * Kept here so that setFile works before a delegate exists and createDelegate can pass the
     * file on.
     */
    private File file;

    @Override
    public void load() throws MScopeException, IOException
    {
        // The order matters: the delegate type depends on wsi, and the delegate must exist before
        // it can load.
        detectWsi();
        createDelegate();
        delegate.load();
    }

    private void createDelegate()
    {
        if (wsi)
        {
            delegate = new DicomPyramidalVirtualImage();
        }
        else
        {
            delegate = new DicomFlatImage();
        }
        // Passes the stored file on, so setFile must be called before load.
        delegate.setFile(file);
    }

    @Override
    public String describe(boolean expandTreeView) throws MScopeException, IOException
    {
        if (delegate == null)
        {
            // Before load there is no delegate, so a fixed description is returned instead of
            // failing.
            return "Unknown Dicom Image";
        }

        return delegate.describe(expandTreeView);
    }

    private void detectWsi()
    {
        try
        {
            // A true result here selects the pyramidal delegate.
            wsi = DicomFileUtils.isDicomFile(file);
        }
        catch (IOException e)
        {
            // An unreadable file falls back to the flat delegate instead of aborting load; the
            // exception itself is not logged.
            wsi = false;
            log.error("Error while trying to detect layering architecture in dicom file. Assuming flat file.");
        }
        log.debug("Dicom is WSI:" + wsi);
    }


    public boolean isWsi()
    {
        return wsi;
    }


    /*
     * Override Image Functions
     */

    @Override
    public File getFile()
    {
        if (delegate == null)
        {
            // Before load the stored file is returned, so getFile works at any time.
            return file;
        }
        else
        {
            return delegate.getFile();
        }
    }

    /*
     * Delegate Functions
     */

    @Override
    public long getTotalSize() throws MScopeException, IOException
    {
        // This and the forwarding methods below throw NullPointerException if load has not yet
        // created the delegate.
        return delegate.getTotalSize();
    }

    @Override
    public String getName() throws MScopeException
    {
        return delegate.getName();
    }

    @Override
    public long length() throws MScopeException
    {
        return delegate.length();
    }

    @Override
    public Date getModifiedDate()
    {
        return delegate.getModifiedDate();
    }

    @Override
    public String getHash()
    {
        return delegate.getHash();
    }

    @Override
    public void setFile(File f)
    {
        this.file = f;
        // Keeps an existing delegate pointing at the same file; before load the file is only
        // stored.
        if (delegate != null)
        {
            delegate.setFile(f);
        }
    }

    @Override
    public String getImageType() throws MScopeException
    {
        return delegate.getImageType();
    }

    @Override
    public String getTitle() throws MScopeException
    {
        return delegate.getTitle();
    }

    @Override
    public VirtualLevel getLayer(LevelIndex i) throws LevelIndexException, IOException,
            MScopeException
    {
        return delegate.getLayer(i);
    }

    @Override
    public File getDirectory()
    {
        return delegate.getDirectory();
    }

    @Override
    public List<File> getFiles() throws MScopeException
    {
        return delegate.getFiles();
    }

    @Override
    public VirtualSubImage getSubImage(SubImageType subImageType) throws IllegalArgumentException, MScopeException
    {
        return delegate.getSubImage(subImageType);
    }

    @Override
    public Collection<SubImageType> getSubImageTypes()
    {
        return delegate.getSubImageTypes();
    }

    @Override
    public int getLayerCount(int level)
    {
        return delegate.getLayerCount(level);
    }

    @Override
    protected void encodeTiles(TileEncoder encoder)
    {
        // Always throws, because tile encoding is not available through this wrapper.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSize(int w, int h) throws IOException, MScopeException
    {
        delegate.setSize(w, h);
    }

    @Override
    public Rectangle getBounds()
    {
        return delegate.getBounds();
    }

    @Override
    public double getScale()
    {
        return delegate.getScale();
    }

    @Override
    public int getMaxLevel()
    {
        return delegate.getMaxLevel();
    }

    @Override
    public void setScale(double s)
    {
        delegate.setScale(s);
    }

    @Override
    public void setLevel(int level)
    {
        delegate.setLevel(level);
    }

    @Override
    public void setProperty(String k, String v)
    {
        delegate.setProperty(k, v);
    }

    @Override
    public void setProperties(List<NameValuePair> m)
    {
        delegate.setProperties(m);
    }

    @Override
    public List<NameValuePair> getProperties()
    {
        return delegate.getProperties();
    }

    @Override
    public ImageLayout getLayout()
    {
        // The delegate's geometry is cast to ImageLayout, so a delegate whose geometry is of
        // another type causes a ClassCastException.
        return (ImageLayout) delegate.getGeometry();
    }

    @Override
    public ImageLayout getTileLayout()
    {
        return delegate.getTileLayout();
    }

    @Override
    public boolean isTiled()
    {
        return delegate.isTiled();
    }

    @Override
    public void reset()
    {
        delegate.reset();
    }

    @Override
    public TileData readTile(TileId tileIndex) throws LevelIndexException, MScopeException,
            IOException, TileIndexException
    {
        return delegate.readTile(tileIndex);
    }

    @Override
    public void close() throws IOException
    {
        delegate.close();
    }

    @Override
    public ImageGeometry getGeometry()
    {
        // Goes through getLayout, so geometry and layout are the same delegate object.
        return this.getLayout();
    }
}
