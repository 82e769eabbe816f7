/*
 * Provides a catalog built from a resolved MediaSet. It keeps the top-level items in order for
 * iteration and size, and separately indexes items by request key for lookup. The index also
 * covers the direct children of items that have them, so getEntry and containsKey find nested
 * items that getEntries and size do not include. Ancillary and other descriptors are filtered from
 * the same attribute source on first request and cached.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import actions.EntryKey;
import annotation.actions.MediaSetCatalog;
import actions.MediaSetKind;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResolvedMediaSet implements MediaSetCatalog {
    private final MediaSetKind kind;
    private final MediaSetAttribute primaryDescriptor;
    private final MediaSetAttribute secondaryDescriptor;
    private final Iterable<MediaSetAttribute> ancillaryDescriptors;
    private final String title;

    /**
     * Top-level items in source order, backing getEntries, size and hasEntries.
     */
    private final List<MediaSetItem> entries;
    /**
     * Request-key index over top-level items and their direct children only; deeper descendants
     * are not indexed.
     */
    private final Map<EntryKey, MediaSetItem> entriesByKey;

    private Iterable<MediaSetAttribute> cachedAncillary = null;
    private Iterable<MediaSetAttribute> cachedOther = null;

    /**
     * Takes items, attributes and name from the resolved set; the displayed attributes become the
     * source for both the ancillary and the other descriptor lists.
     */
    public ResolvedMediaSet(MediaSetKind kind, MediaSet resolvedSet) {
        this(kind, resolvedSet.getItems(), resolvedSet.getPrimaryAttribute(), resolvedSet.getSecondaryAttribute(),
                resolvedSet.getDisplayedAttributes(), resolvedSet.getName());
    }

    ResolvedMediaSet(MediaSetKind kind, Iterable<MediaSetItem> entries, MediaSetAttribute primaryDescriptor,
            MediaSetAttribute secondaryDescriptor, Iterable<MediaSetAttribute> ancillaryDescriptors, String title) {
        this.entriesByKey = new HashMap<EntryKey, MediaSetItem>();
        this.kind = kind;
        this.primaryDescriptor = primaryDescriptor;
        this.secondaryDescriptor = secondaryDescriptor;
        this.ancillaryDescriptors = ancillaryDescriptors;
        this.title = title;

        this.entries = CollectionUtils.toList(entries);
        // Iterates the given entries a second time, so the iterable must be re-iterable. Later
        // puts overwrite earlier ones, and children are indexed right after their parent. For
        // example, if item A has key k and its child B also has key k, getEntry(k) returns B.
        for (MediaSetItem entry : entries) {
            entriesByKey.put(entry.getRequest().getKey(), entry);
            if (entry.hasChildren()) {
                for (MediaSetItem resolvedEntry : entry.getItems()) {
                    entriesByKey.put(resolvedEntry.getRequest().getKey(), resolvedEntry);
                }
            }
        }
    }

    @Override
    public MediaSetKind getKind() {
        return kind;
    }

    @Override
    public boolean hasEntries() {
        return !this.entries.isEmpty();
    }

    @Override
    public boolean containsKey(EntryKey key) {
        return entriesByKey.containsKey(key);
    }

    public int size() {
        return entries.size();
    }

    @Override
    public Iterable<MediaSetItem> getEntries() {
        return entries;
    }

    @Override
    public MediaSetItem getEntry(EntryKey key) {
        // An unknown key gives MediaSetItem.EMPTY rather than null, which is the value callers
        // compare against.
        MediaSetItem mediaSetItem = entriesByKey.get(key);
        return (mediaSetItem != null) ? mediaSetItem : MediaSetItem.EMPTY;
    }

    @Override
    public MediaSetAttribute getPrimaryDescriptor() {
        return primaryDescriptor;
    }

    @Override
    public MediaSetAttribute getSecondaryDescriptor() {
        return secondaryDescriptor;
    }

    @Override
    public Iterable<MediaSetAttribute> getAncillaryDescriptors() {
        // Filters the attributes flagged ancillary, keeping their order, on the first call; later
        // calls return the same cached list.
        if (cachedAncillary == null) {
            List<MediaSetAttribute> list = new LinkedList<MediaSetAttribute>();
            for (MediaSetAttribute attr : ancillaryDescriptors) {
                if (attr.isAncillary()) {
                    list.add(attr);
                }
            }
            cachedAncillary = list;
        }
        return cachedAncillary;
    }

    @Override
    public Iterable<MediaSetAttribute> getOtherDescriptors() {
        // Uses the same lazy filter for attributes flagged other; an attribute flagged both ways
        // appears in both lists.
        if (cachedOther == null) {
            List<MediaSetAttribute> list = new LinkedList<MediaSetAttribute>();
            for (MediaSetAttribute attr : ancillaryDescriptors) {
                if (attr.isOther()) {
                    list.add(attr);
                }
            }
            cachedOther = list;
        }
        return cachedOther;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
