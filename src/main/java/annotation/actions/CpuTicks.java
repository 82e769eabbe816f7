/*
 * JNA structure of five native long tick counters, releasing its backing memory on close.
 */
package annotation.actions;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

@Structure.FieldOrder({"cpuTicks"})
public class CpuTicks extends Structure implements AutoCloseable {
    public long[] cpuTicks = new long[5];

    public CpuTicks() {
        super();
    }

    @Override
    public void close() {
        // Only a Memory-backed pointer is closed here; any other pointer is left untouched.
        Pointer buff = getPointer();
        if (buff instanceof Memory) {
            ((Memory) buff).close();
        }
    }
}
