/*
 * Derives a MediaStackState from two inputs, the slide key held in a parameters model and the
 * MediaStackInfo published by an observable, and republishes it to its own observers. Both
 * listeners funnel into updateState, which rebuilds the state and notifies observers when the
 * result differs. destroy detaches both listeners before the base teardown.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import actions.EntryKey;

import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.util.EqualityUtils;

class MediaStackStateProvider extends AbstractObservable<MediaStackState> {

    private final Model<MediaStackParameter> parameters;
    private final Observable2<MediaStackInfo> stateSource;
    
    /**
     * Volatile so readers through getState or get see the latest published state from any thread.
     */
    private volatile MediaStackState currentState = MediaStackState.EMPTY;
    
    /**
     * Compared by reference in updateState, so an equal but distinct info object still causes a
     * rebuild.
     */
    private volatile MediaStackInfo currentInfo = MediaStackInfo.NONE;
    
    MediaStackStateProvider(Model<MediaStackParameter> parameters, 
        Observable2<MediaStackInfo> stateSource) {
        this.parameters = parameters;
        this.stateSource = stateSource;
        
        parameters.addListener(parametersListener);
        stateSource.addListener(stateListener);
        // Listeners are registered first, then the initial state is computed; since currentInfo
        // starts as NONE, any other info yields a selected state here.
        updateState();
    }

    @Override
    public void destroy() {
        try {
            parameters.removeListener(parametersListener);
            parametersListener = null;
            stateSource.removeListener(stateListener);
            stateListener = null;
        } finally {
            super.destroy();
        }
    }

    public MediaStackState getState() {
        return currentState;
    }
    
    // Rebuilds the state only when the selected slide or the stack info differs from the current one
    private void updateState() {
        EntryKey message = parameters.get(MediaStackParameter.currentSlideKey);
        MediaStackInfo info = stateSource.get();
        if (info != currentInfo
            || !EqualityUtils.areEqual(message, currentState.getCurrentItem().getRequest().getKey())) {
            currentInfo = info;
            // NONE always maps to EMPTY whatever the slide key; any other info builds a fresh
            // selected state.
            MediaStackState newState = info != MediaStackInfo.NONE
                ? new MediaStackSelectedState(info, message) : MediaStackState.EMPTY;
            // A freshly built state is always a new object, so this only skips notification when
            // both old and new are EMPTY.
            if (currentState != newState) {
                currentState = newState;
                notifyChanged();
            }
        }
    }

    private ModelListener<MediaStackParameter> parametersListener = 
        new ModelListener<MediaStackParameter>() {

            @Override
            public void modelChanged(Model<MediaStackParameter> model, ChangeSet<MediaStackParameter> changes) 
            {
                // Changes to other parameters are ignored.
                if (changes.contains(MediaStackParameter.currentSlideKey)) {
                    updateState();
                }
            }

    };
    
    private ValueListener<MediaStackInfo> stateListener = new ValueListener<MediaStackInfo>() {

        @Override
        public void valueChanged(Observable2<MediaStackInfo> observable, MediaStackInfo value) {
            updateState();
        }
        
    };

    @Override
    public MediaStackState get() {
        return getState();
    }

}
