package annotation.actions;

/**
 * A change of a region of a slide view, handed to its {@link RegionListener}.
 */
public class RegionEvent {
}
