package core;

import annotation.actions.Observable2;

/**
 * A channel of observable values that start at the given value in each scope.
 *
 * @param <T> type of the value
 */
public class ValueChannelDescriptor<T> implements ChannelDescriptor<Observable2<T>, ValuePort<T>> {
    private final T initial;

    public ValueChannelDescriptor(T initial) {
        this.initial = initial;
    }

    public ValuePort<T> createPort() {
        return new ValuePort<T>(initial);
    }
}
