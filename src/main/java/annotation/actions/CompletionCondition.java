package annotation.actions;

/**
 * Tells when a chain has gathered its result.
 */
public interface CompletionCondition<R> {

    boolean isComplete(R value);
}
