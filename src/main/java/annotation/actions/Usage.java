/*
 * Decodes a resource-usage record from a ByteBuffer in declaration order: two ints, fourteen named
 * Timestamps, six reserved Timestamps, twelve native-long counters and ten spare native longs. Its
 * byte size depends on the native long width. With 8-byte longs it is 8 + 20×16 + 22×8 = 504
 * bytes, and with 4-byte longs 8 + 20×8 + 22×4 = 256. The buffer must be positioned at the
 * record's start.
 */
package annotation.actions;

import com.sun.jna.NativeLong;

import java.nio.ByteBuffer;

import oshi.util.FileUtil;

public class Usage {

    public int version, flags;
    public Timestamp userTime, systemTime, childUserTime, childSystemTime,
            startTime, endTime, lastTime, idleTime, ioWait, guestTime,
            blockTime, slackTime, waitTime, stealTime;
    /**
     * The array length sets how many reserved timestamps are consumed; its entries are filled by
     * the loop in the constructor.
     */
    public Timestamp[] reserved = new Timestamp[6];
    public NativeLong maxRss, ixrss, idrss, isrss, minflt, majflt, nswap,
            inblock, oublock, msgsnd, msgrcv, nsignals;
    /**
     * The array length sets how many spare longs are read after nsignals; its entries start null
     * and are filled in the constructor.
     */
    public NativeLong[] spare = new NativeLong[10];

    public Usage(ByteBuffer buff) {
        version = FileUtil.readIntFromBuffer(buff);
        flags = FileUtil.readIntFromBuffer(buff);
        userTime = new Timestamp(buff);
        systemTime = new Timestamp(buff);
        childUserTime = new Timestamp(buff);
        childSystemTime = new Timestamp(buff);
        startTime = new Timestamp(buff);
        endTime = new Timestamp(buff);
        lastTime = new Timestamp(buff);
        idleTime = new Timestamp(buff);
        ioWait = new Timestamp(buff);
        guestTime = new Timestamp(buff);
        blockTime = new Timestamp(buff);
        slackTime = new Timestamp(buff);
        waitTime = new Timestamp(buff);
        stealTime = new Timestamp(buff);
        // Reserved timestamps come directly after stealTime.
        for (int i = 0; i < reserved.length; i++) {
            reserved[i] = new Timestamp(buff);
        }
        maxRss = FileUtil.readNativeLongFromBuffer(buff);
        ixrss = FileUtil.readNativeLongFromBuffer(buff);
        idrss = FileUtil.readNativeLongFromBuffer(buff);
        isrss = FileUtil.readNativeLongFromBuffer(buff);
        minflt = FileUtil.readNativeLongFromBuffer(buff);
        majflt = FileUtil.readNativeLongFromBuffer(buff);
        nswap = FileUtil.readNativeLongFromBuffer(buff);
        inblock = FileUtil.readNativeLongFromBuffer(buff);
        oublock = FileUtil.readNativeLongFromBuffer(buff);
        msgsnd = FileUtil.readNativeLongFromBuffer(buff);
        msgrcv = FileUtil.readNativeLongFromBuffer(buff);
        nsignals = FileUtil.readNativeLongFromBuffer(buff);
        // The spare longs end the record, so the buffer is left just past it.
        for (int i = 0; i < spare.length; i++) {
            spare[i] = FileUtil.readNativeLongFromBuffer(buff);
        }
    }
}
