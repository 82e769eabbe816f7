package annotation.actions;

/**
 * The states that a viewer shares with the viewers it collaborates with, by channel name; its listeners are told
 * when one of them changes.
 */
interface CollaborationStateSource {

    /** Every state, as sent to a viewer that joins. */
    Iterable<Pair<String, byte[]>> getAllStates();

    /** The states changed since they were last asked. */
    Iterable<Pair<String, byte[]>> getChangedStates();

    void addListener(SlideSetObserver<CollaborationStateSource> listener);

    void removeListener(SlideSetObserver<CollaborationStateSource> listener);
}
