/*
 * Holds received JPIP data bins in a Kakadu cache so the decoder can read them, and also serves as
 * the Cache interface for bin keys. put copies each bin's bytes into the Kakadu cache, records the
 * key, keeps class 6 bins for lookup by id, and then notifies listeners through an internal hub.
 * Only adding and querying are supported; remove, clear and values throw. After destroy, puts are
 * ignored and isAvailable reports false.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.cache.base.AbstractCache;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import annotation.actions.CacheItem;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduCacheSource;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kdu_jni.KduException;
import kdu_jni.Kdu_cache;
import kdu_jni.Kdu_compressed_source;

public class JpipDataBinCache extends Kdu_cache implements Cache<DataBinKey, DataBin>,KakaduCacheSource {
    /**
     * Holds every key whose put succeeded, whatever its class; containsKey, size, hasNoKeys and
     * keySet all read this set.
     */
    private final Set<DataBinKey> loadedKeys = new TreeSet<DataBinKey>();
    /**
     * An empty anonymous AbstractCache used only to hold listeners and fire events; no items are
     * stored in it.
     */
    private final AbstractCache<DataBinKey, CacheItem> listenerHub = new AbstractCache<DataBinKey, CacheItem>() {};
    /**
     * Keyed by bin id alone, which works because put stores only class 6 bins here.
     */
    private final Map<Long,DataBin> binsByIndex = new TreeMap<Long, DataBin>();
    private boolean destroyed = false;
    
    

    public void addListener(CacheListener<? extends DataBinKey> listener) {
        listenerHub.addListener(listener);
    }

    public void removeListener(CacheListener<? extends DataBinKey> listener) {
        listenerHub.removeListener(listener);
    }
    
    public int size() {
        return loadedKeys.size();
    }

    public boolean hasNoKeys(){
        return loadedKeys.isEmpty();
    }

    @Override
    public boolean containsKey(DataBinKey key) {
        return loadedKeys.contains(key);
    }

    @Override
    public DataBin get(DataBinKey key) {
        // Only class 6 keys can be read back. For those, an id that was never put returns null,
        // and any other class throws.
        if(key.getBinClass() == 6) {
            return binsByIndex.get(key.getBinId());
        }else{
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public synchronized void put(DataBinKey key, DataBin value) {
        // Puts after destroy are dropped silently, and no event fires.
        if (destroyed) { return; }
        try {
            // Copies the whole byte array, from offset 0, into codestream 0 of the Kakadu cache
            // under the mapped class index, with true marking the bin as complete. A class outside
            // 0, 2, 4, 6 and 8 throws IllegalArgumentException here, before the key is recorded.
            Add_to_databin(toDataBinIndex(value.getBinClass()), 0L, value.getBinId(), value.getData(), 0, value.getData().length, true);
            loadedKeys.add(key);
            if(key.getBinClass() == 6) {
                binsByIndex.put(key.getBinId(), value);
                // 3 is the index toDataBinIndex gives class 6, so the read scope points at that
                // class, codestream 0, bin id 0.
                Set_read_scope(3, 0L, 0L);
            }
            // The event fires only after the data is in the Kakadu cache and the key is recorded.
            // A KduException is rethrown unchecked, and then no event fires.
            listenerHub.fireEvent(new CacheEvent<DataBinKey>(this, CacheEvent.EVENT_TYPE.ADD, key));
        } catch (KduException e) {
            throw new RuntimeException(e);
        }
    }

    public DataBin remove(DataBinKey key) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public Set<DataBinKey> keySet() {
        return Collections.unmodifiableSet(loadedKeys);
    }

    public Collection<DataBin> values() {
        throw new UnsupportedOperationException();
    }
    
    // Maps a JPIP databin class to the databin class index used by Kakadu.
    private static int toDataBinIndex(int bufferType) {
        // Example: class 4 maps to index 2 and class 6 to index 3; any value not listed, such as 1
        // or 10, is rejected.
        switch(bufferType) {
            case 0 : return 0;
            case 2 : return 1;
            case 4 : return 2;
            case 6 : return 3;
            case 8 : return 4;
            default : throw new IllegalArgumentException("Unsupported databin class");
        }
    }

    @Override
    public Kdu_compressed_source getCompressedSource() {
        // The cache object itself is handed to Kakadu both as the compressed source and as the
        // cache object.
        return this;
    }

    @Override
    public Object getCacheObject() {
        return this;
    }

    @Override
    public synchronized boolean isAvailable() {
        return !destroyed;
    }

    @Override
    public synchronized void destroy() {
        // The flag is set first, under the same lock as put, so no later put can add to the
        // cleared state. A KduException from Close is swallowed so it does not escape destroy.
        destroyed = true;
        loadedKeys.clear();
        binsByIndex.clear();
        listenerHub.destroy();
        try {
            Close();
        } catch (KduException e) {
            // Do nothing
        }
    }
}
