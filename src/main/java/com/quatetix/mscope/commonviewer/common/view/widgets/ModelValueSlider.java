package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.ChangeSet;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Parameter;
import annotation.actions.SlideSetObserver;
import annotation.actions.ObserverAdapter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays and updates a model value as a slider.  Takes input from a model
 * and sends output to an action.
 */
public abstract class ModelValueSlider<AV, P extends Enum<P>> extends JSlider implements Disposable {
    private final Model<P> model;
    private final Parameter<?, P> parameter;
    private final ActionDispatcher<AV> setValueAction;
    private boolean isUpdating = false;

    protected ModelValueSlider(Parameter<?, P> parameter, Model<P> model, ActionDispatcher<AV> setValueAction,
            int minimum, int maximum,
            SliderDecorator... decorators) {
        this.parameter = parameter;
        this.model = model;
        this.setValueAction = setValueAction;

        setPaintLabels(false);
        setMinimum(minimum);
        setMaximum(maximum);
        for (SliderDecorator decorator : decorators)
            decorator.decorate(this);
        setOpaque(false);
    }

    protected final void attach() {
        addChangeListener(changeListener); // after decorators
        model.addListener(modelObserver);
        setValueAction.addObserver(actionObserver);

        syncValue();
        setEnabled(setValueAction.isEnabled("user"));
    }

    @Override
    public void destroy() {
        removeChangeListener(changeListener);
        changeListener = null;
        setValueAction.removeObserver(actionObserver);
        actionObserver = null;
        model.removeListener(modelObserver);
        modelObserver = null;
    }

    protected abstract int toSliderValue(Model<P> model);

    protected abstract AV toModelValue(int sliderValue);

    private void syncValue() {
        isUpdating = true;
        setValue(IntegerUtils.clamp(toSliderValue(model), getMinimum(), getMaximum()));
        revalidate();
        isUpdating = false;
    }

    private ModelListener<P> modelObserver = new ModelListenerAdapter<P>() {
        @Override
        protected void onModelChanged(Model<P> model, ChangeSet<P> changes) {
            if (changes.contains(parameter)) {
                syncValue();
            }
        }
    };

    private SlideSetObserver<ActionEvent2> actionObserver = new ObserverAdapter<ActionEvent2>() {
        @Override
        protected void onEvent(ActionEvent2 actionEvent) {
            setEnabled(actionEvent.isEnabled("user"));
        }
    };

    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            if (!isUpdating)
                setValueAction.dispatch(toModelValue(getValue()), "user");
        }
    };

    /**
     * Creates an integer slider.
     *
     * @param parameter     the model parameter
     * @param model         the model
     * @param setValueAction the action to set the model parameter
     * @param minimum       the minimum value of the slider
     * @param maximum       the maximum value of the slider
     * @param decorators    optional slider decorators
     * @param <P>           the model parameter type
     */
    public static <P extends Enum<P>> ModelValueSlider<Integer, P> createIntSlider(Parameter<Integer, P> parameter,
            Model<P> model,
            ActionDispatcher<Integer> setValueAction,
            int minimum, int maximum,
            SliderDecorator... decorators) {
        final ModelValueSlider<Integer, P> slider = new ModelValueSlider<Integer, P>(
                parameter, model, setValueAction, minimum, maximum, decorators) {
            @Override
            protected int toSliderValue(Model<P> model) {
                return model.get(parameter) + getMinimum();
            }

            @Override
            protected Integer toModelValue(int sliderValue) {
                return sliderValue - getMinimum();
            }
        };
        slider.attach();
        return slider;
    }

    /**
     * Creates a float slider with the same semantics as {@link #createIntSlider}
     * except that the minimum and maximum parameters are given as floats.
     * <p/>
     * This method scales the floating point value by a given scaling factor and rounds
     * it to construct the slider's value so the resolution will be {@code 1 / factor}.
     */
    public static <P extends Enum<P>> ModelValueSlider<Float, P> createFloatSlider(final Parameter<Float, P> parameter,
            Model<P> model,
            ActionDispatcher<Float> setValueAction,
            final float minimum, final float maximum,
            final float factor,
            SliderDecorator... decorators) {
        final ModelValueSlider<Float, P> slider = new ModelValueSlider<Float, P>(
                parameter, model, setValueAction, Math.round(minimum * factor), Math.round(maximum * factor), decorators) {
            @Override
            protected int toSliderValue(Model<P> model) {
                return Math.round(factor * model.get(parameter));
            }

            @Override
            protected Float toModelValue(int sliderValue) {
                return IntegerUtils.clamp(sliderValue / factor, minimum, maximum);
            }
        };
        slider.attach();
        return slider;
    }

    /**
     * Slider decorator interface.
     */
    public interface SliderDecorator {
        void decorate(JSlider slider);
    }

    /**
     * Slider decorator which turns off the track.
     */
    public static final SliderDecorator NO_TRACK = new SliderDecorator() {
        @Override
        public void decorate(JSlider slider) {
            slider.setPaintTrack(false);
        }
    };

    /**
     * Slider decorator for track.
     */
    public static final SliderDecorator TRACK = new SliderDecorator() {
        @Override
        public void decorate(JSlider slider) {
            slider.setPaintTrack(true);
        }
    };

    /**
     * Slider decorator which turns off the ticks.
     */
    public static final SliderDecorator NO_TICKS = new SliderDecorator() {
        @Override
        public void decorate(JSlider slider) {
            slider.setPaintTicks(false);
        }
    };

    /**
     * Slider decorator which turns on tick marks and configures their spacing.
     */
    public static class TickSpacing implements SliderDecorator {
        private final int majorTick;
        private final int minorTick;

        private TickSpacing(int majorTick, int minorTick) {
            this.majorTick = majorTick;
            this.minorTick = minorTick;
        }

        @Override
        public void decorate(JSlider slider) {
            slider.setPaintTicks(true);
            slider.setMajorTickSpacing(majorTick);
            slider.setMinorTickSpacing(minorTick);
        }

        /**
         * Creates a slider decorator which turns on major ticks at the specified spacing.
         */
        public static TickSpacing majorOnly(int majorTick) {
            return new TickSpacing(majorTick, 0);
        }

        /**
         * Creates a slider decorator which turns on major and minor ticks at the specified spacing.
         */
        public static TickSpacing withSpacing(int majorTick, int minorTick) {
            return new TickSpacing(majorTick, minorTick);
        }
    }

    /**
     * Slider decorator which sets the tooltip.
     */
    public static class ToolTip implements SliderDecorator {
        private final String text;

        private ToolTip(String text) {
            this.text = MessageBundle.getString(text);
        }

        @Override
        public void decorate(JSlider slider) {
            slider.setToolTipText(text);
        }

        /**
         * Creates a slider decorator which sets the tooltip.
         */
        public static ToolTip withText(String text) {
            return new ToolTip(text);
        }
    }

    /**
     * Slider decorator which sets extent.
     */
    public static class Extent implements SliderDecorator {
        private final int extent;

        private Extent(int extent) {
            this.extent = extent;
        }

        @Override
        public void decorate(JSlider slider) {
            slider.setExtent(extent);
        }

        /**
         * Creates a slider decorator which sets the extent.
         */
        public static Extent withExtent(int extent) {
            return new Extent(extent);
        }
    }
}
