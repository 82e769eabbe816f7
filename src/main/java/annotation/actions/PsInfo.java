/*
 * Decodes a process-info record sequentially from a ByteBuffer in declaration order. ProcStatus
 * reads it inline as its tail, but it can be built from any buffer positioned at such a record.
 * Pointers and the two Timestamps use native widths, while cutime is held as a Java long on every
 * platform.
 */
package annotation.actions;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

import oshi.util.FileUtil;

public class PsInfo {
    public int version, flags;
    public Pointer argPointer, envPointer;
    /**
     * Four single bytes; reserved is kept as a value here, unlike the byte array in ProcStatus.
     */
    public byte state, nice, schedPolicy, reserved;
    public short ttyNr;
    public byte kind, tag;
    public int uid;
    public short gid, egid;
    public Timestamp startTime, endTime;
    /**
     * The lengths 8, 16 and 32 of ident, args and name fix how many bytes each consumes.
     */
    public byte[] ident = new byte[8], args = new byte[16];
    public int pgid, sid, ttyNum, exitCode;
    public long cutime;
    public byte[]   name = new byte[32];

    /**
     * Reads the fields in order from the buffer.
     * 
     * @param buff
     */
    public PsInfo(ByteBuffer buff) {
        version = FileUtil.readIntFromBuffer(buff);
        flags = FileUtil.readIntFromBuffer(buff);
        argPointer = FileUtil.readPointerFromBuffer(buff);
        envPointer = FileUtil.readPointerFromBuffer(buff);
        state = FileUtil.readByteFromBuffer(buff);
        nice = FileUtil.readByteFromBuffer(buff);
        schedPolicy = FileUtil.readByteFromBuffer(buff);
        reserved = FileUtil.readByteFromBuffer(buff);
        // Read as a 2-byte short here, while ProcStatus reads its ttyNr as an int.
        ttyNr = FileUtil.readShortFromBuffer(buff);
        kind = FileUtil.readByteFromBuffer(buff);
        tag = FileUtil.readByteFromBuffer(buff);
        uid = FileUtil.readIntFromBuffer(buff);
        // gid and egid are shorts, while uid above is an int.
        gid = FileUtil.readShortFromBuffer(buff);
        egid = FileUtil.readShortFromBuffer(buff);
        startTime = new Timestamp(buff);
        endTime = new Timestamp(buff);
        FileUtil.readByteArrayFromBuffer(buff, ident);
        FileUtil.readByteArrayFromBuffer(buff, args);
        pgid = FileUtil.readIntFromBuffer(buff);
        sid = FileUtil.readIntFromBuffer(buff);
        ttyNum = FileUtil.readIntFromBuffer(buff);
        exitCode = FileUtil.readIntFromBuffer(buff);
        cutime = FileUtil.readLongFromBuffer(buff);
        FileUtil.readByteArrayFromBuffer(buff, name);
    }
}
