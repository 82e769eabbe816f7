/*
 * Hands out the list it was given as its elements, without copying, so later changes to that list
 * show through getElements.
 */
package annotation.actions;

import core.ElementSource;

import java.util.List;

/**
 * The application's components, as they are created.
 */
public class ComponentList<T> implements ElementSource<T> {

    private final List<T> components;

    public ComponentList(List<T> components) {
        this.components = components;
    }

    @Override
    public Iterable<T> getElements() {
        return components;
    }
}
