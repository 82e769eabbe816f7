/*
 * JNA view of a native record of six ints, laid out in the order the FieldOrder annotation lists.
 */
package annotation.actions;

import com.sun.jna.Structure;

@Structure.FieldOrder({"number", "maxMhz", "currentMhz", "mhzLimit", "maxIdleState", "currentIdleState"})
public class CpuPerfInfo extends Structure {

	public int number;
	public int maxMhz;
	public int currentMhz;
	public int mhzLimit;
	public int maxIdleState;
	public int currentIdleState;

	public CpuPerfInfo() {
		super();
	}
}
