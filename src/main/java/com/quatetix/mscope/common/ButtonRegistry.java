package com.quatetix.mscope.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the objects (buttons, conditions, listeners, overlays) created for a view,
 * and destroys them together, the last registered first.
 */
public class ButtonRegistry implements Disposable, Overlay {
    private final List<Object> items = new ArrayList<Object>();

    /**
     * Registers an object to be destroyed with this registry.
     *
     * @return the object itself
     */
    public synchronized <T> T register(T item) {
        items.add(item);
        return item;
    }

    /**
     * Lets an item go without destroying it.
     */
    public synchronized void remove(Object item) {
        items.remove(item);
    }

    @Override
    public void destroy() {
        List<Object> taken;
        synchronized (this) {
            taken = new ArrayList<Object>(items);
            items.clear();
        }
        for (int i = taken.size() - 1; i >= 0; i--) {
            Object item = taken.get(i);
            if (item instanceof Disposable) {
                ((Disposable) item).destroy();
            } else if (item instanceof Overlay) {
                ((Overlay) item).dispose();
            }
        }
    }

    @Override
    public void dispose() {
        destroy();
    }
}
