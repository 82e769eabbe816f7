package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;

import java.util.Iterator;

/**
 * The steps of a chain: one for each element, each applying the function to its element.
 *
 * @param <T> the result of a step
 * @param <E> the elements
 */
public class IteratingTask<T, E> implements Iterable<Processor<Object, T>> {

    private final ChainFunction<T, E> function;
    private final Iterable<E> elements;

    public IteratingTask(ChainFunction<T, E> function, Iterable<E> elements) {
        this.function = function;
        this.elements = elements;
    }

    @Override
    public Iterator<Processor<Object, T>> iterator() {
        final Iterator<E> each = elements.iterator();
        return new Iterator<Processor<Object, T>>() {
            @Override
            public boolean hasNext() {
                return each.hasNext();
            }

            @Override
            public Processor<Object, T> next() {
                final E element = each.next();
                return new Processor<Object, T>() {
                    @Override
                    public T process(Object input) throws Exception {
                        return function.apply(element);
                    }

                    @Override
                    public String toString() {
                        return String.valueOf(element);
                    }
                };
            }
        };
    }
}
