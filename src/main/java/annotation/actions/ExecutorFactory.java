package annotation.actions;

/**
 * Hands out executors that share one set of worker threads.
 */
public interface ExecutorFactory {
    NoopExecutor createExecutor();
}
