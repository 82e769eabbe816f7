/*
 * Mirrors one stack's current slide over the "mediaSet" channel. toBytes encodes the current slide
 * key with ProtoConverter, and dispatch parses incoming bytes and writes the key back in one model
 * update. The selection listener calls notifyChanged whenever a change touches that key; it is
 * attached in the constructor and detached in destroy.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.AbstractSync;
import annotation.actions.ChangeSet;
import actions.EntryKey;

import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.ProtoConverter;

class MediaSetBinding extends AbstractSync {

    private final StateModel<MediaStackParameter> state;
    
    MediaSetBinding(StateModel<MediaStackParameter> state) {
        this.state = state;
        // The listener field is declared further down, but instance field initializers run before
        // the constructor body, so it is already non-null here.
        state.addListener(selectionListener);
    }
    
    @Override
    public void destroy() {
        try {
            state.removeListener(selectionListener);
            selectionListener = null;
        } finally {
            // Called from finally so the base teardown still runs if removing the listener throws.
            super.destroy();
        }
    }

    /**
     * Only the current slide key is encoded; no other parameter of the model is sent on this
     * channel.
     */
    public byte[] toBytes() {
        return ProtoConverter.toProto(state.get(
            MediaStackParameter.currentSlideKey)).toByteArray();
    }

    public void dispatch(byte[] bytes, String source) {
        final EntryKey message = ProtoConverter.parse(bytes);
        this.state.update(new StateUpdate<MediaStackParameter>() {

            @Override
            public void apply(StateTransaction<MediaStackParameter> writer) {
                writer.set(MediaStackParameter.currentSlideKey, message);
            }
        });
    }
    
    public String getChannelName() {
        return "mediaSet";
    }
    
    private ModelListener<MediaStackParameter> selectionListener = 
        new ModelListener<MediaStackParameter>() {

        @Override
        public void modelChanged(Model<MediaStackParameter> model, ChangeSet<MediaStackParameter> changes) {
            // Changes that touch only other parameters are ignored, so they send no notification.
            if (changes.contains(MediaStackParameter.currentSlideKey)) {
                notifyChanged();
            }
        }
         
    };
}
