/*
 * Treats a DICOM file as a single flat image, reading its size and every data element through the
 * ImageIO DICOM readers. readMetadata fills the size and property list and sets decoded.
 * collectElements, which it calls, also records the Manufacturer value in guess and sets pdp when
 * a PixelDataProviderURL element is present. getImageType and getTypeName report those findings,
 * so they reflect the file only after readMetadata has run. The image has no sub images, and its
 * single file doubles as its directory.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import annotation.actions.DicomImageBase;
import annotation.actions.Metadata;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.util.TagUtils;

public class DicomFlatImage extends DicomImageBase implements DicomImage
{
    private static final Logger log = Logger.getLogger(DicomFlatImage.class);

    /**
     * Set only after a reader has read the size and stream metadata in full; getImageType and the
     * failure check below rely on it.
     */
    private boolean decoded = false;
    private boolean pdp = false;

    /**
     * Manufacturer value seen last during collectElements, or null if none was found.
     */
    private String guess = null;


    protected void readMetadata() throws IOException, MScopeException
    {
        // The stream is closed in the finally block once the readers have been tried. A null
        // stream makes the method log and return without throwing, leaving decoded false.
        ImageInputStream iis = ImageIO.createImageInputStream(file);

        if (iis != null)
        {
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("DICOM"); // NOSONAR
            ImageReader reader;
            DicomStreamMetaData metadata;

            try
            {
                // Readers are tried in order until one succeeds. A failure of any kind is logged,
                // and the next reader gets the same stream.
                while (it.hasNext())
                {
                    // Try with driver in list until confirmed.

                    try
                    {
                        reader = it.next();
                        reader.setInput(iis, false);
                        // Only the first image, index 0, sets the size.
                        setSize(reader.getWidth(0), reader.getHeight(0));

                        metadata = (DicomStreamMetaData) reader.getStreamMetadata();
                        List<NameValuePair> mValues = new ArrayList<>();
                        collectElements(metadata.getDicomObject(), mValues);
                        setProperties(mValues);
                        decoded = true;
                        reader.dispose();
                        break;
                    }
                    catch (IOException ioe)
                    {
                        // These warnings call getImageType while decoded is still false, so each
                        // one also logs the guessing warning.
                        log.warn("Error opening " + getImageType() + " file: " + file + " " + ioe.getMessage());
                    }
                    catch (Throwable t)
                    {
                        log.warn("Error when using " + getImageType() + " driver: " + t.getMessage());
                        log.debug("Error when using " + getImageType() + " driver...", t);
                    }
                }
            }
            finally
            {
                iis.close();
            }

            // Reached with decoded false only when no reader succeeded, which turns the logged
            // failures into one exception.
            if (!decoded)
            {
                throw new MScopeException("DICOM file could not be decoded: " + file);
            }
        }
        else
        {
            log.warn("Problem getting properties from " + file.getCanonicalPath());
        }
    }


    public byte[] getBytes() throws IOException, MScopeException
    {
        return loadBytes();
    }


    @Override
    public String getImageType()
    {
        // Before decoding, or after it failed, the plain DICOM type is reported with a warning.
        if (decoded)
        {
            if (pdp)
            {
                return VirtualImageUtils.ImageType.DICOM_PDP.getDisplayName();
            }
            else
            {
                return VirtualImageUtils.ImageType.DICOM.getDisplayName();
            }
        }
        else
        {
            log.warn("Metadata not parsed, guessing format.");
            return VirtualImageUtils.ImageType.DICOM.getDisplayName();
        }
    }


    @Override
    public String getTypeName() throws MScopeException
    {
        // The Manufacturer element's text serves as the type name when one was collected.
        if (guess != null)
        {
            return guess;
        }
        else
        {
            return VirtualImageUtils.ImageType.DICOM.getDisplayName();
        }
    }


    @Override
    public Metadata getMetadata()
    {
        Metadata metadata = super.getMetadata();
        // DICOM images are shown on black instead of the inherited background.
        metadata.setBackgroundColor(Color.BLACK);
        return metadata;
    }


    /**
     * Walks the object's elements depth first, appends one name/value pair per leaf element to acc
     * and returns acc itself. Sequence elements add no pair of their own; each of their items is
     * walked recursively, so nested values appear flattened in iteration order. Elements unknown
     * to the dictionary are named by their tag string instead.
     */
    @SuppressWarnings("unchecked")
    public List<NameValuePair> collectElements(DicomObject object, List<NameValuePair> acc)
    {
        String name, value;

        for (Iterator<DicomElement> iter = object.iterator(); iter.hasNext(); )
        {
            DicomElement element = iter.next();

            if (element.hasItems())
            {
                for (int i = 0; i < element.countItems(); ++i)
                {
                    collectElements(element.getDicomObject(i), acc);
                }
            }
            else
            {
                // Values are decoded with the character set of the object holding the element, so
                // nested items use their own set.
                value = element.getString(object.getSpecificCharacterSet(), false);
                name = object.nameOf(element.tag());
                if (ElementDictionary.getUnkown().equals(name))
                {
                    name = TagUtils.toString(element.tag());
                }
                acc.add(new ImmutableNameValuePair(name, value));

                // Every leaf passes this switch, so a later Manufacturer, including one inside a
                // sequence item, overwrites an earlier guess. Once pdp is set, it stays true.
                switch (element.tag())
                {
                    case 0x0008_0070 /*Manufacturer*/:
                    {
                        guess = value;
                        break;
                    }
                    case 0x0028_7FE0 /*PixelDataProviderURL*/:
                    {
                        pdp = true;
                        break;
                    }
                }
            }
        }

        return acc;

    }


    @Override
    public File getDirectory()
    {
        // The single file also stands in as the directory, and getAllFiles likewise lists just
        // that file.
        return file;
    }


    @Override
    public List<File> getAllFiles()
    {
        ArrayList<File> l = new ArrayList<>();
        l.add(file);
        return l;
    }


    @Override
    public VirtualSubImage getSubImage(SubImageType subImageType) throws IllegalArgumentException
    {
        // A flat file has no sub images, which matches the empty list from getSubImageTypes.
        throw new UnsupportedOperationException();
    }


    @Override
    public Collection<SubImageType> getSubImageTypes()
    {
        return Collections.emptyList();
    }
}
