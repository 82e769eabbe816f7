package annotation.actions;

class PpArrayFactory implements com.quatetix.mscope.common.Transform<SlideSetObserver[], Integer> {
    public SlideSetObserver[] apply(final Integer size) {
        return new SlideSetObserver[size];
    }
}
