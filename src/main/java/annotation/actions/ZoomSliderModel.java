/*
 * Keeps a Swing-style bounded slider model in step with the displayed slide and the navigation
 * zoom. Its range comes from the slide's lowest and highest levels, widened by the margins. Its
 * value is the current magnification snapped to the nearest level and clamped into that range.
 * Changes to the slide or to the virtual layer parameter are applied later on the Swing thread and
 * announced to change listeners with an event type telling where they came from. Subclasses decide
 * how a value requested through setValue is mapped before it is stored.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomMargins;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderChangeEvent;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderSource;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

/**
 * Base class for zoom slider models.
 * Implements the common functionality of the zoom slider, leaving the snapping to the sub-classes, and converts
 * between slide and slider values.
 */
abstract class ZoomSliderModel implements Disposable, com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderModel {

    /**
     * Notified only when the slide description changes, right after the range has been recomputed.
     */
    private final ObserverList<ZoomSliderSource> zoomListeners = new ObserverList<>();
    private final List<ChangeListener> changeListeners = new LinkedList<>();

    private final Model<NavigationParameter> navigationParameters;
    private final Observable2<DisplayedSlideDescription> slideDescriptions;
    private final ZoomMargins margins;

    private int minimum;
    private int maximum;
    /**
     * The value always lies within minimum and maximum, because setValueAndNotify is the only
     * method that assigns it and it clamps first.
     */
    private int value;
    private boolean valueAdjusting;

    /**
     * Ignores parameter changes that leave VIRTUAL_LAYER_KEY untouched, and defers the update to
     * the Swing thread.
     */
    private ModelListener<NavigationParameter> parameterListener  = new ModelListener<NavigationParameter>() {
        @Override
        public void modelChanged(Model<NavigationParameter> model, ChangeSet<NavigationParameter> changes) {
            if (changes.contains(NavigationParameter.VIRTUAL_LAYER_KEY)) {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        applyParameterZoom();
                    }
                });
            }
        }
    };

    /**
     * The order matters: the range is recomputed first so that the RESET listeners and the
     * following zoom clamp both see the new slide's bounds.
     */
    private ValueListener<DisplayedSlideDescription> descriptionListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable, DisplayedSlideDescription value) {
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateRange();
                    zoomListeners.fire(ZoomSliderModel.this);
                    fireStateChanged(ZoomSliderChangeEvent.EventType.RESET);
                    applyParameterZoom();
                }
            });
        }
    };

    /**
     * The listeners are registered before the initial sync, and updateRange runs before
     * applyParameterZoom because clamping needs valid bounds; value starts at 0, so no event fires
     * if the first clamped value is also 0.
     */
    protected ZoomSliderModel(Model<NavigationParameter> navigationParameters, Observable2<DisplayedSlideDescription> slideDescriptions, ZoomMargins margins) {
        this.navigationParameters = navigationParameters;
        this.slideDescriptions = slideDescriptions;
        this.margins = margins;
        navigationParameters.addListener(parameterListener);
        slideDescriptions.addListener(descriptionListener);
        updateRange();
        applyParameterZoom();
    }

    /**
     * Change listeners are cleared and both model listeners are unregistered, so the model stops
     * reacting to the slide and navigation after this.
     */
    @Override
    public void destroy() {
        changeListeners.clear();
        slideDescriptions.removeListener(descriptionListener);
        descriptionListener = null;
        navigationParameters.removeListener(parameterListener);
        parameterListener = null;
    }

    private void updateRange() {
        // Example: if the lowest level maps to 10 and the lower margin is 2, minimum becomes 8;
        // maximum is widened upward by the upper margin in the same way.
        minimum = toSlideValue(slideDescriptions.get().getStatus().getMinLevel()) - margins.getLowerMargin();
        maximum = toSlideValue(slideDescriptions.get().getStatus().getMaxLevel()) + margins.getUpperMargin();
    }

    @Override
    public Iterable<Pair<Integer, String>> getLabels() {
        ImageStatus imageStatus = slideDescriptions.get().getStatus();
        // Entries from the status's level map come first and take precedence; LinkedHashMap keeps
        // that insertion order in the returned values.
        Map<Integer, Pair<Integer, String>> labels = new LinkedHashMap<Integer, Pair<Integer, String>>(imageStatus.getLevelMap());
        for (SlideLevel level : imageStatus.getLevels()) {
            Integer value = toZoomValue(level);
            // A level whose zoom value is already a key keeps the existing label, so each zoom
            // value appears once.
            if (!labels.containsKey(value)) {
                labels.put(value, new Pair<Integer, String>(value, level.getLabel()));
            }
        }
        return labels.values();
    }

    @Override
    public int getMinimum() {
        return minimum;
    }

    @Override
    public int getMaximum() {
        return maximum;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Applies the margin adjustment to the request, finds the nearest slide level, and returns
     * that level's zoom value, so any input lands exactly on a level.
     */
    protected int toSlideValue(int requested) {
        return toZoomValue(SlideLevelLookup.findLevel(margins.adjust(requested), SlideUtils.RoundingMode.NEAREST, slideDescriptions.get().getStatus()));
    }

    public void setUserValue(int requested) {
        setValueAndNotify(requested, ZoomSliderChangeEvent.EventType.USER);
    }

    private void applyParameterZoom() {
        // The navigation's relative magnification is converted to a slide value and then snapped
        // to the nearest level, tagged as a NAVIGATION change.
        setValueAndNotify(
                toSlideValue(SlideLevelLookup.toSlideValue(navigationParameters.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification())),
                ZoomSliderChangeEvent.EventType.NAVIGATION);
    }

    /**
     * Example: with range 8..40, a request of 50 stores 40 and fires once; a second request of 50
     * clamps to 40 again and fires nothing.
     */
    public void setValueAndNotify(int requested, ZoomSliderChangeEvent.EventType type) {
        int clamped = IntegerUtils.clamp(requested, minimum, maximum);
        if (this.value != clamped) {
            this.value = clamped;
            fireStateChanged(type);
        }
    }

    @Override
    public void setValueIsAdjusting(boolean adjusting) {
        if (this.valueAdjusting != adjusting) {
            this.valueAdjusting = adjusting;
            fireStateChanged(ZoomSliderChangeEvent.EventType.ADJUSTING_CHANGED);
            // On release, ADJUSTING_CHANGED fires at once and a separate ADJUSTING event is queued
            // to fire after pending Swing events.
            if (!this.valueAdjusting) {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireStateChanged(ZoomSliderChangeEvent.EventType.ADJUSTING);
                    }
                });
            }
        }
    }

    @Override
    public boolean getValueIsAdjusting() {
        return valueAdjusting;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    public void addZoomListener(SlideSetObserver<ZoomSliderSource> listener) {
        zoomListeners.add(listener);
    }

    @Override
    public void removeZoomListener(SlideSetObserver<ZoomSliderSource> listener) {
        zoomListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously in registration order on the calling thread.
     */
    protected void fireStateChanged(ZoomSliderChangeEvent.EventType type) {
        ZoomSliderChangeEvent event = new ZoomSliderChangeEvent(type, this);
        for (ChangeListener listener : changeListeners) {
            listener.stateChanged(event);
        }
    }

    // The range follows the slide, so extent, minimum and maximum cannot be set from outside.
    @Override
    public int getExtent() {
        return 0;
    }

    @Override
    public void setExtent(int extent) {
    }

    @Override
    public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
        setValueIsAdjusting(adjusting); // Avoid setValue fire before the adjusting event.
        // setValue is left to the subclass, which decides how the value is mapped; the extent, min
        // and max arguments are ignored because the range follows the slide.
        setValue(value);
    }

    @Override
    public void setMinimum(int minimum) {
    }

    @Override
    public void setMaximum(int maximum) {
    }

    /**
     * A level's zoom value is its slide value passed through the margin adjustment.
     */
    protected int toZoomValue(SlideLevel level) {
        return margins.adjust(level.getSlideValue());
    }

    /**
     * Gives subclasses the status of the slide currently shown, read fresh on every call.
     */
    protected ImageStatus currentSlide() {
        return slideDescriptions.get().getStatus();
    }
}
