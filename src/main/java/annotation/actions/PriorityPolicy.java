/*
 * Gives scheduling priorities for two-stage tasks: one for the stage run on the original input,
 * one for stages run on an intermediate result. DEFAULT returns DEFAULT_PRIORITY for both.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Executable;

public interface PriorityPolicy<I, IR> {
	PriorityPolicy DEFAULT = new PriorityPolicy() {
        @Override
		public Executable.Priority priorityOf(Object input) {
			return Executable.Priority.DEFAULT_PRIORITY;
		}

        @Override
        public Executable.Priority priorityOfResult(Object result) {
            return Executable.Priority.DEFAULT_PRIORITY;
        }
    };

	Executable.Priority priorityOf(I input);

    Executable.Priority priorityOfResult(IR result);
}
