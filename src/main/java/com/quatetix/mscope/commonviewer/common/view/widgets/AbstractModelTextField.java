package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Parameter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * Binds directly to a {@link Model}. When the parameter associated
 * with the text field changes, then the text field will be refreshed.
 */
public abstract class AbstractModelTextField<TI, TO, P extends Enum<P>> extends AbstractTextField<TI, TO>
        implements Disposable {
    private final Model<P> model;
    private final Parameter<TI, P> parameterId;

    /**
     * Creates a new TextField.
     *
     * @param action          is the Action that the text field fires.
     * @param model           is a Model that the text field listens to.
     * @param parameterId     is the id of a property of the Model.
     * @param converter       converts between the input type used by the model and the output type
     *                        used by the Action.
     * @param decorators      supplies cosmetic settings for the text field.
     */
    protected AbstractModelTextField(ActionDispatcher<TO> action, Model<P> model,
            Parameter<TI, P> parameterId, ValueConverter<TI, TO> converter, Iterable<Decorator> decorators) {
        super(action, converter, decorators);
        this.model = model;
        this.parameterId = parameterId;
    }

    @Override
    protected void attach() {
        super.attach();
        model.addListener(modelObserver);
    }

    @Override
    public void destroy() {
        try {
            model.removeListener(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected TI readValue() {
        return model.get(parameterId);
    }

    private ModelListener<P> modelObserver = new ModelListenerAdapter<P>() {
        @Override
        protected void onModelChanged(Model<P> parameterModel, ChangeSet<P> changes) {
            if (changes.contains(parameterId)) {
                refresh();
            }
        }
    };
}
