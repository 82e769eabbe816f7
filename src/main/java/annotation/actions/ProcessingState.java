package annotation.actions;

/**
 * The state a processing run is in, as its {@link ProcessingListener}s are told.
 */
public class ProcessingState {
}
