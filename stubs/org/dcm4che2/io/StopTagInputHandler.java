// Stand-in for dcm4che2 (org.dcm4che2.io.StopTagInputHandler), which Maven Central does not serve.
package org.dcm4che2.io;

/**
 * Makes a {@link DicomInputStream} stop reading its data set at the given tag.
 */
public class StopTagInputHandler {

    private final int stopTag;

    public StopTagInputHandler(int stopTag) {
        this.stopTag = stopTag;
    }

    /** Whether to read the element of the given tag, at the top level of the data set. */
    boolean readValue(int tag) {
        return Integer.compareUnsigned(tag, stopTag) < 0;
    }
}
