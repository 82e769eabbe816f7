package com.quatetix.mscope.viewer.component.navigation.rotation;

import annotation.actions.ActionSet;
import annotation.actions.Model;
import core.ParameterObservable;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.view.ComponentProvider;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import javax.swing.JComponent;

/**
 * A holder class for a rotation control, which will construct the 
 * {@link RotationControlTool} when required, on the getComponent() call.
 * This component should be destroyed when it is no longer required.
 */
public class RotationControlHolder implements Disposable, ComponentProvider {
    /** 
     * The adaptor for the rotation property of the navigation parameters 
     */
    private final ParameterObservable<Rotation, NavigationParameter> rotationParameters;
    
    // the navigation actions to use in the control
    private final ActionSet<NavigationAction> 
        navigationActions;
    
    // the rotation control
    private RotationControlTool control;

    /**
     * Constructs the holder setting the rotation property adaptor and 
     * the action set to use in the control.
     *  
     * @param parameters the navigation parameters holding the rotation value
     * @param actions the navigation actions to use in the control
     */
    public RotationControlHolder(
            Model<NavigationParameter> parameters, 
            ActionSet<NavigationAction> actions) {
        this.navigationActions = actions;
        rotationParameters = new ParameterObservable<Rotation, NavigationParameter>(
            NavigationParameter.ROTATION_KEY, parameters);
    }

    /**
     * Destroys the control.
     */
    @Override
    public void destroy() {
        rotationParameters.destroy();
        Disposable c = control;
        control = null;
        if (c != null) {
            c.destroy();
        }
    }

    /**
     * Constructs the rotation control component but defers its creation 
     * until it is called.  Repeated calls to this method will return the 
     * same instance. 
     *  
     * @return a rotation control
     */
    @Override
    public JComponent getComponent() {
        if (control == null) {
            control = new RotationControlTool(rotationParameters,
                navigationActions.getDispatcher(NavigationAction.rotate),
                navigationActions.getAction(
                    NavigationAction.rotationIncr), 
                navigationActions.getAction(
                    NavigationAction.rotationDecr));
        }
        return control;
    }
}
