package annotation.actions;

/**
 * Told when a batch of work is complete.
 */
public interface CompletionListener {

    void onComplete();
}
