package annotation.actions;

import com.quatetix.mscope.common.Mapper;

/**
 * A list kept in an array that is replaced, never changed, when items are added or removed, so that
 * an array once handed out can be walked while the list changes. The array holds the items in the
 * order they were added, followed by nulls up to its length; it starts at the given capacity and
 * doubles when full.
 *
 * @param <T> type of the items
 */
public class BoundedArrayList<T> {
    private final Mapper<T[], Integer> arrays;
    private T[] items;
    private int size;

    public BoundedArrayList(final int capacity, final Mapper<T[], Integer> arrays) {
        this.arrays = arrays;
        this.items = arrays.apply(capacity);
    }

    public synchronized void add(final T item) {
        final T[] copy = arrays.apply(size < items.length ? items.length : Math.max(1, items.length * 2));
        System.arraycopy(items, 0, copy, 0, size);
        copy[size++] = item;
        items = copy;
    }

    public synchronized void remove(final T item) {
        for (int i = 0; i < size; i++) {
            if (items[i].equals(item)) {
                final T[] copy = arrays.apply(items.length);
                System.arraycopy(items, 0, copy, 0, i);
                System.arraycopy(items, i + 1, copy, i, size - i - 1);
                items = copy;
                size--;
                return;
            }
        }
    }

    public synchronized T[] toArray() {
        return items;
    }

    public synchronized void destroy() {
        items = arrays.apply(items.length);
        size = 0;
    }
}
