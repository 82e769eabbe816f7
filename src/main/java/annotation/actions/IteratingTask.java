/*
 * Presents a chain's items as a lazy sequence of processors. Each call to next wraps one item, and
 * the chain's function runs only when that processor's process is called. The processor ignores
 * its input and returns the function's result for its own item.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;

import java.util.Iterator;

/**
 * The items of a chain, each seen as a processor that applies the chain's function to it.
 */
public class IteratingTask<T, D> implements Iterable<Processor<Object, T>> {

    private final ChainFunction<T, D> function;

    private final Iterable<D> items;

    public IteratingTask(ChainFunction<T, D> function, Iterable<D> items) {
        this.function = function;
        this.items = items;
    }

    @Override
    public Iterator<Processor<Object, T>> iterator() {
        final Iterator<D> each = items.iterator();
        return new Iterator<Processor<Object, T>>() {
            @Override
            public boolean hasNext() {
                return each.hasNext();
            }

            @Override
            public Processor<Object, T> next() {
                final D item = each.next();
                return new Processor<Object, T>() {
                    @Override
                    public T process(Object input) throws Exception {
                        // The item is captured per processor, so each one applies the function to
                        // its own item whatever input it is given.
                        return function.apply(item);
                    }

                    @Override
                    public String toString() {
                        // The item's text, or "null" for a null item, identifies the processor.
                        return String.valueOf(item);
                    }
                };
            }
        };
    }
}
