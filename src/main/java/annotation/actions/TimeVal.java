/*
 * JNA structure holding a single native long seconds value.
 */
package annotation.actions;

import com.sun.jna.Structure;

@Structure.FieldOrder({"seconds"})
public class TimeVal extends Structure {
    public long seconds;

    public TimeVal() {
        super();
    }
}
