package annotation.actions;

/**
 * The events of a processing run that its listeners receive.
 */
public interface ProcessingEvents {
}
