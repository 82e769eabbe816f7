/*
 * Shows the zoom slider model as a vertical, inverted, labelled slider and turns user moves into
 * magnification requests. The constructor subscribes three listeners: label changes in the model
 * rebuild the label table, state changes of the zoom action re-evaluate whether the slider is
 * enabled, and model change events marked as user-made are converted through the descriptor into a
 * magnification and dispatched with the "user" source. Every Swing update is queued through
 * SwingThreads.invokeLater instead of being applied inline. destroy detaches the same three
 * listeners and drops the references.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.Pair;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@code ZoomSlider} is a vertical {@link JSlider} that shows the labels of its model and
 * forwards user changes to the zoom action.
 */
class ZoomSlider extends JSlider implements Disposable {

    /**
     * Passed to the JSlider constructor as its range model, and also the source of labels and zoom
     * notifications.
     */
    private final ZoomSliderModel viewModel;
    private final ActionDispatcher<Double> zoomToMagnificationAction;
    private final ZoomSliderDescriptor zoomSliderDescriptor;

    /**
     * Constructs a new slider for the given model.
     */
    ZoomSlider(ZoomSliderModel viewModel, ZoomSliderDescriptor zoomSliderDescriptor,
                      ActionDispatcher<Double> zoomToMagnificationAction) {
        super(viewModel);
        this.viewModel = viewModel;
        this.zoomSliderDescriptor = zoomSliderDescriptor;
        this.zoomToMagnificationAction = zoomToMagnificationAction;
        // The listener fields are initialised after super returns but before this body runs, so
        // they are non-null here.
        viewModel.addZoomListener(labelObserver);
        viewModel.addChangeListener(changeListener);
        zoomToMagnificationAction.addObserver(actionObserver);
        setupSlider();
    }
    
    @Override
    public void destroy() {
    	// Each removal uses the instance added in the constructor, so it must happen before that
    	// field is cleared.
    	viewModel.removeChangeListener(changeListener);
    	changeListener = null;
    	zoomToMagnificationAction.removeObserver(actionObserver);
    	actionObserver = null;
    	viewModel.removeZoomListener(labelObserver);
    	labelObserver = null;
    }

    /**
     * Sets up the slider. If this method is overridden or called at any point
     * during slider construction, {@code createLabel} and {@code updateLabels}
     * must be supported.
     */
    protected void setupSlider() {
        SwingThreads.invokeLater(new Runnable() {
            public void run() {
                setOpaque(false);
                setOrientation(VERTICAL);
                // On a vertical slider, inverting places the minimum at the top instead of the
                // bottom.
                setInverted(true);
                setPaintTicks(false);
                setPaintLabels(true);
                setSnapToTicks(true);
                setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                // Both calls queue further tasks through SwingThreads.invokeLater rather than
                // running inline.
                updateValue();
                updateLabels();
                setValue(viewModel.getValue());
            }
        });
    }

    /**
     * Constructs a label to be displayed at the given value.
     *
     * @param label the label text
     * @return the constructed label (may be {@code null})
     */
    protected Object createLabel(String label) {
        // The dash is prefixed to every label, so a label text L is displayed as "- L".
        return new JLabel("- " + label);
    }

    private void updateLabels() {
        SwingThreads.invokeLater(new Runnable() {
            public void run() {
                // A new table is built on each update instead of editing the old one; each pair
                // maps a slider position to its text, and a repeated position keeps the last label
                // put.
                Dictionary<Integer, Object> dict = new Hashtable<Integer, Object>();
                for (Pair<Integer, String> pair : viewModel.getLabels()) {
                    dict.put(pair.first, createLabel(pair.second));
                }
                setLabelTable(dict);
                // This fires a plain ChangeEvent from the slider itself; the dispatching listener
                // is attached to the model and reacts only to ZoomSliderChangeEvent, so a label
                // refresh never dispatches a zoom.
                fireStateChanged();
            }
        });
    }

    private void updateValue() {
        SwingThreads.invokeLater(new Runnable() {
            public void run() {
                // The slider is enabled exactly when the zoom action reports itself enabled for
                // the "user" source, the same source used when dispatching below.
                SwingThreads.setEnabled(ZoomSlider.this, zoomToMagnificationAction.isEnabled("user"));
            }
        });
    }

    private SlideSetObserver<ZoomSliderSource> labelObserver = new SlideSetObserver<ZoomSliderSource>() {
        public void onChanged(ZoomSliderSource model) {
            updateLabels();
        }
    };

    private SlideSetObserver<ActionEvent2> actionObserver = new SlideSetObserver<ActionEvent2>() {
        public void onChanged(ActionEvent2 event) {
            updateValue();
        }
    };

    private ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // Only events the model marks as USER are forwarded; other event types and plain
            // ChangeEvents let the slider move without dispatching, so model updates are not fed
            // back into the action.
            if (e instanceof ZoomSliderChangeEvent &&
                    ((ZoomSliderChangeEvent) e).getEventType() == ZoomSliderChangeEvent.EventType.USER) {
                // The current slider position is mapped back to a magnification by the descriptor
                // before dispatch.
                zoomToMagnificationAction.dispatch(zoomSliderDescriptor.getMagnification(getValue()), "user");
            }
        }
    };
}
