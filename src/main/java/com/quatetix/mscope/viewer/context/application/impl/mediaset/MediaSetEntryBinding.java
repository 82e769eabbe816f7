/*
 * Exposes one catalog entry, chosen by key, as an observable value backed by a shared catalog
 * observable. It listens to the catalog until the key first appears, then fires one change
 * notification and stops listening. get always reads the catalog's current value, so it returns
 * whatever getEntry gives for the key, including for a missing key.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import actions.EntryKey;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Observable2;
import annotation.actions.AbstractObservable;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

public class MediaSetEntryBinding extends AbstractObservable<MediaSetItem> implements ValueListener<MediaSetCatalog> {

    private final Observable2<MediaSetCatalog> boundSet;
    private final EntryKey key;

    public MediaSetEntryBinding(EntryKey key, Observable2<MediaSetCatalog> set) {
        this.boundSet = set;
        this.key = key;
        set.addListener(this);
    }

    @Override
    public void destroy() {
        // The try/finally keeps super.destroy running even if removing the listener throws.
        try {
            boundSet.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    public MediaSetItem currentEntry() {
        return boundSet.get().getEntry(key);
    }

    @Override
    public void valueChanged(Observable2<MediaSetCatalog> catalog, MediaSetCatalog entries) {
        // Checks the bound catalog, not the passed entries; once the key is found, listening
        // stops, so later catalog changes send no further notifications.
        if (boundSet.get().containsKey(key)) {
            boundSet.removeListener(this);
            notifyChanged();
        }
    }

    @Override
    public MediaSetItem get() {
        return currentEntry();
    }
}
