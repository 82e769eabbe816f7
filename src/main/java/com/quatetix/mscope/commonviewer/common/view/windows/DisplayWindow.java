package com.quatetix.mscope.commonviewer.common.view.windows;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Parameter;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.view.AbstractWindowModel;

/**
 * The model of the window of a display, shown while a flag of a state model is set; showing or hiding the window
 * performs the action that switches the flag.
 *
 * @param <P> enum of the state's parameters
 */
public class DisplayWindow<P> extends AbstractWindowModel implements Disposable {
    private final String title;
    private final Parameter<Boolean, P> visibleParameter;
    private final StateModel<P> model;
    private final Action toggleAction;

    private final ModelListener<P> modelListener = new ModelListener<P>() {
        @Override
        public void modelChanged(Model<P> source, ChangeSet<P> changes) {
            if (changes.contains(visibleParameter)) {
                DisplayWindow.super.setWindowVisible(source.get(visibleParameter));
            }
        }
    };

    public DisplayWindow(String title, Parameter<Boolean, P> visibleParameter, StateModel<P> model, Action toggleAction) {
        this.title = title;
        this.visibleParameter = visibleParameter;
        this.model = model;
        this.toggleAction = toggleAction;
        model.addListener(modelListener);
        super.setWindowVisible(model.get(visibleParameter));
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTooltip() {
        return title;
    }

    @Override
    public void setWindowVisible(boolean visible) {
        if (visible != model.get(visibleParameter)) {
            toggleAction.perform("window");
        }
    }

    @Override
    public void destroy() {
        model.removeListener(modelListener);
    }
}
