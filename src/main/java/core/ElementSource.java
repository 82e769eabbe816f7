package core;

/**
 * A source of elements that may grow as it is used.
 */
public interface ElementSource<T> {

    Iterable<T> getElements();
}
