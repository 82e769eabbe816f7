package com.quatetix.mscope.emapiclient.jpip;

/**
 * The key of a databin in a JPIP cache: its class and its id within the class.
 */
public class DataBinKey implements Comparable<DataBinKey> {
    private final int binClass;
    private final long binId;

    public DataBinKey(int binClass, long binId) {
        this.binClass = binClass;
        this.binId = binId;
    }

    public int getBinClass() {
        return binClass;
    }

    public long getBinId() {
        return binId;
    }

    @Override
    public int compareTo(DataBinKey o) {
        return binClass != o.binClass ? Integer.compare(binClass, o.binClass) : Long.compare(binId, o.binId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataBinKey && compareTo((DataBinKey) o) == 0;
    }

    @Override
    public int hashCode() {
        return binClass * 31 + Long.hashCode(binId);
    }
}
