package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * The base of the overlays painted over an image: {@link #repaint()} asks the display to paint it again.
 */
public abstract class AbstractRenderer implements ClipRequest, Disposable {

    private final ObserverList<ClipRequest> observers = new ObserverList<ClipRequest>();

    public void addListener(SlideSetObserver<ClipRequest> listener) {
        observers.add(listener);
    }

    public void removeListener(SlideSetObserver<ClipRequest> listener) {
        observers.remove(listener);
    }

    /** Asks the displays that show the overlay to paint it again. */
    protected void repaint() {
        observers.fire(this);
    }

    public void destroy() {
        observers.destroy();
    }
}
