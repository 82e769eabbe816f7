/*
 * Collects the sync items whose state is shared in a collaboration and serves their serialized
 * states. bind adds an item, listens to it and notifies observers. Each item change marks the item
 * pending and notifies observers again. getAllStates serializes every bound item, while
 * getChangedStates serializes and clears only the pending ones. The pending set is the only state
 * accessed under a lock.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class CollaborationRegistry implements SlideSetObserver<AbstractSync>, actions.ActionSpec, CollaborationStateSource, Disposable {

    private final ObserverList<CollaborationStateSource> observers = new ObserverList<CollaborationStateSource>();
    private final List<AbstractSync> items = new LinkedList<AbstractSync>();
    /**
     * Being a set, it sends an item that changed several times before the next send only once.
     */
    private final Set<AbstractSync> pendingItems = new HashSet<AbstractSync>();



    @Override
    public void destroy() {
        observers.destroy();
        items.clear();
        pendingItems.clear();
    }



    @Override
    public Overlay bind(AbstractSync item) {
        items.add(item);
        item.addListener(this);
        observers.fire(this);
        // Disposing the overlay stops listening and drops the item from the list. A pending change
        // for that item stays in the set and is still returned by the next getChangedStates.
        return new Overlay() {
            @Override
            public void dispose() {
                item.removeListener(CollaborationRegistry.this);
                items.remove(item);
            }
        };
    }


    public String getName() {
        return "collaboration";
    }


    public Iterator<AbstractSync> iterator() {
        return items.iterator();
    }


    @Override
    public Iterable<Pair<String, byte[]>> getAllStates() {
        // One pair of channel name and serialized bytes per bound item, in bind order.
        List<Pair<String, byte[]>> buffer = new ArrayList<Pair<String, byte[]>>(items.size());
        for (AbstractSync item : items) {
            buffer.add(new Pair<String, byte[]>(item.getChannelName(), item.toBytes()));
        }
        return buffer;
    }


    @Override
    public Iterable<Pair<String, byte[]>> getChangedStates() {
        List<AbstractSync> requests;
        synchronized (pendingItems) {
            // Copying and clearing under the lock means a change that arrives afterwards lands in
            // the emptied set for the next call; serialization then happens outside the lock.
            requests = new ArrayList<AbstractSync>(pendingItems);
            pendingItems.clear();
        }
        List<Pair<String, byte[]>> buffer = new ArrayList<Pair<String, byte[]>>(requests.size());
        for (AbstractSync request : requests) {
            buffer.add(new Pair<String, byte[]>(request.getChannelName(), request.toBytes()));
        }
        return buffer;
    }


    @Override
    public void addListener(SlideSetObserver<CollaborationStateSource> listener) {
        observers.add(listener);
    }


    @Override
    public void removeListener(SlideSetObserver<CollaborationStateSource> listener) {
        observers.remove(listener);
    }


    @Override
    public void onChanged(AbstractSync item) {
        synchronized (pendingItems) {
            pendingItems.add(item);
        }
        observers.fire(this);
    }
}
