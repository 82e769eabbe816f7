/*
 * Joins the slide's sub-image model with an enabled flag, the chosen type and an active flag, and
 * tells its observers of any change to these. Model changes reach the observers through a listener
 * added in the constructor and removed in destroy; setting the type or the active flag fires
 * directly. Setting window visibility only sets the active flag, and the window then shows only if
 * an image of the chosen type exists.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sub-image shown over the viewer: the sub-images of the active slide (its model of {@link SubImagesParameter}),
 * the type chosen, and whether it is shown (its window is visible while it is active).
 */
public class SubImagesViewModel implements SubImageDisplay, WindowModel, Disposable {
    private final Model<SubImagesParameter> state;
    private final Observable2<Boolean> enabled;
    private final List<ModelObserver> observers = new CopyOnWriteArrayList<ModelObserver>();
    private volatile SubImageType type;
    private volatile boolean active;

    private ModelListener<SubImagesParameter> stateListener = new ModelListener<SubImagesParameter>() {
        public void modelChanged(Model<SubImagesParameter> model, ChangeSet<SubImagesParameter> changes) {
            fireChanged();
        }
    };

    public SubImagesViewModel(Model<SubImagesParameter> state, Observable2<Boolean> enabled) {
        this.state = state;
        this.enabled = enabled;
        state.addListener(stateListener);
    }

    public boolean hasSubImages() {
        // The enabled value must be exactly true (null counts as false), and at least one
        // sub-image must be stored under the image key.
        return Boolean.TRUE.equals(enabled.get()) && state.getKeys(SubImagesParameter.imageKey).iterator().hasNext();
    }

    /** The sub-image of the chosen type of the active slide, or null when the slide has none of that type. */
    public BufferedImage getImage() {
        SubImageType shown = type;
        return shown != null ? state.getEntry(SubImagesParameter.imageKey, shown) : null;
    }

    public SubImageType getSubImageType() {
        return type;
    }

    public void setSubImageType(SubImageType type) {
        this.type = type;
        fireChanged();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        fireChanged();
    }

    public String getTitle() {
        // Gives the text "null" before a type is chosen.
        return String.valueOf(type);
    }

    public String getTooltip() {
        return null;
    }

    public boolean isWindowVisible() {
        // Active alone is not enough: with no image of the chosen type the window stays hidden,
        // and it shows once a later model change brings that image.
        return active && getImage() != null;
    }

    public void setWindowVisible(boolean visible) {
        setActive(visible);
    }

    public void attach(Object view) {
        // The view must be a ModelObserver; any other object fails with a ClassCastException.
        addModelObserver((ModelObserver) view);
    }

    public void detach(Object view) {
        removeModelObserver((ModelObserver) view);
    }

    public void addModelObserver(ModelObserver observer) {
        observers.add(observer);
    }

    public void removeModelObserver(ModelObserver observer) {
        observers.remove(observer);
    }

    private void fireChanged() {
        // Every change, whatever its source, goes out as one complete change event that carries no
        // detail of what changed.
        ModelChangeEvent event = new ModelChangeEvent(this, NewModelChangeEventType.COMPLETE);
        for (ModelObserver observer : observers) {
            observer.onModelChanged(event);
        }
    }

    public void destroy() {
        state.removeListener(stateListener);
        stateListener = null;
        observers.clear();
    }
}
