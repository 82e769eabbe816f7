/*
 * Decodes a binary process-status record from a ByteBuffer into public fields, reading each field
 * in declaration order with oshi's FileUtil helpers. Pointer, size_t and native long fields take
 * the platform's native width, so the record's byte size depends on the JVM's data model. Nested
 * Timestamp and PsInfo records are read inline from the same buffer. The buffer must therefore be
 * positioned at the start of the record.
 */
package annotation.actions;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.LibCAPI;

import java.nio.ByteBuffer;

import oshi.util.FileUtil;

public class ProcStatus {

    /**
     * These ten fields are read first, each as a 4-byte int, in this order.
     */
    public int pid, ppid, pgrp, session, ttyNr, tpgid, flags, minflt,
            cminflt, majflt;
    public Pointer kstack;
    public LibCAPI.size_t utime, stime, cutime;
    public NativeLong priority;
    public short nice, numThreads;
    public Timestamp itRealValue, startTime, lastCpu;
    /**
     * Filled in place from the buffer, so their lengths of 16 and 80 set how many bytes are
     * consumed.
     */
    public byte[] comm = new byte[16], cmdline = new byte[80];
    public int exitCode, exitSignal;
    public Pointer stack;
    public Pointer esp;
    public byte procState;
    /**
     * Together with procState these three bytes use four bytes before rtPriority is read.
     */
    public byte[] reserved = new byte[3];
    public int rtPriority, policy, delayacct, guestTime, cguestTime,
            startData, endData;
    public PsInfo info;

    /**
     * Reads the fields in order from the buffer.
     */
    public ProcStatus(ByteBuffer buff) {
        pid = FileUtil.readIntFromBuffer(buff);
        ppid = FileUtil.readIntFromBuffer(buff);
        pgrp = FileUtil.readIntFromBuffer(buff);
        session = FileUtil.readIntFromBuffer(buff);
        ttyNr = FileUtil.readIntFromBuffer(buff);
        tpgid = FileUtil.readIntFromBuffer(buff);
        flags = FileUtil.readIntFromBuffer(buff);
        minflt = FileUtil.readIntFromBuffer(buff);
        cminflt = FileUtil.readIntFromBuffer(buff);
        majflt = FileUtil.readIntFromBuffer(buff);
        kstack = FileUtil.readPointerFromBuffer(buff);
        utime = FileUtil.readSizeTFromBuffer(buff);
        stime = FileUtil.readSizeTFromBuffer(buff);
        cutime = FileUtil.readSizeTFromBuffer(buff);
        priority = FileUtil.readNativeLongFromBuffer(buff);
        nice = FileUtil.readShortFromBuffer(buff);
        numThreads = FileUtil.readShortFromBuffer(buff);
        // Where pointers, size_t and native longs are all 8 bytes, the reads so far take 84 bytes,
        // and the skipped int brings that to 88, a multiple of 8. With 4-byte sizes they take 64
        // bytes and nothing is skipped.
        if (Native.LONG_SIZE > 4) {
            // skip an extra int when the native size is larger than 4
            FileUtil.readIntFromBuffer(buff);
        }
        // Each Timestamp consumes two native longs.
        itRealValue = new Timestamp(buff);
        startTime = new Timestamp(buff);
        lastCpu = new Timestamp(buff);
        FileUtil.readByteArrayFromBuffer(buff, comm);
        FileUtil.readByteArrayFromBuffer(buff, cmdline);
        exitCode = FileUtil.readIntFromBuffer(buff);
        exitSignal = FileUtil.readIntFromBuffer(buff);
        stack = FileUtil.readPointerFromBuffer(buff);
        esp = FileUtil.readPointerFromBuffer(buff);
        procState = FileUtil.readByteFromBuffer(buff);
        FileUtil.readByteArrayFromBuffer(buff, reserved);
        rtPriority = FileUtil.readIntFromBuffer(buff);
        policy = FileUtil.readIntFromBuffer(buff);
        delayacct = FileUtil.readIntFromBuffer(buff);
        guestTime = FileUtil.readIntFromBuffer(buff);
        cguestTime = FileUtil.readIntFromBuffer(buff);
        startData = FileUtil.readIntFromBuffer(buff);
        endData = FileUtil.readIntFromBuffer(buff);
        // The PsInfo record follows directly at the current buffer position.
        info = new PsInfo(buff);
    }
}
