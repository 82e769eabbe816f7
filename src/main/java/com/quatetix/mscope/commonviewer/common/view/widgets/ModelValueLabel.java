package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Parameter;
import annotation.actions.ValueFormatter;

import com.quatetix.mscope.common.Disposable;

import javax.swing.JLabel;

/**
 * Displays a textual representation of a model value.
 */
public abstract class ModelValueLabel<P extends Enum<P>> extends JLabel
        implements Disposable {

    private final Model<P> model;
    private final Parameter<?, P> parameter;

    protected ModelValueLabel(Parameter<?, P> parameter, Model<P> model, LabelDecorator... decorators) {
        this.model = model;
        this.parameter = parameter;

        for (LabelDecorator decorator : decorators) {
            decorator.decorate(this);
        }
    }

    protected final void attach() {
        model.addListener(modelObserver);

        refreshText();
    }

    @Override
    public void destroy() {
        model.removeListener(modelObserver);
        modelObserver = null;
    }

    /**
     * Formats the text of the label.
     */
    protected abstract String formatText(Model<P> model);

    private void refreshText() {
        setText(formatText(model));
    }

    private ModelListener<P> modelObserver = new ModelListenerAdapter<P>() {
        @Override
        protected void onModelChanged(Model<P> model, ChangeSet<P> changes) {
            if (changes.contains(parameter)) {
                refreshText();
            }
        }
    };

    /**
     * Creates a ModelValueLabel which uses a {@link ValueFormatter} to display the value
     * of a parameter.
     *
     * @param parameter the parameter to display
     * @param model     the model containing the parameter
     * @param formatter used for formatting the value
     * @param decorators for the label
     * @param <T>       the parameter value type
     * @param <P>       the model parameter key type
     */
    public static <T, P extends Enum<P>> ModelValueLabel<P> create(final Parameter<T, P> parameter, Model<P> model,
            final ValueFormatter<T> formatter, LabelDecorator... decorators) {
        final ModelValueLabel<P> label = new ModelValueLabel<P>(parameter, model, decorators) {
            @Override
            protected String formatText(Model<P> model) {
                return formatter.format(model.get(parameter));
            }
        };
        label.attach();
        return label;
    }

    /**
     * Returns String value
     */
    public static ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
        @Override
        public String format(Object value) {
            return String.valueOf(value);
        }
    };

    /**
     * A decorator for ModelValueLabels.
     */
    public interface LabelDecorator {
        void decorate(JLabel label);
    }

    /**
     * A decorator for ModelValueLabels which sets the horizontal alignment.
     */
    public static final LabelDecorator RIGHT_ALIGN = new LabelDecorator() {
        @Override
        public void decorate(JLabel label) {
            label.setHorizontalAlignment(JLabel.RIGHT);
        }
    };
    public static final LabelDecorator LEFT_ALIGN = new LabelDecorator() {
        @Override
        public void decorate(JLabel label) {
            label.setHorizontalAlignment(JLabel.LEFT);
        }
    };
}
