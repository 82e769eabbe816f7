/*
 * Reads a seconds and micros pair, each a platform-width native long, from the buffer's current
 * position and advances past both.
 */
package annotation.actions;

import com.sun.jna.NativeLong;

import java.nio.ByteBuffer;

import oshi.util.FileUtil;

public class Timestamp {

    public NativeLong seconds, micros;

    public Timestamp(ByteBuffer buff) {
        seconds = FileUtil.readNativeLongFromBuffer(buff);
        micros = FileUtil.readNativeLongFromBuffer(buff);
    }
}
