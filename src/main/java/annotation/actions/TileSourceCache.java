package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This cache of layer tile sources controls the open file handles used by a
 * tile source. Entries are closed once they expire.
 */
public class TileSourceCache extends SlideLoadableCache<TileSourceKey, LevelIndex, TileLayerSource, TileLayerSource, TileLayerSource> {

    private static final Logger LOGGER = Logger.getLogger(TileSourceCache.class);

    private static TileSourceCache INSTANCE;

    private int timeoutSeconds = 60;

    private Thread cleanerThread;

    private Cleaner cleaner;

    private TileSourceCache() {
    }

    public static synchronized TileSourceCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TileSourceCache();
        }
        return INSTANCE;
    }

    @Override
    public void destroy() {
        if (cleaner != null) {
            cleaner.stop();
        }
        super.destroy();
    }

    @Override
    public SlideLoadable<TileSourceKey, TileLayerSource, TileLayerSource, TileLayerSource> newEntry(TileSourceKey slideKey) {
        return new CachedEntry(slideKey);
    }

    @Override
    protected LevelIndex getImageDescriptor(TileSourceKey slideKey) {
        return slideKey.getDescriptor();
    }

    @Override
    protected boolean isSameResource(TileLayerSource existing,
                                         TileLayerSource returned) {
        return returned == existing;
    }


    @Override
    protected void scheduleExpiry(SlideLoadable<TileSourceKey, TileLayerSource, TileLayerSource, TileLayerSource> slideLoadable) {
        startCleaner();
        ((CachedEntry) slideLoadable).setExpiry(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(timeoutSeconds, TimeUnit.SECONDS));

    }

    private void startCleaner() {
        if (cleanerThread == null || !cleanerThread.isAlive()) {
            cleaner = new Cleaner(this);
            cleanerThread = new Thread(cleaner);
            cleanerThread.start();
        }
    }

    /**
     * Runnable that periodically evicts expired entries from the cache.
     */
    private static class Cleaner implements Runnable {

        /**
         * Flag to indicate if this runnable should continue running.
         */
        private boolean running;

        /**
         * The cache being cleaned.
         */
        private final TileSourceCache owner;

        /**
         * Constructor.
         *
         * @param owner the cache being cleaned.
         */
        private Cleaner(TileSourceCache owner) {
            this.owner = owner;
            this.running = false;
        }

        /**
         * Marks running flag set to false, which will result in the runnable to
         * stop.
         */
        private void stop() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                if (CollectionUtils.size(owner.getEntries()) == 0) {
                    // no more cached entries.  Need to terminate the cleaner.
                    running = false;
                    continue;
                } else {
                    // evict the cached entries that have expired.
                    for (SlideLoadable slideLoadable : owner.getEntries()) {
                        CachedEntry cachedSlideLoadable = (CachedEntry) slideLoadable;
                        if (cachedSlideLoadable.isExpired()) {
                            owner.evict(cachedSlideLoadable);
                        }
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException iex) {
                }
            }
        }
    }

    /**
     * This is the cached slide loadable instance.
     */
    private static class CachedEntry
            extends AbstractSlideLoadable<TileSourceKey, TileLayerSource,
            TileLayerSource, TileLayerSource> {

        private final EmptyLayerSource source;
        private Long expiry;

        /**
         * Constructor.
         *
         * @param key the key of the layer tile source to be cached.
         */
        protected CachedEntry(TileSourceKey key) {
            super(key);
            source = LayerTileSourceFactory.createLayerTileSource(key);
        }

        @Override
        public TileLayerSource open() {
            try {
                source.ensureOpen();
            } catch (Exception e) {
                LOGGER.error("Could not open MScopeDirLayerTileSource with "
                        + "id: " + StringUtils2.describe(source), e);
                TileSourceCache.getInstance().evict(this);
                return EmptyLayerSource.EMPTY_LAYER;

            }
            return source;
        }

        @Override
        public TileLayerSource release() {
            expiry = null;
            return (TileLayerSource) super.release();
        }

        public void destroy() {
            IOUtils2.closeQuietly(source);
        }

        public void setExpiry(long time) {
            this.expiry = time;
        }

        public boolean isExpired() {
            return expiry == null ? false :
                    System.currentTimeMillis() >= expiry;
        }
    }

}
