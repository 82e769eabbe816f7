package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

import annotation.actions.ActionSet;
import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;

/**
 * Factory for generating button controls for navigating a planar 
 * image.  Invoking {@link #buildControls(ImageViewContext)} will
 * retrieve a set of {@link Overlay} components for four side positions, 
 * which are configured to transport themselves to an overlay 
 * component position (corner).
 * 
 * Images includes N, S, E and W arrow buttons for moving view.
 */
public class NavigationControlsFactory {
    /** Panning action set for providing panning directions */
    private ActionSet<NavigationAction> actions;
    
    /**
     * Constructs the factory with a panning actions for provision of 
     * movement direction.
     * @param actions the actions to use as drivers for each of the 
     * directions of movement panning: left, right, up and down
     */
    public NavigationControlsFactory(ActionSet<NavigationAction> actions) {
        this.actions = actions;
    }
    
    /**
     * Constructs a {@code Overlay} representing a 
     * set of side buttons controls.
     * @param context the context to configure overlay with
     */
    public Overlay buildControls(ImageViewContext context) {
        ButtonRegistry overlayBuilder = new ButtonRegistry();
        // construct model for contextual state
        NavigationViewModel viewModel = overlayBuilder.register(new NavigationViewModel());
        Overlay o = null;
        // construct framework for supporting movement buttons
        /////////////////////////////////////////////////
        // north
        //
        SideButton northSideButton = new SideButton(
            Position.NORTH, actions.getAction(NavigationAction.moveUp), "config.img.control.up",
            viewModel);
        o = context.addOverlayComponent("navigation-north",
                overlayBuilder.register(northSideButton), 
                OverlayComponentPosition.N, 
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ON_AT_CORNER);
        overlayBuilder.register(o);
        /////////////////////////////////////////////////
        // south
        //
        SideButton southSideButton = 
            new SideButton(Position.SOUTH, 
                actions.getAction(NavigationAction.moveDown), "config.img.control.down", 
                viewModel );
        o = context.addOverlayComponent("navigation-south",
                overlayBuilder.register(southSideButton), 
                OverlayComponentPosition.S, 
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ON_AT_CORNER);
        overlayBuilder.register(o);
        /////////////////////////////////////////////////
        // west
        //
        SideButton westSideButton = 
            new SideButton(Position.WEST, 
                actions.getAction(NavigationAction.moveLeft), "config.img.control.left", 
                viewModel);
        o = context.addOverlayComponent("navigation-west",
                overlayBuilder.register(westSideButton), 
                OverlayComponentPosition.W, 
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ON_AT_CORNER);
        overlayBuilder.register(o);
        /////////////////////////////////////////////////
        // east
        //
        SideButton eastSideButton = 
            new SideButton(Position.EAST, 
                actions.getAction(NavigationAction.moveRight), "config.img.control.right", 
                viewModel);
        o = context.addOverlayComponent("navigation-east",
                overlayBuilder.register(eastSideButton), 
                OverlayComponentPosition.E, 
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ON_AT_CORNER);
        overlayBuilder.register(o);
        // attach a binder for the view model to the context
        overlayBuilder.register(context.addMouseListener(new ViewModelBinder(viewModel)));
        return overlayBuilder;
    }    
}
