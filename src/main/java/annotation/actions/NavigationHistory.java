/*
 * Stack of navigation snapshots, newest first and capped at LIMIT entries, that listeners watch.
 * push adds a snapshot, nextState pops one and clear empties the stack. Each change to the deque
 * happens under the instance lock, and listeners are told afterwards, outside it.
 */
package annotation.actions;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The views a navigation left, the last one first: the history that "back" (or "forward") steps through. It keeps
 * at most {@link #LIMIT} views.
 */
public class NavigationHistory implements NavigationStateSource {
    static final int LIMIT = 50;

    private final Deque<NavigationSnapshot> states = new ArrayDeque<NavigationSnapshot>();
    private final ObserverList<NavigationStateSource> listeners = new ObserverList<NavigationStateSource>();

    public void push(NavigationSnapshot state) {
        synchronized (this) {
            // No snapshot on the default layer, such as EMPTY, is stored, nor one equal to the
            // current top, and such a push tells no listener.
            if (state.getVirtualLayer() == VirtualImageBuilder.DEFAULT_FORMAT || state.equals(states.peekFirst())) {
                return;
            }
            states.addFirst(state);
            // The 51st push drops the oldest entry, so the size stays at 50.
            if (states.size() > LIMIT) {
                states.removeLast();
            }
        }
        listeners.fire(this);
    }

    public NavigationSnapshot nextState() {
        NavigationSnapshot state;
        synchronized (this) {
            state = states.isEmpty() ? NavigationSnapshot.EMPTY : states.removeFirst();
        }
        listeners.fire(this);
        return state;
    }

    /** Forgets the views. */
    public void clear() {
        synchronized (this) {
            states.clear();
        }
        listeners.fire(this);
    }

    public synchronized boolean isEmpty() {
        return states.isEmpty();
    }

    public void addListener(SlideSetObserver<NavigationStateSource> listener) {
        listeners.add(listener);
    }

    public void removeListener(SlideSetObserver<NavigationStateSource> listener) {
        listeners.remove(listener);
    }
}
