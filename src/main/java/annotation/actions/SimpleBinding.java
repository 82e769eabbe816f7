package annotation.actions;

/**
 * A binding that gives the type of values it accepts.
 */
public interface SimpleBinding<R, T> extends ObservableBinding<R, T, T> {
}
