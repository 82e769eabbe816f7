/*
 * Turns the selected slide into a media request. Whenever the current slide key changes or the
 * stack info source publishes a value, updateSelection looks the key up in the current stack info.
 * When that finds an item, it dispatches the item's request with source "system" on the Swing
 * thread. It also runs once at construction, and destroy detaches both listeners.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ChangeSet;
import annotation.actions.MediaRequest;
import actions.EntryKey;

import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

class MediaStackActionBinder implements Disposable {

    private final Model<MediaStackParameter> parameters;
    private final Observable2<MediaStackInfo> stateProvider;
    private final ActionDispatcher<MediaRequest> actionHandler;
    
    MediaStackActionBinder(Model<MediaStackParameter> parameters,
        Observable2<MediaStackInfo> stateProvider, 
        ActionDispatcher<MediaRequest> actionHandler) {
        this.parameters = parameters;
        this.stateProvider = stateProvider;
        this.actionHandler = actionHandler;
        
        parameters.addListener(parametersListener);
        stateProvider.addListener(stateListener);
        // Runs once immediately, so a slide key set before this binder existed is dispatched
        // without waiting for a change.
        updateSelection();
    }

    @Override
    public void destroy() {
        stateProvider.removeListener(stateListener);
        stateListener = null;
        parameters.removeListener(parametersListener);
        parametersListener = null;
    }

    // Dispatches the item that the current slide parameter points at
    private void updateSelection() {
        EntryKey message = parameters.get(MediaStackParameter.currentSlideKey);
        final MediaSetItem item = stateProvider.get().find(message);
        
        // Identity check against the EMPTY sentinel that find can return; for that value nothing
        // is dispatched.
        if (item != MediaSetItem.EMPTY) {
            // later, on the Swing thread: the view may be telling its components of its media while locked
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The final item is captured per call, so each queued runnable dispatches the
                    // item its own lookup found, even if the key has changed again by then.
                    actionHandler.dispatch(item.getRequest(), "system");
                }
            });
        }
    }
    
    private ModelListener<MediaStackParameter> parametersListener = 
        new ModelListener<MediaStackParameter>() {

            @Override
            public void modelChanged(Model<MediaStackParameter> model, ChangeSet<MediaStackParameter> changes) {
                if (changes.contains(MediaStackParameter.currentSlideKey)) {
                    updateSelection();
                }
            }
            
        };

    private ValueListener<MediaStackInfo> stateListener = new ValueListener<MediaStackInfo>() {

        @Override
        public void valueChanged(Observable2<MediaStackInfo> observable, MediaStackInfo value) {
            // A new stack info value re-resolves the unchanged slide key against the new items,
            // which can dispatch a different request for the same key.
            updateSelection();
        }
        
    };

}
