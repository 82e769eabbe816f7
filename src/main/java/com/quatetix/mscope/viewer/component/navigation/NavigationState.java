/*
 * Holds per-media navigation parameters and routes each update through a collector. The collector
 * applies the caller's changes, then the viewport clamp, and commits only if something changed.
 * Its set method marks the slide as navigated on the first real change. It also turns the INITIAL_
 * magnification, z-level and centre requests into layer and centre writes: at once when a layer
 * exists, otherwise on the next layer write, after which the pending values are cleared. Destroy
 * drops the listener, so getListener falls back to an empty reader.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ImageStatus;
import annotation.actions.StateUpdate;
import actions.ParameterChangeCollector;
import actions.ParameterFlag;
import actions.ParameterObserver;
import actions.ParameterReader;
import actions.ParameterStateBase;
import annotation.actions.ModelReader;
import actions.ParameterValue;
import annotation.actions.PixelFormat;
import actions.PixelFormatFactory;
import annotation.actions.Parameter;
import annotation.actions.VirtualImageBuilder;
import annotation.actions.ZLevel;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.util.EqualityUtils;

/**
 * State object used to hold ZLevel and center position
 */
class NavigationState extends ParameterStateBase<NavigationParameter> {
    /**
     * A single clamp instance, reused for each change set after the caller's update, so the final
     * centre respects the new layer, viewport and rotation together.
     */
    private final StateUpdate<NavigationParameter> clampUpdate = new ViewportClampAction();
    /**
     * Bound once in the constructor and read by the collector on every set.
     */
    private final ParameterFlag<Boolean, Boolean, NavigationParameter> navigated;
    private final ParameterValue<PixelFormat, NavigationParameter> navigationData;
    private final ParameterValue<Double, NavigationParameter> initialRmi;
    private final ParameterValue<Integer, NavigationParameter> initialZLevelIndex;
    private final ParameterValue<RelativeLocation, NavigationParameter> initialCenter;

    /**
     * Listener returned by getListener() until the state is destroyed
     * */
    private StateListener listenerHolder = new StateListener();

    private class StateListener extends ParameterObserver<NavigationParameter>
            implements ParameterReader<NavigationParameter> {

        public StateListener() {
            super(NavigationState.this);
        }

        /**
         * Order matters: the caller's update runs first, then the clamp reads the collected
         * values, so a zoom and a pan in one update are clamped together; nothing is applied when
         * the collector holds no changes.
         */
        public void applyChange(StateUpdate<NavigationParameter> model) {
            ParameterChangeCollector<NavigationParameter> collector =
                new ParameterChangeTracker(NavigationState.this);
            model.apply(collector);
            clampUpdate.apply(collector);
            if (collector.hasChanges())
                NavigationState.this.applyChanges(collector.getChanges());
        }
    }

    private class ParameterChangeTracker extends
            ParameterChangeCollector<NavigationParameter> {
        private ParameterChangeTracker(
                ModelReader<NavigationParameter> target) {
            super(target);
        }

        /** Clears the parameter in the state: it is no longer set. */
        @Override
        public <T> void clear(Parameter<T, NavigationParameter> key) {
            NavigationState.this.clear(key);
        }

        @Override
        public <T> void set(Parameter<T, NavigationParameter> key, T value)
        {
            // Layer before this write, used both for the navigated check and to decide whether
            // initial values can be applied now.
            PixelFormat navData = navigationData.get();
            // Any write counts as navigation except a viewport write or a layer write while the
            // layer is still the default; an equal value does not set the flag, and nothing in
            // this class clears it.
            if (!navigated.get() && key != NavigationParameter.VIEWPORT_KEY
                && !(key == NavigationParameter.VIRTUAL_LAYER_KEY && navData == VirtualImageBuilder.DEFAULT_FORMAT))
            {
                if(!EqualityUtils.areEqual(value, NavigationState.this.bindValue(key).get()))
                {
                    navigated.set(true);
                }
            }
            // With a layer already chosen, an initial request becomes an immediate layer or centre
            // write; the INITIAL_ value itself is not stored in this branch.
            if ((key == NavigationParameter.INITIAL_RMI_KEY
                || key == NavigationParameter.INITIAL_ZLEVEL_INDEX_KEY 
                || key == NavigationParameter.INITIAL_CENTER_KEY) 
                && navData != VirtualImageBuilder.DEFAULT_FORMAT)
            {
                ImageStatus status = navData.getParentImage();
                if (key == NavigationParameter.INITIAL_RMI_KEY)
                {
                    // A new magnification keeps the current z-level; an equal value writes
                    // nothing.
                    double scale = (Double) value;
                    if (scale != navData.getRelativeMagnification())
                    {
                        super.set(NavigationParameter.VIRTUAL_LAYER_KEY,
                            status.createLayer(scale, navData.getZLevel()));
                    }
                }
                else if (key == NavigationParameter.INITIAL_CENTER_KEY)
                {
                    RelativeLocation initCenter = (RelativeLocation) value;
                    if (initCenter != get(NavigationParameter.CENTER_KEY))
                    {
                    	super.set(NavigationParameter.CENTER_KEY, initCenter);
                    }
                }
                else
                {
                	int zLevelIndex = (Integer) value;

                    // The index is resolved to a z-level of the parent image and the current
                    // magnification is kept.
                    if (zLevelIndex != navData.getZLevel().getIndex())
                    {
                        super.set(NavigationParameter.VIRTUAL_LAYER_KEY, status.createLayer(
                            navData.getRelativeMagnification(), PixelFormatFactory.zLevelAt(zLevelIndex, status)));
                    }
                }
            } 
            else 
                if (key == NavigationParameter.VIRTUAL_LAYER_KEY 
                && (initialRmi.isSet() || initialZLevelIndex.isSet() || initialCenter.isSet()))
            {
                // Reached when a layer is written while initial values are pending; for example,
                // with rmi 2.0 and z-index 1 pending, an incoming layer at 1.0 on z-level 0 is
                // replaced by a layer at 2.0 on the z-level at index 1.
                if (initialRmi.isSet() || initialZLevelIndex.isSet())
                {
                    PixelFormat newVirtualLayer = (PixelFormat) value;
                    if (newVirtualLayer.getRelativeMagnification() == initialRmi.get()
                        && newVirtualLayer.getZLevel().getIndex() == initialZLevelIndex.get())
                    {
                        super.set(NavigationParameter.VIRTUAL_LAYER_KEY, newVirtualLayer);
                    }
                    else
                    {
                        ImageStatus status = newVirtualLayer.getParentImage();
                        // An unset initial value falls back to the incoming layer's own
                        // magnification or z-level.
                        double mag = initialRmi.isSet() ? initialRmi.get() : newVirtualLayer.getRelativeMagnification();
                        ZLevel zLevel = initialZLevelIndex.isSet() ? PixelFormatFactory.zLevelAt(
                            initialZLevelIndex.get(), status) : newVirtualLayer.getZLevel();
                        
                        super.set(NavigationParameter.VIRTUAL_LAYER_KEY, status.createLayer(mag, zLevel));
                    }
                }
                if(initialCenter.isSet())
                {
                	// A pending centre replaces whatever centre the state holds.
                	super.set(NavigationParameter.CENTER_KEY, get(NavigationParameter.INITIAL_CENTER_KEY));
                }
                // All three pending values are cleared, so each applies only once.
                clear(NavigationParameter.INITIAL_RMI_KEY);
                clear(NavigationParameter.INITIAL_ZLEVEL_INDEX_KEY);
                clear(NavigationParameter.INITIAL_CENTER_KEY);
            } else {
                // Every other key is stored as given.
                super.set(key, value);
            }
        }
    }

    NavigationState() {
        super(NavigationParameter.PARAMETER_SET);
        navigated = bindFlag(NavigationParameter.NAVIGATED_KEY);
        navigationData = bindValue(NavigationParameter.VIRTUAL_LAYER_KEY);
        initialRmi = bindValue(NavigationParameter.INITIAL_RMI_KEY);
        initialZLevelIndex = bindValue(NavigationParameter.INITIAL_ZLEVEL_INDEX_KEY);
        initialCenter = bindValue(NavigationParameter.INITIAL_CENTER_KEY);
    }

    @Override
    public void destroy() {
        try {
            listenerHolder = null;
        } finally {
            super.destroy();
        }
    }

    /**
     * The field is read once into a local, so a destroy between the null check and the return
     * cannot make this return null.
     */
    protected ParameterReader<NavigationParameter> getListener() {
        StateListener holder = listenerHolder;
        return holder != null ? holder : ParameterReader.EMPTY;
    }
}
