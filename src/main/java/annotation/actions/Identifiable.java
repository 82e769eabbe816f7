package annotation.actions;

/**
 * Something a service knows by its id.
 */
public interface Identifiable {

    Integer getId();
}
