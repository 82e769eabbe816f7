/*
 * Acceptor that passes one fixed value to the onChanged method of each observer it is given.
 */
package annotation.actions;

class ValueDeliverer<O> implements Acceptor<SlideSetObserver<O>> {
    private final O value;

    private ValueDeliverer(final O value) {
        this.value = value;
    }

    public void accept(final SlideSetObserver<O> listener) {
        listener.onChanged(value);
    }
}
