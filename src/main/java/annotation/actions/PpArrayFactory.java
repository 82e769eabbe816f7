/*
 * Mapper that creates a raw SlideSetObserver array of the requested length.
 */
package annotation.actions;

class PpArrayFactory implements com.quatetix.mscope.common.Mapper<SlideSetObserver[], Integer> {
    public SlideSetObserver[] apply(final Integer size) {
        return new SlideSetObserver[size];
    }
}
