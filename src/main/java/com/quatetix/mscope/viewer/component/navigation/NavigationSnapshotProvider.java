/*
 * Exposes the navigation model as an observable ImagePosition. It listens to the model and signals
 * observers on each change. Each call to get or createState builds a new DefaultImagePosition from
 * pixel format, location, rotation and viewport size, so no snapshot is cached between calls.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractObservable;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;
import annotation.actions.ImagePosition;
import annotation.actions.DefaultImagePosition;

/**
 * Provides snapshots of the navigation state and signals whenever it changes.
 */
class NavigationSnapshotProvider
    extends AbstractObservable<ImagePosition>
    implements ModelListener<NavigationParameter>
{
    private final Model<NavigationParameter> state;


    NavigationSnapshotProvider(Model<NavigationParameter> state)
    {
        this.state = state;

        state.addListener(this);
    }

    @Override
    public void destroy()
    {
        try {
            // The listener is removed first, and finally ensures superclass cleanup still runs if
            // removal throws.
            state.removeListener(this);
        } finally {
            super.destroy();
        }
    }


    public ImagePosition createState()
    {
        return new DefaultImagePosition(
            state.get(NavigationParameter.PIXEL_FORMAT),
            state.get(NavigationParameter.LOCATION),
            state.get(NavigationParameter.ROTATION_KEY),
            state.get(NavigationParameter.VIEWPORT_SIZE)
        );
    }


    @Override
    public void modelChanged(
            Model<NavigationParameter> model,
            ChangeSet<NavigationParameter> changes
    )
    {
        // Observers are signalled without a value and read the new state by calling get.
        notifyChanged();
    }


    @Override
    public ImagePosition get()
    {
        return createState();
    }

}
