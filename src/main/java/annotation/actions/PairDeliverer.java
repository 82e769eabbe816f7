/*
 * Acceptor that replays one fixed pair of owner and value to each listener it receives, by calling
 * valueChanged(first, second).
 */
package annotation.actions;

class PairDeliverer<O, P> implements Acceptor<EventListener<O, P>> {
    private final O first;
    private final P second;

    private PairDeliverer(final O first, final P second) {
        this.first = first;
        this.second = second;
    }

    public void accept(final EventListener<O, P> listener) {
        listener.valueChanged(first, second);
    }
}
