package annotation.actions;

/**
 * A mutable holder of one value, for handing a value out of an inner class or keeping a
 * replaceable reference in a map.
 */
public class Box2<T> {

    private T value;

    public Box2() {
    }

    public Box2(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
