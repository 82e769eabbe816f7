/*
 * Double-buffered renderer: each region is drawn into the spare holder, then the spare and current
 * holders are swapped under a write lock and the current image is published. Readers holding the
 * read lock see either the old image or the new one, and the lock is held only for the swap, not
 * for the drawing.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.ImageBuffer;
import annotation.actions.ImagePositionWrapper;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DoubleBufferedKakaduRenderer extends KakaduRendererBase {

    private volatile ImageHolder pendingBuffer = null;
    private volatile ImageHolder currentBuffer = null;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();


    @Override
    public void renderRegion(ImagePositionWrapper imagePosition, AnchorPosition anchorPosition, KakaduRegionRenderer.RenderCallback callback, boolean isMonochrome) {

        // A zero or negative size returns without rendering or publishing, so the current image
        // stays as it was.
        if(anchorPosition.getWidth() <= 0 || anchorPosition.getHeight() <= 0) return;

        // Rendering happens outside the lock into the spare holder. renderTile reuses that
        // holder's image when its size still matches the region and replaces it otherwise.
        pendingBuffer = renderTile(imagePosition, anchorPosition, pendingBuffer, callback, isMonochrome);

        // The write lock keeps read-lock holders from seeing the two fields halfway through the
        // swap.
        lock.writeLock().lock();
        try {
            // Swap the image holders
            ImageHolder tmp = currentBuffer;
            currentBuffer = pendingBuffer;
            pendingBuffer = tmp;
        } finally {
            lock.writeLock().unlock();
        }

        // Publishes the holder that was just rendered, now in currentBuffer.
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
            // Both holders are dropped, and the finally block runs super.destroy even if this
            // cleanup throws.
            pendingBuffer = null;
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
