package annotation.actions;

/**
 * Listener for processing state and count updates.
 */
public interface ProcessingListener  extends ProcessingEvents {
    void onState(ProcessingState state);
    void onCount(int count);
}
