package com.quatetix.mscope.emapiclient.jpip.bin;

/**
 * A whole JPIP databin: its class (0 precinct, 2 tile header, 4 tile, 6 main header, 8 metadata), its id
 * within the class and its bytes.
 */
public class DataBin {
    private final int binClass;
    private final long binId;
    private final byte[] data;

    public DataBin(int binClass, long binId, byte[] data) {
        this.binClass = binClass;
        this.binId = binId;
        this.data = data;
    }

    public int getBinClass() {
        return binClass;
    }

    public long getBinId() {
        return binId;
    }

    public byte[] getData() {
        return data;
    }
}
