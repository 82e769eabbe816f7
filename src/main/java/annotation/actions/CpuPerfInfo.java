/*
 * JNA structure holding a CPU number and a maximum MHz figure for native calls.
 */
package annotation.actions;

import com.sun.jna.Structure;

@Structure.FieldOrder({"number", "maxMhz", "currentMhz", "mhzLimit", "maxIdleState", "currentIdleState"})
public class CpuPerfInfo extends Structure {

	public int number;
	public int maxMhz;

	public CpuPerfInfo() {
		super();
	}
}
