package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * An overlay that asks its display to paint it again.
 */
public abstract class BaseOverlay implements ClipRequest, Disposable {

    private final ObserverList<ClipRequest> observers = new ObserverList<ClipRequest>();

    public void addListener(SlideSetObserver<ClipRequest> listener) {
        observers.add(listener);
    }

    public void removeListener(SlideSetObserver<ClipRequest> listener) {
        observers.remove(listener);
    }

    /** Asks the displays showing the overlay to paint it again. */
    protected void requestRepaint() {
        observers.fire(this);
    }

    public void destroy() {
        observers.destroy();
    }
}
