package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import actions.EntryKey;
import annotation.actions.MediaSetCatalog;
import actions.ObservableValue;
import actions.ValueBinding;
import actions.ValueListener;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

public class MediaSetEntryBinding extends ValueBinding<MediaSetItem> implements ValueListener<MediaSetCatalog> {

    private final ObservableValue<MediaSetCatalog> boundSet;
    private final EntryKey key;

    public MediaSetEntryBinding(EntryKey key, ObservableValue<MediaSetCatalog> set) {
        this.boundSet = set;
        this.key = key;
        set.addListener(this);
    }

    @Override
    public void destroy() {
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
    public void onMediaSetChanged(ObservableValue<MediaSetCatalog> catalog, MediaSetCatalog entries) {
        if (boundSet.get().containsKey(key)) {
            boundSet.removeListener(this);
            refresh();
        }
    }

    @Override
    public Object getValue() {
        return currentEntry();
    }
}
