package com.quatetix.mscope.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Helpers for collections and iterables: first/indexed element, copying, joining,
 * and floor/ceiling look-ups in sorted sets.
 */
public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    /**
     * @return the first element, or null when there is none
     */
    public static <T> T first(Iterable<T> items)
    {
        Iterator<T> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /**
     * @return the element at the index
     * @throws IndexOutOfBoundsException when there are not enough elements
     */
    public static <T> T get(int index, Iterable<T> items)
    {
        int i = 0;
        for (T item : items)
        {
            if (i++ == index)
                return item;
        }
        throw new IndexOutOfBoundsException("Index: " + index + ", size: " + i);
    }

    public static int size(Iterable<?> items)
    {
        if (items instanceof Collection)
            return ((Collection<?>) items).size();
        int n = 0;
        for (Iterator<?> it = items.iterator(); it.hasNext(); it.next())
            n++;
        return n;
    }

    public static boolean contains(Iterable<?> items, Object value)
    {
        for (Object item : items)
        {
            if (item == null ? value == null : item.equals(value))
                return true;
        }
        return false;
    }

    /**
     * @return a new list holding the elements in iteration order
     */
    public static <T> ArrayList<T> toList(Iterable<? extends T> items)
    {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items)
            result.add(item);
        return result;
    }

    /**
     * @return a new set holding the distinct elements in iteration order
     */
    public static <T> Set<T> toUniqueSet(Iterable<? extends T> items)
    {
        Set<T> result = new LinkedHashSet<T>();
        addAll(items, result);
        return result;
    }

    public static Object[] toArray(Iterable<?> items)
    {
        return toList(items).toArray();
    }

    /**
     * Adds all elements of the source to the target.
     */
    public static <T> void addAll(Iterable<? extends T> source, Collection<T> target)
    {
        for (T item : source)
            target.add(item);
    }

    /**
     * @return a new sorted set holding the elements in the comparator's order
     */
    public static <T> SortedSet<T> sorted(Iterable<? extends T> items, Comparator<? super T> comparator)
    {
        SortedSet<T> result = new TreeSet<T>(comparator);
        addAll(items, result);
        return result;
    }

    /**
     * @return the element already in the collection that equals the value, or the value after adding it
     */
    public static <T> T getOrAdd(Collection<T> items, T value)
    {
        if (items instanceof SortedSet)
        {
            if (items.contains(value))
                return ((SortedSet<T>) items).tailSet(value).first();
        }
        else
        {
            for (T item : items)
            {
                if (item.equals(value))
                    return item;
            }
        }
        items.add(value);
        return value;
    }

    /**
     * @return the least element greater than or equal to the value, or null
     */
    public static <T> T ceiling(T value, SortedSet<T> set)
    {
        SortedSet<T> tail = set.tailSet(value);
        return tail.isEmpty() ? null : tail.first();
    }

    /**
     * @return the greatest element less than or equal to the value, or null
     */
    public static <T> T floor(T value, SortedSet<T> set)
    {
        if (set.contains(value))
            return set.tailSet(value).first();
        SortedSet<T> head = set.headSet(value);
        return head.isEmpty() ? null : head.last();
    }

    /**
     * @return the elements' string forms with the separator between them
     */
    public static String join(Iterable<?> items, String separator)
    {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (Object item : items)
        {
            sb.append(sep).append(item);
            sep = separator;
        }
        return sb.toString();
    }

    /**
     * @return the prefix followed by the elements joined with the separator
     */
    public static String joinWithPrefix(Iterable<?> items, String separator, String prefix)
    {
        return prefix + join(items, separator);
    }
}
