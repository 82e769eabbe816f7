package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.MediaRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the databin cache of a media among the producers that show it; the cache is destroyed when the
 * last of them releases it.
 */
class JpipSessionRegistry {
    private final Map<MediaRequest, JpipDataBinCache> caches = new HashMap<MediaRequest, JpipDataBinCache>();
    private final Map<MediaRequest, Integer> users = new HashMap<MediaRequest, Integer>();

    synchronized JpipDataBinCache acquire(MediaRequest media) {
        JpipDataBinCache cache = caches.get(media);
        if (cache == null) {
            cache = new JpipDataBinCache();
            caches.put(media, cache);
        }
        users.merge(media, 1, Integer::sum);
        return cache;
    }

    synchronized void release(MediaRequest media) {
        Integer count = users.get(media);
        if (count == null) {
            return;
        }
        if (count > 1) {
            users.put(media, count - 1);
        } else {
            users.remove(media);
            caches.remove(media).destroy();
        }
    }
}
