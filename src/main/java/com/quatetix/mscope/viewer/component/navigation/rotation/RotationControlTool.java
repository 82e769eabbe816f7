package com.quatetix.mscope.viewer.component.navigation.rotation;

import annotation.actions.Observable2;
import annotation.actions.ValueListener;
import annotation.actions.SlideSetObserver;
import annotation.actions.MessageBundle;
import annotation.actions.ObserverAdapter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.buttons.RepeatingActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
class RotationControlTool extends JComponent implements Disposable, 
    ModelObserver {
    
    // the component (disposable) registry
    private final ButtonRegistry componentRegistry = new ButtonRegistry();

    // the rotation provider
    private final Observable2<Rotation> rotationProvider;
    
    // the action to trigger when rotation provided directly
    private final ActionDispatcher<Rotation> rotateToAction;
    
    // the action to trigger when incrementing the rotation
    private final Action incrRotationAction;
    
    // the action to trigger when decrementing the rotation
    private final Action decrRotationAction;
    
    // the slider labels for the rotation slider, in tens of degrees
    private final Hashtable<Integer, JLabel> sliderLabels = new Hashtable<Integer, JLabel>();
    
    // the listener to fire on slider change
    private ChangeListener rotationChangeListener;
    
    // the slider control for rotation
    private JSlider rotationSlider;
    
    /**
     * Constructs the component with a source for the rotational value and 
     * actions to trigger when a rotation occurs.
     * @param rotationProvider the source of rotation value
     * @param rotateToAction the action to trigger when a 
     * rotation occurs. Event provided to this action will reflect the
     * absolute rotation required.
     * @param incrRotationAction the action to trigger when
     * an increment in the rotation is required
     * @param decrRotationAction the action to trigger when
     * a decrement in the rotation is required
     */
    protected RotationControlTool(Observable2<Rotation> rotationProvider, 
            ActionDispatcher<Rotation> rotateToAction,
            Action incrRotationAction, Action decrRotationAction) {
        this.rotationProvider = rotationProvider;
        this.rotateToAction = rotateToAction;
        this.incrRotationAction = incrRotationAction;
        this.decrRotationAction = decrRotationAction;
        this.rotationProvider.addListener(rotationObserver);
        rotateToAction.addObserver(actionObserver);
        initComponents();
    }

    /**
     * This method should be called in order to dispose of the component
     * when no longer required.
     */
    @Override
    public void destroy() {
        SwingThreads.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (rotationSlider != null) {
                    rotationSlider.removeChangeListener(rotationChangeListener);
                    rotationSlider = null;
                }
                rotationChangeListener = null;
                rotateToAction.removeObserver(actionObserver);
                actionObserver = null;
                rotationProvider.removeListener(rotationObserver);
                rotationObserver = null;
                sliderLabels.clear();
                componentRegistry.destroy();
                removeAll();
            }});
    }

    private void initComponents() {
        SwingThreads.invokeLater(new Runnable() {

            @Override
            public void run() {
                setOpaque(false);
                rotationSlider = new JSlider();
                rotationSlider.setOpaque(false);
                rotationSlider.setOrientation(SwingConstants.HORIZONTAL);
                rotationSlider.setMinimum(0);
                rotationSlider.setMaximum(360 / 10);
                rotationSlider.setExtent(1);
                rotationSlider.setMajorTickSpacing(360 / (10 * 4));
                rotationSlider.setMinorTickSpacing(1);
                rotationSlider.setPaintLabels(true);
                rotationSlider.setSnapToTicks(true);
                rotationSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                createSliderLabels();
                Rotation initialRotation = rotationProvider.get();
                Integer sliderValue = initialRotation != null ? toSliderValue(initialRotation) : null;
                rotationSlider.setValue(sliderValue != null ? sliderValue : 
                    rotationSlider.getMaximum());
                rotationSlider.setLabelTable(sliderLabels);
                if (rotationChangeListener == null) {
                    rotationChangeListener = new SliderListener();
                }
                rotationSlider.addChangeListener(rotationChangeListener);
                setLayout(new BoxLayout(RotationControlTool.this, BoxLayout.Y_AXIS));
                add(rotationSlider);
                
                JPanel rotationControl = new JPanel();
                rotationControl.setOpaque(false);
                rotationControl.setLayout(new BoxLayout(rotationControl, BoxLayout.X_AXIS));
                rotationControl.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
                // add text field
                rotationControl.add(componentRegistry.register(
                    new RotationTextField(rotateToAction, rotationProvider)));
                
                JPanel buttonPanel = new JPanel();
                buttonPanel.setOpaque(false);
                buttonPanel.setLayout(
                    new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
                // add + button
                RepeatingActionNoParamButton increaseButton = 
                    componentRegistry.register(
                        new RepeatingActionNoParamButton(
                            incrRotationAction, 500, 500));
                increaseButton.setIcon(
                        new ImageIcon(ImageLoader.loadImage(
                        MessageBundle.getString("viewer.icon.button.navtool.rotation_incr"))));
                increaseButton.setLookAndFeel(ButtonLookAndFeel.COMPACT);
                buttonPanel.add(increaseButton);
                // add - button
                RepeatingActionNoParamButton decreaseButton = 
                    componentRegistry.register(
                        new RepeatingActionNoParamButton(
                            decrRotationAction, 500, 500));
                decreaseButton.setIcon(
                    new ImageIcon(ImageLoader.loadImage(MessageBundle.getString("viewer.icon.button.navtool.rotation_decr"))));
                decreaseButton.setLookAndFeel(ButtonLookAndFeel.COMPACT);
                buttonPanel.add(decreaseButton);
                rotationControl.add(buttonPanel);
                add(rotationControl);
                
                // calculate the minimum width of the label positions
                int desiredWidth = 0;
                for (JLabel l : sliderLabels.values()) {
                    desiredWidth += (getFontMetrics(l.getFont()).stringWidth(l.getText())) + 7;
                }
                // reset the minimum width to not kill the label positions 
                // - ignoring height
                setPreferredSize(new Dimension(desiredWidth, 
                    getMinimumSize().height));
            }});
    }

    private void createSliderLabels() {
        for (int i = 0; i <= 4; i++) {
            // calculate slider position for label
            int label = i * 9;
            String text = String.valueOf(i * 90) + "°";
            JLabel labelComponent = new JLabel(text) {
                
                @Override
                public void setFont(Font font) {
                    super.setFont(font.deriveFont(10f));
                }
            };
            sliderLabels.put(label, labelComponent);
        }
    }
    
    /**
     * Listens to slider and notifies connected model of change in rotation
     * requested.
     */
    private class SliderListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            if (!RotationControlTool.this.isSlideChanging) {
                int sp = ((JSlider) e.getSource()).getValue();
                applyRotation(sp);
            }
        }
    }
    
    /**
     * Applies the rotation change request to the mediator connected to 
     * this component.
     * @param sliderValue the slider position being requested
     */
    private void applyRotation(int sliderValue) {
        rotateToAction.dispatch(fromSliderValue(sliderValue), "user");
    }

    /**
     * Synchronises the slider position with the rotation value being received
     * from the Rotation mediator.
     */
    private void syncSlider() {
        JSlider sl = rotationSlider;
        if (sl != null) {
            SwingThreads.setEnabled(sl, 
                rotateToAction.isEnabled("user"));
            Rotation rotation = rotationProvider.get();
            if (rotation != null) {
                setSliderValue(sl, toSliderValue(rotation));
            }
        }
    }
    
    // flag which indicates that slide state is changing 
    private boolean isSlideChanging = false;
    
    /**
     * Sets the slider value, indicating to listeners, that its value
     * is changing.
     *  
     * @param slider the slider to change
     * @param newValue the new value for the slider, in tens of degrees
     */
    private void setSliderValue(JSlider slider, int newValue) {
        if (slider != null && slider.getValue() != newValue) {
            isSlideChanging = true;
            slider.setValue(newValue);
            isSlideChanging = false;
        }
    }

    /**
     * Synchronises the slider when a model event is received.
     * @param event the event to process
     */    
    @Override
    public void onModelChanged(ModelChangeEvent event) {
        syncSlider();
    }
    
    private SlideSetObserver<ActionEvent2> actionObserver = 
        new ObserverAdapter<ActionEvent2>() {
        
        @Override
        protected void onEvent(ActionEvent2 actionValue) {
            syncSlider();
        }};
        
    private ValueListener<Rotation> rotationObserver = new ObserverAdapter<Rotation>() {

        @Override
        protected void onValueChanged(Observable2<Rotation> mediator, Rotation rotation) {
            syncSlider();
        }
    };        
    
    /////////////////////////////////////////////
    //
    //      SLIDER SCALE CONVERSION FUNCTIONS
    //
    /**
     * Calculates the slider value that corresponds to this rotation model.
     * The rotation angle is held in radians.  The 
     * slider spans positions with an increment of 10 degrees and [0, 360] 
     * values range.  Integers are used to manage resolution.
     *  
     * @param rotation the rotation to use
     * @return the slider position (angle, in degrees, as a tenth of the slider 
     * angle range)
     */
    private static int toSliderValue(Rotation rotation) {
        return (int) Math.round(Math.toDegrees(rotation.radians) / 10.0);
    }

    /**
     * Calculates the rotation that corresponds to this slider value.
     * The rotation angle is held in radians.  The 
     * slider spans positions with an increment of 10 degrees and [0, 360] 
     * values range.  Integers are used to manage resolution.
     *  
     * @param sliderValue the slider position (angle, in degrees, as a tenth of 
     * the slider angle range)
     * @return the rotation for the slider position value
     */
    private static Rotation fromSliderValue(int sliderValue) {
        return Rotation.fromRadians(Math.toRadians(sliderValue * 10));
    }
}
