package core;

/**
 * Makes a new value each time it is asked.
 */
public interface ValueFactory<T> {

    T create();
}
