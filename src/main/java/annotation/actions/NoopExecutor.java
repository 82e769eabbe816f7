/*
 * TaskSink that can also be closed. NOOP2 is a shared instance whose execute and close methods all
 * do nothing, so work handed to it is dropped without running or failing.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ResultSupplier;

public interface NoopExecutor extends TaskSink {
	NoopExecutor NOOP2 = new NoopExecutor() {
		@Override
		public void close() {
		}

		@Override
		public void execute(ProcessExecutable task) {
		}

		@Override
		public <R> void execute(ResultSupplier<R> rh) {
		}

		@Override
		public <I, R> void execute(Processor<I, R> k, I context) {
		}

		@Override
		public void execute(Runnable r) {
		}
	};

	void close();
}
