/*
 * JNA structure for a time value, holding seconds for native calls.
 */
package annotation.actions;

import com.sun.jna.Structure;

@Structure.FieldOrder({"tv_sec", "tv_usec"})
public class TimeVal extends Structure {
    public long seconds;

    public TimeVal() {
        super();
    }
}
