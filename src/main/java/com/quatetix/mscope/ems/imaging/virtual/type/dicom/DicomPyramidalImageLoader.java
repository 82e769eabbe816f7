/*
 * Loads a pyramidal DICOM image from a stored metadata file instead of scanning the DICOM data.
 * load checks that sourceFile exists and reads its dcmmetadata file as DicomLayerMetaData. It then
 * builds the layers from the single layer entry and copies size, level and scale from baseLayer
 * after initLayers.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import annotation.actions.MetaDataContainer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.MetaDataFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;

public class DicomPyramidalImageLoader extends DicomPyramidalVirtualImage
{
    @Override
    public void load() throws MScopeException, IOException
    {
        try
        {
            if (!sourceFile.exists())
            {
                // A missing source surfaces as FileNotFoundException, an IOException, not as an
                // MScopeException.
                throw new FileNotFoundException(
                        "File: \"" + sourceFile.getAbsolutePath() + "\" can not be found");
            }

            File metadataFile = MetaDataFiles.getMetaDataFile(sourceFile, "dcmmetadata");
            MetaDataContainer metaData = MetaDataFiles.readMetaData(metadataFile,
                    DicomLayerMetaData.class);
            // The set holds just one layer entry, and TreeSet's natural ordering requires that
            // entry to be Comparable.
            SortedSet levels = new TreeSet<>();
            levels.add(metaData.getLayerMetaData());
            initLayers(levels);

            setSize(baseLayer.getWidth(), baseLayer.getHeight());
            setLevel(baseLayer.getLevel());
            setScale(baseLayer.getScale());
            setProperties(DicomFileUtils.readProperties(sourceFile));
            zLevelType = DEFAULT_Z_LEVEL_TYPE;
        }
        catch (MalformedDicomFileException e)
        {
            // Malformed DICOM content is rethrown as an MScopeException that carries the file
            // path.
            throw new MScopeException("Error while opening Dicom File " + sourceFile.getAbsolutePath(), e);
        }
    }
}
