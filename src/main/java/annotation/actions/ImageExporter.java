/*
 * An export first reserves memory for the image, then builds a RegionProduction that picks a slide
 * level for the scale, works out the tile ids under the view and is kept in the exporter's list.
 * start hands the production to a downloader as its tile cache, filter and failure handler. Each
 * tile stored through put is checked against the needed set, and the last one missing triggers
 * draw, which composes the image once and tells the image listeners. Download failures reach only
 * the event listeners. destroy on the exporter destroys each live production, which then ignores
 * further tiles.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.resources.space.SpaceReservation;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.emapiclient.ehp.client.TileDownloader;
import com.quatetix.mscope.emapiclient.ehp.client.TileRequirementFilter;
import com.quatetix.mscope.emapiclient.ehp.client.TileTag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerHandle;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.sets.TileSegment;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders a region of a slide at a resolution for export: it fetches the tiles of the slide's level of that
 * resolution that the region covers from the tile service, draws them into an image of the export's size, paints
 * the image view's overlays over it and hands it to the export's listener. The memory of the image is set aside
 * first; an export too large for it fails.
 */
public class ImageExporter implements Disposable {

    /**
     * Draws the image produced into the export's image.
     */
    interface Renderer {
        /**
         * Gets the produced image and its data, draws it with g at the export size and returns the
         * data that describes the drawn result.
         */
        ImageData render(BufferedImage image, ImageData data, ImagePosition position, Graphics2D g, AnchorPosition size);
    }

    private final SlideModel slide;
    private final SlideSet slideSet;
    /**
     * Used only to hand out through getOverlayPainter.
     */
    private final ImageDisplayViewOptions overlays;
    /**
     * Makes the tile downloader for each production in start.
     */
    private final ProductionTarget target;
    /**
     * Each production removes itself from this list in its destroy while the exporter's destroy
     * walks it; the copy-on-write list iterates a snapshot, so that removal does not disturb the
     * loop.
     */
    private final List<RegionProduction> productions = new CopyOnWriteArrayList<RegionProduction>();

    private final Renderer renderer = new Renderer() {
        @Override
        public ImageData render(BufferedImage image, ImageData data, ImagePosition position, Graphics2D g, AnchorPosition size) {
            // Stretches the whole produced image to the export size.
            g.drawImage(image, 0, 0, size.getWidth(), size.getHeight(), null);
            // The result is described as the full slide region at the slide's magnification
            // divided by the scale, e.g. a 40x slide at scale 4 gives 10x.
            return new SizedImageData(size, new DisplayedView(new MediaRegion(slide.getSize()),
                    new Magnification(slide.getSlide().getMagnification() / position.getScale())), Rotation.NONE);
        }
    };

    public ImageExporter(SlideModel slide, SlideSet slideSet, ImageDisplayViewOptions overlays, ProductionTarget target) {
        this.slide = slide;
        this.slideSet = slideSet;
        this.overlays = overlays;
        this.target = target;
    }

    static Renderer getImageRenderer(ImageExporter exporter) {
        return exporter.renderer;
    }

    static ImageDisplayViewOptions getOverlayPainter(ImageExporter exporter) {
        return exporter.overlays;
    }

    /**
     * Exports the view of the slide at the position (its centre, its scale in slide pixels per pixel and the size
     * of the image) to the listener.
     */
    public void export(ImagePosition position, ImageRequest request, ExportListener listener) {
        AnchorPosition size = position.getViewSize();
        // Four bytes per pixel, computed in long so that a large view such as 50000 x 50000
        // (10,000,000,000 bytes) does not overflow int.
        SpaceReservation space = MemoryManager.getInstance().reserve(4L * size.getWidth() * size.getHeight());
        // A failed reservation and an empty view both end in the memory error message, and nothing
        // is started.
        if (space == null || size.isEmpty()) {
            listener.failed(MessageBundle.getString("viewer.export.memory.error"));
            return;
        }
        // The production joins the list before it starts, so destroy can reach it.
        RegionProduction production = new RegionProduction(position);
        productions.add(production);
        ProducerErrorListener errors = new ProducerErrorListener(this, production, space, listener);
        // Both listeners are added before start, because tiles may arrive and draw may notify as
        // soon as the download runs.
        production.addListener(errors);
        production.addListener(new ImageRenderCallback(this, production, position, listener, production, errors, space));
        production.start();
    }

    @Override
    public void destroy() {
        // Iterates the copy-on-write snapshot, so each production's removal of itself is safe
        // here.
        for (RegionProduction production : productions) {
            production.destroy();
        }
    }

    /**
     * The production of the image of a region: the tiles of the level it needs, downloaded, then drawn.
     */
    private class RegionProduction implements ImageSource<ImageData>, ImageProducerHandle, ProductionKey,
            Cache<TileId, Tile>, FailureHandler {
        private final ImagePosition position;
        private final Level level;
        /**
         * Full-resolution slide pixels per pixel of the chosen level.
         */
        private final double downsample;
        /**
         * With y0, the view's top-left corner in full-resolution slide pixels; it may be negative
         * or lie past the slide.
         */
        private final double x0;
        private final double y0;
        /**
         * Ids of the tiles the view covers; filled in the constructor and only read afterwards.
         */
        private final Set<TileId> needed = new HashSet<TileId>();
        /**
         * Tiles received so far; a concurrent map, as put writes it while the download filter and
         * draw read it.
         */
        private final Map<TileId, Tile> tiles = new ConcurrentHashMap<TileId, Tile>();
        private final List<ImageSourceListener<ImageData>> listeners = new CopyOnWriteArrayList<ImageSourceListener<ImageData>>();
        private final List<EventListener<ProductionKey, ImageProductionEvent>> eventListeners =
                new CopyOnWriteArrayList<EventListener<ProductionKey, ImageProductionEvent>>();
        /**
         * Set once by draw; a non-null image marks the production done.
         */
        private volatile BufferedImage image;
        private volatile ImageData data = ImageData.EMPTY;
        private volatile boolean destroyed;

        RegionProduction(ImagePosition position) {
            this.position = position;
            List<Level> levels = slide.getSlide().getLevels();
            // Keeps the last level whose downsample is at most the scale plus 1%, so rounding such
            // as a downsample of 4.03 at scale 4 still counts. With downsamples 1, 4 and 16 and
            // scale 5 it takes index 1; if no level qualifies, index 0 stays.
            int chosen = 0;
            for (int i = 0; i < levels.size(); i++) {
                if (downsample(levels.get(i)) <= position.getScale() * 1.01) {
                    chosen = i;
                }
            }
            level = levels.get(chosen);
            downsample = downsample(level);
            AnchorPosition view = position.getViewSize();
            // The centre is relative to the slide, so it is scaled by the slide size. Example:
            // centre 0.5, slide width 10000, view width 800, scale 4 gives x0 = 5000 - 1600 =
            // 3400.
            x0 = position.getCenter().getX() * slide.getSlide().getWidth() - view.getWidth() * position.getScale() / 2;
            y0 = position.getCenter().getY() * slide.getSlide().getHeight() - view.getHeight() * position.getScale() / 2;
            int columns = Math.max(level.getXTiles(), 1);
            int rows = Math.max(level.getYTiles(), 1);
            // clamp keeps each index in 0..count-1, so a view reaching past the slide's edge only
            // asks for edge tiles.
            int firstColumn = clamp((int) Math.floor(x0 / downsample / level.getTileWidth()), columns);
            // The last column is the one holding the view's right-most pixel, x0 + width * scale -
            // 1. Continuing the example with downsample 4 and tile width 256: first = floor(3400 /
            // 4 / 256) = 3, last = floor(6599 / 4 / 256) = 6.
            int lastColumn = clamp((int) Math.floor((x0 + view.getWidth() * position.getScale() - 1) / downsample / level.getTileWidth()), columns);
            int firstRow = clamp((int) Math.floor(y0 / downsample / level.getTileHeight()), rows);
            int lastRow = clamp((int) Math.floor((y0 + view.getHeight() * position.getScale() - 1) / downsample / level.getTileHeight()), rows);
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    needed.add(new TileId(TileIndex.of(slide.getSlide().getId(), level.getId(), 0), new TileCoordinate(column, row)));
                }
            }
        }

        private double downsample(Level l) {
            // Slide width over level width; the max keeps a zero-width level from dividing by
            // zero.
            return (double) slide.getSlide().getWidth() / Math.max(l.getWidth(), 1);
        }

        void start() {
            // The production acts as the downloader's tile cache and failure handler; the filter
            // declines tiles once destroyed or already received.
            TileDownloader downloader = target.createDownloader(slide.getTileUrl(), this, new TileRequirementFilter() {
                @Override
                public boolean isRequired(TileTag tile) {
                    return !destroyed && !tiles.containsKey(tile.getTileId());
                }
            }, this);
            // One segment spanning a whole tile of the level.
            TileSet set = new TileSet(needed, new TileSegment(MediaRegion.of(0, 0, level.getTileWidth(), level.getTileHeight())));
            downloader.download(set, set, null);
        }

        @Override
        public boolean containsKey(TileId key) {
            return tiles.containsKey(key);
        }

        @Override
        public Tile get(TileId key) {
            return tiles.get(key);
        }

        @Override
        public void put(TileId key, Tile value) {
            // Tiles that come after destroy, have no image or are not needed are dropped, so stray
            // tiles never count toward completion.
            if (destroyed || value.getImage() == null || !needed.contains(key)) {
                return;
            }
            tiles.put(key, value);
            // This check of image is not under the lock, so two threads can both reach draw; draw
            // rechecks it.
            if (tiles.keySet().containsAll(needed) && image == null) {
                draw();
            }
        }

        /** Draws the tiles into the image of the region, then tells the listeners. */
        private synchronized void draw() {
            // A second caller returns here, so the image is drawn and the listeners told only
            // once.
            if (image != null) {
                return;
            }
            AnchorPosition view = position.getViewSize();
            double scale = position.getScale();
            BufferedImage drawn = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = drawn.createGraphics();
            // A background of 0 is painted white (0xFFFFFF); any other value is taken as the RGB
            // colour.
            g.setColor(new java.awt.Color(slide.getSlide().getBackground() == 0 ? 0xFFFFFF : slide.getSlide().getBackground()));
            g.fillRect(0, 0, view.getWidth(), view.getHeight());
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            for (Tile tile : tiles.values()) {
                // Only the part of the tile lying inside the level is drawn, so edge tiles are cut
                // to the level's width and height.
                int width = Math.min(tile.getImage().getWidth(), level.getWidth() - tile.getAbsX());
                int height = Math.min(tile.getImage().getHeight(), level.getHeight() - tile.getAbsY());
                // Tile corners go from level pixels to slide pixels (times downsample), shift by
                // the origin and divide by the scale; floor at the start and ceil at the end round
                // outwards so neighbouring tiles meet. Example: absX 1024, downsample 4, x0 3400,
                // scale 4 gives x = floor(696 / 4) = 174.
                int x = (int) Math.floor((tile.getAbsX() * downsample - x0) / scale);
                int y = (int) Math.floor((tile.getAbsY() * downsample - y0) / scale);
                int x1 = (int) Math.ceil(((tile.getAbsX() + width) * downsample - x0) / scale);
                int y1 = (int) Math.ceil(((tile.getAbsY() + height) * downsample - y0) / scale);
                g.drawImage(tile.getImage(), x, y, x1, y1, 0, 0, width, height, null);
            }
            g.dispose();
            // data is written before the volatile image, so a reader that sees the image through
            // isReady or requestSizedImage also sees this data.
            data = new SizedImageData(view, new DisplayedView(new MediaRegion(slide.getSize()),
                    new Magnification(slide.getSlide().getMagnification() / scale)), Rotation.NONE);
            image = drawn;
            for (ImageSourceListener<ImageData> listener : listeners) {
                listener.imageChanged(this, data);
            }
        }

        @Override
        public void handleFailure(ProcessExecutable source, final Exception exception) {
            // Each download failure becomes an UNKNOWN_ERROR event with the exception's message,
            // sent to the event listeners only; the image listeners hear nothing.
            ImageProductionEvent event = ImageProductionEvent.failure(ImageProductionEvent.EventType.UNKNOWN_ERROR, exception.getMessage());
            for (EventListener<ProductionKey, ImageProductionEvent> listener : eventListeners) {
                listener.valueChanged(this, event);
            }
        }

        public void addListener(ImageSourceListener<ImageData> listener) {
            listeners.add(listener);
        }

        public void removeListener(ImageSourceListener<ImageData> listener) {
            listeners.remove(listener);
        }

        @Override
        public void addListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
            eventListeners.add(listener);
        }

        @Override
        public void removeListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
            eventListeners.remove(listener);
        }

        @Override
        public void requestImage(annotation.actions.ImageRequest.ImageCallback callback) {
        }

        @Override
        public void requestSizedImage(ImageSource.Observer2<? super ImageData> observer) {
            // Before draw has finished, the observer is not called at all.
            if (image != null) {
                observer.accept(image, data);
            }
        }

        @Override
        public ImageData getCurrentImage() {
            // ImageData.EMPTY until draw has run.
            return data;
        }

        @Override
        public boolean isReady() {
            return image != null;
        }

        @Override
        public void destroy() {
            // Once destroyed, put drops tiles and the download filter declines them; the
            // production also drops its listeners and leaves the exporter's list.
            destroyed = true;
            listeners.clear();
            eventListeners.clear();
            productions.remove(this);
        }
    }

    /**
     * Limits an index to 0..count-1, e.g. clamp(-2, 10) = 0 and clamp(12, 10) = 9.
     */
    private static int clamp(int value, int count) {
        return Math.max(0, Math.min(value, count - 1));
    }
}
