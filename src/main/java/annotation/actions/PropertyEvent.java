package annotation.actions;

/**
 * A change of a property of a slide view, handed to its {@link PropertyListener}.
 */
public class PropertyEvent {
}
