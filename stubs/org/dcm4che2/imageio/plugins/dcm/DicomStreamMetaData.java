// Stand-in for dcm4che2 (org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData), which Maven Central does not serve.
package org.dcm4che2.imageio.plugins.dcm;

import javax.imageio.metadata.IIOMetadata;

import org.dcm4che2.data.DicomObject;
import org.w3c.dom.Node;

/**
 * The stream metadata of the DICOM image reader: the data set up to the pixel data.
 */
public class DicomStreamMetaData extends IIOMetadata {

    private final DicomObject dicomObject;

    DicomStreamMetaData(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        throw new IllegalArgumentException("No metadata format " + formatName);
    }

    @Override
    public void mergeTree(String formatName, Node root) {
        throw new IllegalStateException("Read only");
    }

    @Override
    public void reset() {
        throw new IllegalStateException("Read only");
    }
}
