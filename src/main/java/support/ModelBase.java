package support;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;

import java.util.Observable;

/**
 * The base of view models: their observers receive a {@link StateEvent} for each change.
 */
public class ModelBase extends Observable implements Disposable {

    private boolean persisted;

    /** Tells the observers of the named change. */
    protected void fireEvent(String name) {
        setChanged();
        notifyObservers(new StateEvent(name));
    }

    /** Whether the model stands for something that is stored. */
    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public void destroy() {
        deleteObservers();
    }
}
