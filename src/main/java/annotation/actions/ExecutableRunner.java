package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * Prepares an executable before it is submitted.
 *
 * @param <T> Input type of the download source
 * @param <S> Value type of the image result
 */
public interface ExecutableRunner<T, S>
{

    ExecutableRunner NO_OP = new ExecutableRunner()
    {
        @Override
        public void execute(Object input, ProcessExecutable target) {}
    };

    void execute(T input, ProcessExecutable<? extends ImageResult<S>> image);

}
