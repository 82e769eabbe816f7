package annotation.actions;

/**
 * Tells when a chain has its result.
 */
public interface CompletionCondition<R> {

    boolean isComplete(R value);
}
