// Stand-in for dcm4che2 (org.dcm4che2.data.DicomObject), which Maven Central does not serve.
package org.dcm4che2.data;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A DICOM data set (or a sequence item): its elements in tag order.
 */
public class DicomObject implements Iterable<DicomElement> {

    private final Map<Integer, DicomElement> elements = new TreeMap<Integer, DicomElement>(Integer::compareUnsigned);

    public void add(DicomElement element) {
        elements.put(element.tag(), element);
    }

    public DicomElement get(int tag) {
        return elements.get(tag);
    }

    @Override
    public Iterator<DicomElement> iterator() {
        return elements.values().iterator();
    }

    public SpecificCharacterSet getSpecificCharacterSet() {
        DicomElement code = get(Tag.SpecificCharacterSet);
        return new SpecificCharacterSet(code == null ? null : code.getString(null, false));
    }

    public String nameOf(int tag) {
        return ElementDictionary.nameOf(tag);
    }
}
