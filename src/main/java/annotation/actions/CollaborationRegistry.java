package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class CollaborationRegistry implements ChangeListener<StateProvider>, StateProviderRegistry, CollaborationStateSource, Disposable {

    private final ListenerList<CollaborationStateSource> observers = new ListenerList<CollaborationStateSource>();
    private final List<StateProvider> items = new LinkedList<StateProvider>();
    private final Set<StateProvider> pendingItems = new HashSet<StateProvider>();



    @Override
    public void destroy() {
        observers.destroy();
        items.clear();
        pendingItems.clear();
    }



    @Override
    public Overlay register(StateProvider item) {
        items.add(item);
        item.addListener(this);
        observers.fire(this);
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


    public Iterator<StateProvider> iterator() {
        return items.iterator();
    }


    @Override
    public Iterable<Pair<String, byte[]>> getAllStates() {
        List<Pair<String, byte[]>> buffer = new ArrayList<Pair<String, byte[]>>(items.size());
        for (StateProvider item : items) {
            buffer.add(new Pair<String, byte[]>(item.getKey(), item.getData()));
        }
        return buffer;
    }


    @Override
    public Iterable<Pair<String, byte[]>> getChangedStates() {
        List<StateProvider> requests;
        synchronized (pendingItems) {
            requests = new ArrayList<StateProvider>(pendingItems);
            pendingItems.clear();
        }
        List<Pair<String, byte[]>> buffer = new ArrayList<Pair<String, byte[]>>(requests.size());
        for (StateProvider request : requests) {
            buffer.add(new Pair<String, byte[]>(request.getKey(), request.getData()));
        }
        return buffer;
    }


    @Override
    public void addListener(ChangeListener<CollaborationStateSource> listener) {
        observers.add(listener);
    }


    @Override
    public void removeListener(ChangeListener<CollaborationStateSource> listener) {
        observers.remove(listener);
    }


    @Override
    public void changed(StateProvider item) {
        synchronized (pendingItems) {
            pendingItems.add(item);
        }
        observers.fire(this);
    }
}
