/*
 * Single-buffered renderer: each region is drawn into the one current holder while the write lock
 * is held, then published. Readers using the read lock therefore wait for the whole render, not
 * just a swap.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.ImageBuffer;
import annotation.actions.ImagePositionWrapper;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SingleBufferedKakaduRenderer extends KakaduRendererBase {

    private volatile ImageHolder currentBuffer = null;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();


    @Override
    public void renderRegion(ImagePositionWrapper imagePosition, AnchorPosition anchorPosition, KakaduRegionRenderer.RenderCallback callback, boolean isMonochrome) {

        lock.writeLock().lock();
        try {
            // The previous holder is passed in so renderTile can clear and reuse its image when
            // the size is unchanged.
            currentBuffer = renderTile(imagePosition, anchorPosition, currentBuffer, callback, isMonochrome);
        } finally {
            lock.writeLock().unlock();
        }

        // Publishing happens after the lock is released.
        publish(currentBuffer.getData());
    }

    @Override
    protected ImageHolder getBuffer() {
        return currentBuffer;
    }

    protected Lock getReadLock() {
        return lock.readLock();
    }

    @Override
    public void destroy() {
        try {
            // The finally block runs super.destroy even if clearing the field throws.
            currentBuffer = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected ImageBuffer getOutput() {
        return getBuffer();
    }
}
