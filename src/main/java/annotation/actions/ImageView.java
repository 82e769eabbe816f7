/*
 * Keeps the current slide from the description source, one tile cache and downloader per slide,
 * and the view's own centre and scale. Every change (slide, position source, image request,
 * filter, resize, arriving tile) calls refresh, which keeps at most one render queued on the
 * settings executor. The render callback tileMapper picks a level, draws cached tiles from coarse
 * to fine, and publishes the ids it lacks as wanted, so the downloaders' filters fetch only those.
 * It returns the image data that paintComponent and the overlays use. Each Overlay returned by the
 * add, bind and set methods undoes its registration when disposed.
 */
package annotation.actions;

import actions.ImageEntry;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayPainter;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.emapiclient.ehp.client.TileDownloader;
import com.quatetix.mscope.emapiclient.ehp.client.TileRequirementFilter;
import com.quatetix.mscope.emapiclient.ehp.client.TileTag;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.sets.TileSegment;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.SelectiveImageRequest;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The view of a slide in an image display: it renders the tiles of the slide's level that fits the view into the
 * renderer, fetches the tiles it lacks from the media server's tile service, and paints the rendered image and
 * the overlays. The mouse pans (drag) and zooms (wheel) the view.
 */
public class ImageView implements Disposable, ProductionKey {

    private static final Logger logger = Logger.getLogger(ImageView.class);

    private final ImageRenderer renderer;
    private final Observable2<DisplayedSlideDescription> descriptionSource;
    private final DicomBackgroundColor background;
    private final ProductionProvider settings;
    private final ProductionTarget target;
    private final NumberFormat primaryNumberFormat;
    private final NumberFormat secondaryNumberFormat;

    private final ViewComponent component = new ViewComponent();
    private final MutableProperty<ImageData> imageData = new MutableProperty<ImageData>(ImageData.EMPTY);
    private final MutableProperty<ImageDisplayCallback> mousePosition = new MutableProperty<ImageDisplayCallback>(ImageDisplayCallback.NONE);
    /**
     * Holds a SlideDocument while a render finds any tile in view missing, and NONE once all are
     * present or no slide is open.
     */
    private final MutableProperty<SlideContent> acquisition = new MutableProperty<SlideContent>(SlideContent.NONE);
    private final List<EventListener<ProductionKey, ImageProductionEvent>> listeners =
            new CopyOnWriteArrayList<EventListener<ProductionKey, ImageProductionEvent>>();
    private final List<ClipRequest> clipRequests = new CopyOnWriteArrayList<ClipRequest>();
    private final List<RenderRequest> filters = new CopyOnWriteArrayList<RenderRequest>();
    private final List<ImageDisplayPainter> painters = new CopyOnWriteArrayList<ImageDisplayPainter>();
    private final List<ImageDisplayMouseListener> mouseListeners = new CopyOnWriteArrayList<ImageDisplayMouseListener>();
    /**
     * positionSource and navigation are set together by setPositionSource. While positionSource is
     * non-null, its position and scale override the view's own centre, scale and fitted flag.
     */
    private volatile Observable2<ImagePosition> positionSource;
    private volatile ViewNavigation navigation;
    /**
     * Coalesces refresh calls: while one render task is queued, further refreshes queue nothing.
     */
    private final AtomicBoolean renderPending = new AtomicBoolean();

    /**
     * SlideModel.NONE when no slide is available; tiles and downloader belong to the slide opened
     * last by openSlide.
     */
    private volatile SlideModel slide = SlideModel.NONE;
    private volatile TileStore tiles;
    private volatile TileDownloader downloader;
    /**
     * The tile ids that the latest render found missing. The downloaders' requirement filters read
     * this set, so once a newer render replaces it, tiles that left the view are no longer
     * required.
     */
    private volatile Set<TileId> wanted = Collections.emptySet();
    private volatile RelativeLocation center = RelativeLocation.CENTER;
    /**
     * Slide pixels per view pixel. It stays 0 until the first render, and mouse panning and
     * zooming of the view's own centre do nothing while it is 0.
     */
    private volatile double scale = 0;
    /**
     * While true, each render recomputes the scale that fits the whole slide. Panning or zooming
     * clears it; resetView and a new slide set it again.
     */
    private volatile boolean fitted = true;
    private volatile com.quatetix.mscope.imaging.util.ImageRequest imageRequest = com.quatetix.mscope.imaging.util.ImageRequest.DEFAULT;
    /** The tiles and downloaders of the slide's other images, by index, made when a request first draws them. */
    private final Map<Integer, TileStore> imageTiles = new ConcurrentHashMap<Integer, TileStore>();
    /**
     * Both maps are keyed by image index and cleared together when another slide opens.
     */
    private final Map<Integer, TileDownloader> imageDownloaders = new ConcurrentHashMap<Integer, TileDownloader>();

    /**
     * Listeners added here receive the failure events that downloadFailures builds from tile
     * download errors.
     */
    private final EventSource<EventListener<ProductionKey, ImageProductionEvent>> events =
            new EventSource<EventListener<ProductionKey, ImageProductionEvent>>() {
        @Override
        public void addListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
            listeners.remove(listener);
        }
    };

    /**
     * Each new description reopens the slide; openSlide returns early when the description
     * resolves to the model already shown.
     */
    private ValueListener<DisplayedSlideDescription> descriptionListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription value) {
            openSlide(value);
        }
    };

    /**
     * Runs when the renderer publishes a new image; the data is kept for the overlays and
     * painters, and the component is repainted.
     */
    private ImageSourceListener<ImageData> imageListener = new ImageSourceListener<ImageData>() {
        @Override
        public void imageChanged(ImageSource<ImageData> source, ImageData newImage) {
            imageData.set(newImage);
            component.repaint();
        }
    };

    /**
     * A clip request change only repaints, because overlays are painted on each paint and the
     * rendered image does not depend on them.
     */
    private final SlideSetObserver<ClipRequest> clipObserver = new SlideSetObserver<ClipRequest>() {
        @Override
        public void onChanged(ClipRequest source) {
            component.repaint();
        }
    };

    /**
     * The listeners are attached first, then the slide is opened from the description source's
     * current value.
     */
    public ImageView(ImageRenderer renderer, Observable2<DisplayedSlideDescription> descriptionSource,
                     DicomBackgroundColor background, ProductionProvider settings, ProductionTarget target,
                     NumberFormat primaryNumberFormat, NumberFormat secondaryNumberFormat) {
        this.renderer = renderer;
        this.descriptionSource = descriptionSource;
        this.background = background;
        this.settings = settings;
        this.target = target;
        this.primaryNumberFormat = primaryNumberFormat;
        this.secondaryNumberFormat = secondaryNumberFormat;
        renderer.addListener(imageListener);
        descriptionSource.addListener(descriptionListener);
        openSlide(descriptionSource.get());
    }

    /**
     * Detaches the listeners, destroys the properties this view owns along with the background
     * given at construction, and drops the slide and downloader; the event listeners are cleared,
     * so no further failure events are delivered.
     */
    @Override
    public void destroy() {
        descriptionSource.removeListener(descriptionListener);
        renderer.removeListener(imageListener);
        descriptionListener = null;
        imageListener = null;
        listeners.clear();
        slide = SlideModel.NONE;
        downloader = null;
        imageData.destroy();
        mousePosition.destroy();
        acquisition.destroy();
        background.destroy();
    }

    /** The renderer of the slide's image. */
    public ImageRenderer getRenderer() {
        return renderer;
    }

    public JComponent getSwingComponent() {
        return component;
    }

    /** The events of the production of the slide's image: the errors of its tiles' downloads. */
    public EventSource<EventListener<ProductionKey, ImageProductionEvent>> getEvents() {
        return events;
    }

    public NumberFormat getPrimaryNumberFormat() {
        return primaryNumberFormat;
    }

    public NumberFormat getSecondaryNumberFormat() {
        return secondaryNumberFormat;
    }

    /** The description of the image shown. */
    public Observable2<ImageData> getImageData() {
        return imageData;
    }

    /** Where the mouse is over the slide. */
    public Observable2<ImageDisplayCallback> getMousePosition() {
        return mousePosition;
    }

    /** The slide whose tiles are being fetched, or {@link SlideContent#NONE}. */
    public Observable2<SlideContent> getAcquisition() {
        return acquisition;
    }

    /** The view shown: the slide point at its centre, the scale and the size of the view. */
    public ImagePosition getPosition() {
        // The source is read once into a local, so a concurrent dispose that nulls positionSource
        // cannot take effect between the check and the use.
        Observable2<ImagePosition> source = positionSource;
        if (source != null) {
            ImagePosition navigated = source.get();
            if (navigated instanceof DefaultImagePosition) {
                // the layer navigated to stays known to the image rendered
                DefaultImagePosition layered = (DefaultImagePosition) navigated;
                return new DefaultImagePosition(layered.getPixelFormat(), layered.getCenter(), layered.getRotation(),
                        new AnchorPosition(component.getWidth(), component.getHeight()));
            }
            // a view that is not shown (a magnifier's) is the size the source asks for
            return new ImagePosition(navigated.getCenter(), navigated.getScale(), component.getWidth() > 0
                    ? new AnchorPosition(component.getWidth(), component.getHeight()) : navigated.getViewSize());
        }
        // Without a source, the view's own centre and scale are used; the scale is 0 until the
        // first render.
        return new ImagePosition(center, scale, new AnchorPosition(component.getWidth(), component.getHeight()));
    }

    /**
     * Moves and zooms a view that follows a position source (the navigation of the view).
     */
    public interface ViewNavigation {
        /** Moves the view by the distance, in pixels of the view. */
        void moveBy(AnchorPosition distance);

        /** Zooms in (or out) at the point, in pixels of the layer shown. */
        void zoomAt(PixelLocation location, boolean in);
    }

    /**
     * Shows the slide at the positions of the source, while the overlay stays; the mouse then moves and zooms the
     * view through the navigation.
     */
    public Overlay setPositionSource(final Observable2<ImagePosition> source, ViewNavigation navigation) {
        // Every position change from the source triggers a render; the current position is also
        // rendered right away below.
        final ValueListener<ImagePosition> positionListener = new ValueListener<ImagePosition>() {
            @Override
            public void valueChanged(Observable2<ImagePosition> changed, ImagePosition value) {
                refresh();
            }
        };
        source.addListener(positionListener);
        this.navigation = navigation;
        positionSource = source;
        refresh();
        return new Overlay() {
            @Override
            public void dispose() {
                source.removeListener(positionListener);
                // Disposing an older overlay after a newer source was set leaves the newer source
                // and its navigation in place; only the overlay of the current source clears them.
                if (positionSource == source) {
                    positionSource = null;
                    ImageView.this.navigation = null;
                }
            }
        };
    }

    /**
     * Hands the mouse events over the view to the listener, while the overlay stays; the listener added last is
     * asked first (a selection started over the view takes the drags from the navigation).
     */
    public Overlay addMouseListener(final ImageDisplayMouseListener listener) {
        // Inserting at index 0 puts the newest listener first in ViewComponent's dispatch loops,
        // and those loops stop at the first listener that consumes an event.
        mouseListeners.add(0, listener);
        return new Overlay() {
            @Override
            public void dispose() {
                mouseListeners.remove(listener);
            }
        };
    }

    /** Paints the painter over the image, while the overlay stays. */
    public Overlay addPainter(final ImageDisplayPainter painter) {
        painters.add(painter);
        // The painter gets a callback that repaints the component, so it can ask for a repaint
        // without causing a new render.
        painter.setRepaintTarget(new Runnable() {
            @Override
            public void run() {
                component.repaint();
            }
        });
        component.repaint();
        return new Overlay() {
            @Override
            public void dispose() {
                painters.remove(painter);
                component.repaint();
            }
        };
    }

    /** Shows the whole slide, fitted to the view. */
    public void resetView() {
        // Setting fitted makes the next render compute the fit scale. While a position source is
        // set, its scale wins, so the view itself does not change.
        center = RelativeLocation.CENTER;
        fitted = true;
        refresh();
    }

    /** Paints the overlay over the image, again whenever it asks to be repainted. */
    public Overlay addClipRequest(final ClipRequest request) {
        clipRequests.add(request);
        request.addListener(clipObserver);
        component.repaint();
        return new Overlay() {
            @Override
            public void dispose() {
                request.removeListener(clipObserver);
                clipRequests.remove(request);
                component.repaint();
            }
        };
    }

    /** Paints the overlays over an image of the size that shows what the image data describes. */
    public void paintOverlays(Graphics2D graphics, ImageData data, AnchorPosition size) {
        // The transform uses getPosition at paint time, so overlays follow the current view even
        // when the image data comes from an earlier render.
        PaintContext context = new PaintContext(data, new MediaRegion(data.getSize()), size,
                new ViewTransform(getPosition(), slide.getSize()));
        for (ClipRequest request : clipRequests) {
            // Each request paints on its own Graphics copy, disposed in finally, so clip,
            // transform or colour changes made by one overlay do not reach the next.
            Graphics2D overlay = (Graphics2D) graphics.create();
            try {
                request.paint(overlay, overlay, overlay, context);
            } finally {
                overlay.dispose();
            }
        }
    }

    /**
     * Draws the images of the slide that the request selects, each with its opacity, brightness and contrast, and
     * renders again whenever the request changes.
     */
    public Overlay bindImageRequest(final Observable2<com.quatetix.mscope.imaging.util.ImageRequest> request) {
        final ValueListener<com.quatetix.mscope.imaging.util.ImageRequest> listener = new ValueListener<com.quatetix.mscope.imaging.util.ImageRequest>() {
            @Override
            public void valueChanged(Observable2<com.quatetix.mscope.imaging.util.ImageRequest> source, com.quatetix.mscope.imaging.util.ImageRequest value) {
                imageRequest = value;
                refresh();
            }
        };
        request.addListener(listener);
        // The current value is taken and rendered right away; later values each replace
        // imageRequest and render again.
        imageRequest = request.get();
        refresh();
        return new Overlay() {
            @Override
            public void dispose() {
                request.removeListener(listener);
                // Disposing puts back ImageRequest.DEFAULT and renders again.
                imageRequest = com.quatetix.mscope.imaging.util.ImageRequest.DEFAULT;
                refresh();
            }
        };
    }

    /** Filters the rendered image, and renders it again whenever the filter asks for it. */
    public Overlay addRenderRequest(final RenderRequest filter) {
        // Filters run in the order added, each on the image as the one before left it, after all
        // tiles are drawn.
        filters.add(filter);
        filter.addListener(filterObserver);
        refresh();
        return new Overlay() {
            @Override
            public void dispose() {
                filter.removeListener(filterObserver);
                filters.remove(filter);
                refresh();
            }
        };
    }

    /**
     * A filter change needs a new render, unlike a clip request change, which only repaints.
     */
    private final SlideSetObserver<RenderRequest> filterObserver = new SlideSetObserver<RenderRequest>() {
        @Override
        public void onChanged(RenderRequest source) {
            refresh();
        }
    };

    /** Renders the view again. */
    public void refresh() {
        // compareAndSet lets only the first of several refreshes queue a task. The flag is cleared
        // before the render starts, so a refresh during rendering queues another render rather
        // than being lost.
        if (renderPending.compareAndSet(false, true)) {
            settings.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    renderPending.set(false);
                    // The position is read when the task runs, not when refresh was called, so the
                    // latest view and component size are rendered.
                    ImagePosition position = getPosition();
                    renderer.render(tileMapper, position, position.getViewSize());
                }
            });
        }
    }

    /**
     * A description that is not AVAILABLE counts as no slide.
     */
    private void openSlide(DisplayedSlideDescription description) {
        SlideModel model = description.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                ? description.getSlideModel() : SlideModel.NONE;
        // Comparison is by identity, so announcing the same model object again keeps the tiles,
        // centre and scale.
        if (model == slide) {
            return;
        }
        slide = model;
        // The other images' stores and downloaders belong to the old slide and are dropped; the
        // view goes back to a fitted view at the centre.
        imageTiles.clear();
        imageDownloaders.clear();
        center = RelativeLocation.CENTER;
        fitted = true;
        if (model != SlideModel.NONE) {
            // A fresh store per slide. TileStore.put accepts tiles only while its store is
            // current, so tiles of the previous slide that arrive late are dropped.
            tiles = new TileStore();
            // The filter lets the downloader fetch only tiles in wanted, the set published by the
            // most recent render.
            downloader = target.createDownloader(model.getTileUrl(), tiles, new TileRequirementFilter() {
                @Override
                public boolean isRequired(TileTag tile) {
                    return wanted.contains(tile.getTileId());
                }
            }, downloadFailures);
            refresh();
        } else {
            // With no slide, the downloader is dropped and acquisition reset; the render then
            // paints the background and returns ImageData.EMPTY.
            downloader = null;
            acquisition.set(SlideContent.NONE);
            refresh();
        }
    }

    /** The scale that fits the whole slide into the view. */
    private double fitScale(SlideModel model, AnchorPosition view) {
        // Takes the larger of the width and height ratios so both fit, with view sizes below 1
        // counted as 1 to avoid division by zero. Example: a 40000 x 20000 slide in a 1000 x 800
        // view gives max(40, 25) = 40 slide pixels per view pixel.
        return Math.max((double) model.getSlide().getWidth() / Math.max(view.getWidth(), 1),
                (double) model.getSlide().getHeight() / Math.max(view.getHeight(), 1));
    }

    /** Draws the tiles in the cache that the view shows, from the coarsest level to the one that fits the scale. */
    private final ImagePipeline.ImageMapper<ImagePosition, ImageData> tileMapper = new ImagePipeline.ImageMapper<ImagePosition, ImageData>() {
        @Override
        public ImageData render(BufferedImage input, ImagePosition position, ImageData previous) {
            // slide is read once, so a slide change during this render cannot mix two models.
            SlideModel model = slide;
            AnchorPosition view = position.getViewSize();
            Graphics2D g = input.createGraphics();
            // A non-null colour from background wins; otherwise the slide's own background is
            // used, with 0 taken as white 0xFFFFFF.
            Color color = background.get() != null ? background.get() : new Color(model.getSlide().getBackground() == 0
                    ? 0xFFFFFF : model.getSlide().getBackground());
            g.setColor(color);
            g.fillRect(0, 0, input.getWidth(), input.getHeight());
            // With no slide or no levels, only the background is drawn and ImageData.EMPTY
            // returned; wanted and acquisition keep their earlier values.
            if (model == SlideModel.NONE || model.getSlide().getLevels().isEmpty()) {
                g.dispose();
                return ImageData.EMPTY;
            }
            // The scale comes from the position source when one is set, else the fit scale while
            // fitted, else the last scale. It is stored back so mouse panning and zooming use the
            // value just rendered.
            double s = positionSource != null ? position.getScale() : fitted ? fitScale(model, view) : scale;
            scale = s;
            // x0 and y0 are the slide pixel at the view's top left. Example: centre 0.5 on a
            // 40000-pixel-wide slide in a 1000-pixel view at s = 40 gives x0 = 20000 - 20000 = 0.
            double x0 = position.getCenter().getX() * model.getSlide().getWidth() - view.getWidth() * s / 2;
            double y0 = position.getCenter().getY() * model.getSlide().getHeight() - view.getHeight() * s / 2;
            List<Level> levels = model.getSlide().getLevels();
            int chosen = 0;
            // Keeps the last level whose downsample is at most 1% above the scale. With levels
            // ordered finest first, as drawTiles also takes them, this is the coarsest level still
            // at least as detailed as the view. Example: downsamples 1, 4 and 16 with s = 10
            // choose index 1; when no level qualifies, index 0 is kept.
            for (int i = 0; i < levels.size(); i++) {
                if (downsample(model, levels.get(i)) <= s * 1.01) {
                    chosen = i;
                }
            }
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Clips to the slide's extent in view pixels, so nothing is drawn over the background
            // outside the slide.
            g.clipRect((int) Math.round(-x0 / s), (int) Math.round(-y0 / s), (int) Math.round(model.getSlide().getWidth() / s),
                    (int) Math.round(model.getSlide().getHeight() / s));
            // needed is a concurrent set because the downloaders' filters may read it while this
            // render is still adding to it; it is published as wanted before any tile is drawn.
            Set<TileId> needed = Collections.newSetFromMap(new ConcurrentHashMap<TileId, Boolean>());
            List<TileId> missing = new ArrayList<TileId>();
            wanted = needed;
            com.quatetix.mscope.imaging.util.ImageRequest request = imageRequest;
            // Only a SelectiveImageRequest draws separate layers per image; any other request, or
            // a selection of null, draws the view's own tiles directly.
            List<ImageEntry> selected = request instanceof SelectiveImageRequest
                    ? selectImages((SelectiveImageRequest) request, model, levels.get(chosen)) : null;
            if (selected == null) {
                drawTiles(g, model, chosen, x0, y0, s, view, tiles, needed, missing);
                download(downloader, missing, levels.get(chosen));
            }
            // the selected images from the bottom one up, each with its brightness, contrast and opacity
            for (int k = selected != null ? selected.size() - 1 : -1; k >= 0; k--) {
                SelectiveImageRequest selection = (SelectiveImageRequest) request;
                PhysicalLayerGroup image = selected.get(k).getImage();
                // Each image is drawn into its own transparent layer under the main clip, so its
                // brightness and contrast can be applied before it is blended in.
                BufferedImage layer = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D lg = layer.createGraphics();
                lg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                lg.setClip(g.getClip());
                List<TileId> lacking = new ArrayList<TileId>();
                drawTiles(lg, model, chosen, x0, y0, s, view, imageTiles(model, image.getIndex()), needed, lacking);
                lg.dispose();
                // Contrast is 2 raised to the offset, so offset 1 doubles the colour values and -1
                // halves them. The level is added to each colour channel, and alpha is neither
                // scaled nor shifted.
                float contrast = (float) Math.pow(2, selection.getOffset(image));
                float brightness = selection.getLevel(image);
                layer = new RescaleOp(new float[] {contrast, contrast, contrast, 1},
                        new float[] {brightness, brightness, brightness, 0}, null).filter(layer, null);
                // The gain sets the layer's opacity, capped at 1; for example, gain 0.5 blends the
                // layer at half opacity.
                g.setComposite(AlphaComposite.SrcOver.derive((float) Math.min(1, selection.getGain(image))));
                g.drawImage(layer, 0, 0, null);
                missing.addAll(lacking);
                // Image 0 uses the view's own downloader; any other index uses the one created in
                // imageTiles by the drawTiles call above.
                download(image.getIndex() == 0 ? downloader : imageDownloaders.get(image.getIndex()), lacking,
                        levels.get(chosen));
            }
            g.dispose();
            // Each enabled filter gets the whole drawn image; a result that is a different image
            // object is copied back over it.
            for (RenderRequest filter : filters) {
                if (filter.isEnabled()) {
                    BufferedImage filtered = filter.filter(input);
                    if (filtered != input) {
                        Graphics2D copy = input.createGraphics();
                        copy.drawImage(filtered, 0, 0, null);
                        copy.dispose();
                    }
                }
            }
            // Reports a SlideDocument while any tile in view is still missing, and NONE once all
            // are present.
            acquisition.set(missing.isEmpty() ? SlideContent.NONE : new SlideDocument(model.getSize()));
            // The returned data describes what was drawn: magnification divided by the scale, the
            // visible region and the whole slide in view pixels, and the visible part as fractions
            // of the slide's size. Example: s = 2 on a 40x slide gives 20x.
            return new SizedImageData(view, new DisplayedView(new MediaRegion(model.getSize()),
                    new Magnification(model.getSlide().getMagnification() / s),
                    levels.get(0).getPixMicroWidth() * downsample(model, levels.get(0)),
                    MediaRegion.of((int) Math.round(x0 / s), (int) Math.round(y0 / s), view.getWidth(), view.getHeight()),
                    new AnchorPosition((int) Math.round(model.getSlide().getWidth() / s),
                            (int) Math.round(model.getSlide().getHeight() / s))), Rotation.NONE,
                    position instanceof DefaultImagePosition ? ((DefaultImagePosition) position).getPixelFormat()
                            : VirtualImageBuilder.DEFAULT_FORMAT,
                    new MediaArea(x0 / model.getSlide().getWidth(), y0 / model.getSlide().getHeight(),
                            view.getWidth() * s / model.getSlide().getWidth(),
                            view.getHeight() * s / model.getSlide().getHeight()));
        }
    };

    /** Draws the tiles of one image of the slide, from the coarsest level to the chosen one, noting those it lacks. */
    private static void drawTiles(Graphics2D g, SlideModel model, int chosen, double x0, double y0, double s,
                                  AnchorPosition view, Cache<TileId, Tile> tiles, Set<TileId> needed, List<TileId> missing) {
        List<Level> levels = model.getSlide().getLevels();
        // Coarser levels are drawn first, so cached finer tiles cover them; where a fine tile is
        // missing, the coarse one still shows through.
        for (int i = levels.size() - 1; i >= chosen; i--) {
            Level level = levels.get(i);
            double d = downsample(model, level);
            // Tile counts below 1 are counted as 1, so clamp always has a valid range.
            int columns = Math.max(level.getXTiles(), 1);
            int rows = Math.max(level.getYTiles(), 1);
            // The view's span in slide pixels is turned into level pixels by d and into tile
            // indexes by the tile size, then clamped to the grid. Example: x0 = 5000, d = 4 and
            // tile width 256 give 5000 / 4 / 256 = 4.88, so the first column is 4.
            int firstColumn = clamp((int) Math.floor(x0 / d / level.getTileWidth()), columns);
            int lastColumn = clamp((int) Math.floor((x0 + view.getWidth() * s) / d / level.getTileWidth()), columns);
            int firstRow = clamp((int) Math.floor(y0 / d / level.getTileHeight()), rows);
            int lastRow = clamp((int) Math.floor((y0 + view.getHeight() * s) / d / level.getTileHeight()), rows);
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    TileId id = new TileId(TileIndex.of(model.getSlide().getId(), level.getId(), 0), new TileCoordinate(column, row));
                    Tile tile = tiles.get(id);
                    if (tile != null) {
                        // the part of the tile's image within the level, without the padding of edge tiles
                        int width = Math.min(tile.getImage().getWidth(), level.getWidth() - tile.getAbsX());
                        int height = Math.min(tile.getImage().getHeight(), level.getHeight() - tile.getAbsY());
                        // Tile corners go from level pixels to view pixels through d / s, floored
                        // at the start and ceiled at the end, so neighbouring tiles meet or
                        // overlap by a pixel rather than leave seams.
                        int x = (int) Math.floor((tile.getAbsX() * d - x0) / s);
                        int y = (int) Math.floor((tile.getAbsY() * d - y0) / s);
                        int x1 = (int) Math.ceil(((tile.getAbsX() + width) * d - x0) / s);
                        int y1 = (int) Math.ceil(((tile.getAbsY() + height) * d - y0) / s);
                        g.drawImage(tile.getImage(), x, y, x1, y1, 0, 0, width, height, null);
                    } else if (i == chosen || i == levels.size() - 1) {
                        needed.add(id);
                        missing.add(id);
                    }
                }
            }
        }
    }

    /** Downloads the tiles an image lacks. */
    private void download(TileDownloader current, List<TileId> missing, Level level) {
        // Nothing is fetched for an empty list or when the image has no downloader, as when no
        // slide is open.
        if (!missing.isEmpty() && current != null) {
            // Every tile in the set gets a segment that spans the chosen level's full tile size
            // from its origin.
            TileSet set = new TileSet(missing, new TileSegment(MediaRegion.of(0, 0, level.getTileWidth(), level.getTileHeight())));
            current.download(set, set, null);
        }
    }

    /** The images of the slide the request selects at a level, the top one first. */
    private static List<ImageEntry> selectImages(SelectiveImageRequest request, SlideModel model, Level level) {
        // Wraps each of the geometry's layer groups as an ImageEntry over the whole slide, and
        // lets the request pick among them, described at the given level.
        List<ImageEntry> images = new ArrayList<ImageEntry>();
        for (PhysicalLayerGroup image : model.getGeometry().getGroups()) {
            images.add(new ImageEntry(image, new MediaRegion(model.getSize()), model.getSize()));
        }
        return request.findSelected(new LevelPixelFormat(TileIndex.of(model.getSlide().getId(), level.getId(), 0),
                new AnchorPosition(level.getWidth(), level.getHeight()),
                new AnchorPosition(level.getTileWidth(), level.getTileHeight()), images));
    }

    /** The tiles of an image of the slide (the first one's are the view's own), fetched with the image's index. */
    private Cache<TileId, Tile> imageTiles(SlideModel model, int index) {
        // Image 0 shares the view's own store, so its tiles also serve the unselected drawing
        // path.
        if (index == 0) {
            return tiles;
        }
        TileStore store = imageTiles.get(index);
        // On first use of an index, a store and a downloader are created; the downloader fetches
        // from the slide's tile URL with an index query parameter and follows the same wanted
        // filter.
        if (store == null) {
            store = new TileStore();
            try {
                imageDownloaders.put(index, target.createDownloader(new URL(model.getTileUrl() + "?index=" + index), store,
                        new TileRequirementFilter() {
                            @Override
                            public boolean isRequired(TileTag tile) {
                                return wanted.contains(tile.getTileId());
                            }
                        }, downloadFailures));
            } catch (MalformedURLException e) {
                // A malformed URL becomes an unchecked exception that propagates out of the
                // render.
                throw new IllegalStateException(e);
            }
            // Until this put, TileStore.put rejects tiles for this store, because it is not yet
            // one of imageTiles' values.
            imageTiles.put(index, store);
        }
        return store;
    }

    /**
     * Downsample of a level is the slide width over the level width, with a width below 1 counted
     * as 1. Example: 40000 over 10000 gives 4.
     */
    private static double downsample(SlideModel model, Level level) {
        return (double) model.getSlide().getWidth() / Math.max(level.getWidth(), 1);
    }

    /**
     * Keeps an index within 0..count-1; count must be at least 1.
     */
    private static int clamp(int value, int count) {
        return Math.max(0, Math.min(value, count - 1));
    }

    private final FailureHandler downloadFailures = new FailureHandler() {
        @Override
        public void handleFailure(ProcessExecutable source, final Exception exception) {
            logger.debug("Tile download failed", exception);
            // NOT_FOUND becomes IMAGE_UNAVAILABLE, ACCESS_DENIED stays ACCESS_DENIED, and every
            // other reason or exception type becomes UNKNOWN_ERROR. Each listener registered at
            // that moment gets the event, with this view as its key.
            final ImageProductionEvent.EventType type = !(exception instanceof DownloadException)
                    ? ImageProductionEvent.EventType.UNKNOWN_ERROR
                    : ((DownloadException) exception).getReason() == DownloadException.Type.NOT_FOUND
                    ? ImageProductionEvent.EventType.IMAGE_UNAVAILABLE
                    : ((DownloadException) exception).getReason() == DownloadException.Type.ACCESS_DENIED
                    ? ImageProductionEvent.EventType.ACCESS_DENIED : ImageProductionEvent.EventType.UNKNOWN_ERROR;
            ImageProductionEvent event = ImageProductionEvent.failure(type, exception.getMessage());
            for (EventListener<ProductionKey, ImageProductionEvent> listener : listeners) {
                listener.valueChanged(ImageView.this, event);
            }
        }
    };

    /**
     * The tiles downloaded for the slide shown; each one that arrives has the view rendered again.
     */
    private class TileStore implements Cache<TileId, Tile> {
        private final Map<TileId, Tile> tiles = new ConcurrentHashMap<TileId, Tile>();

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
            // Tiles without an image are ignored, as are tiles for a store that is no longer
            // current (a previous slide's store, or an image store cleared by openSlide). Each
            // accepted tile triggers a render.
            if (value.getImage() != null && (this == ImageView.this.tiles || imageTiles.containsValue(this))) {
                tiles.put(key, value);
                refresh();
            }
        }
    }

    /**
     * The Swing component of the view: the rendered image (or the renderer's placeholder) and the overlays.
     */
    private class ViewComponent extends JComponent {
        /**
         * Last mouse point of a drag the view is panning itself. It is null when a listener
         * consumed the press, which stops the view's own panning until the next press.
         */
        private PixelLocation dragStart;

        ViewComponent() {
            setOpaque(true);
            // A resize re-renders, because the view size is part of the position.
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    refresh();
                }
            });
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // The mouse position is published before the listeners are told, and every
                    // listener is told; moves are never consumed.
                    mousePosition.set(locate(e));
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        listener.onMove(locate(e), modifiers(e), ImageDisplayMouseListener.MotionOrigin.MOUSE, ViewComponent.this);
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Leaving the component resets the position to NONE and passes NONE to the
                    // listeners.
                    mousePosition.set(ImageDisplayCallback.NONE);
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        listener.onMove(ImageDisplayCallback.NONE, modifiers(e), ImageDisplayMouseListener.MotionOrigin.MOUSE, ViewComponent.this);
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // The press goes to listeners newest first. The first that returns true
                    // consumes it, and dragStart is cleared so the following drag does not pan the
                    // view.
                    dragStart = new PixelLocation(e.getX(), e.getY());
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        if (listener.onPress(button(e), locate(e), modifiers(e), ViewComponent.this)) {
                            dragStart = null;
                            break;
                        }
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // Releases and clicks stop at the first listener that consumes them; dragStart
                    // is left as it is.
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        if (listener.onRelease(button(e), locate(e), modifiers(e), ViewComponent.this)) {
                            break;
                        }
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        if (listener.onClick(button(e), e.getClickCount(), locate(e), modifiers(e), ViewComponent.this)) {
                            break;
                        }
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    // A drag consumed by a listener only updates the mouse position; otherwise the
                    // view pans as below.
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        if (listener.onDrag(button(e), locate(e), modifiers(e), ImageDisplayMouseListener.MotionOrigin.MOUSE, ViewComponent.this)) {
                            mousePosition.set(locate(e));
                            return;
                        }
                    }
                    SlideModel model = slide;
                    ViewNavigation navigated = navigation;
                    // With a navigation, only left-button drags pan, by the distance since the
                    // last event in view pixels. Without one, any button moves the view's own
                    // centre. Example: 10 pixels right at scale 40 on a 40000-pixel slide moves
                    // the centre left by 10 * 40 / 40000 = 0.01.
                    if (dragStart != null && navigated != null && SwingUtilities.isLeftMouseButton(e)) {
                        navigated.moveBy(new AnchorPosition(dragStart.getX() - e.getX(), dragStart.getY() - e.getY()));
                        // dragStart moves to the current point, so each event applies only its own
                        // increment, not the total since the press.
                        dragStart = new PixelLocation(e.getX(), e.getY());
                    } else if (dragStart != null && navigated == null && model != SlideModel.NONE && scale > 0) {
                        fitted = false;
                        center = new RelativeLocation(
                                center.getX() - (e.getX() - dragStart.getX()) * scale / model.getSlide().getWidth(),
                                center.getY() - (e.getY() - dragStart.getY()) * scale / model.getSlide().getHeight());
                        dragStart = new PixelLocation(e.getX(), e.getY());
                        refresh();
                    }
                    mousePosition.set(locate(e));
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    for (ImageDisplayMouseListener listener : mouseListeners) {
                        // Negative rotation is reported as UP, with the number of steps as its
                        // magnitude.
                        if (listener.onWheel(e.getWheelRotation() < 0 ? ImageDisplayMouseListener.WheelDirection.UP
                                : ImageDisplayMouseListener.WheelDirection.DOWN, Math.abs(e.getWheelRotation()),
                                locate(e), modifiers(e), ViewComponent.this)) {
                            return;
                        }
                    }
                    SlideModel model = slide;
                    ViewNavigation navigated = navigation;
                    if (navigated != null && model != SlideModel.NONE) {
                        ImagePosition position = getPosition();
                        // The zoom point is the mouse in pixels of the layer shown: the centre in
                        // those pixels plus the mouse's offset from the component's middle.
                        // Negative rotation zooms in.
                        navigated.zoomAt(new PixelLocation(
                                (int) Math.round(position.getCenter().getX() * model.getSlide().getWidth() / position.getScale() + e.getX() - getWidth() / 2.0),
                                (int) Math.round(position.getCenter().getY() * model.getSlide().getHeight() / position.getScale() + e.getY() - getHeight() / 2.0)),
                                e.getWheelRotation() < 0);
                    } else if (model != SlideModel.NONE && scale > 0) {
                        RelativeLocation at = locate(e).getRelativeLocation();
                        // Each step down multiplies the scale by 1.25 (zooming out) and each step
                        // up divides by it, limited to 0.25 up to twice the fit scale. Example:
                        // scale 8 with one step down gives 10, a ratio of 1.25.
                        double factor = Math.pow(1.25, e.getWheelRotation());
                        double newScale = Math.max(0.25, Math.min(scale * factor, fitScale(model, getPosition().getViewSize()) * 2));
                        double ratio = newScale / scale;
                        // The centre is moved away from the mouse point by the ratio, so the slide
                        // point under the mouse stays at the same place on screen.
                        center = new RelativeLocation(at.getX() + (center.getX() - at.getX()) * ratio,
                                at.getY() + (center.getY() - at.getY()) * ratio);
                        scale = newScale;
                        fitted = false;
                        refresh();
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addMouseWheelListener(mouse);
        }

        /**
         * Left is tested first, then middle, then right, so an event with several buttons down
         * reports the first match in that order.
         */
        private ImageDisplayMouseListener.Button button(MouseEvent e) {
            return SwingUtilities.isLeftMouseButton(e) ? ImageDisplayMouseListener.Button.LEFT
                    : SwingUtilities.isMiddleMouseButton(e) ? ImageDisplayMouseListener.Button.MIDDLE
                    : SwingUtilities.isRightMouseButton(e) ? ImageDisplayMouseListener.Button.RIGHT
                    : ImageDisplayMouseListener.Button.NONE;
        }

        private ModifierSet modifiers(final MouseEvent e) {
            return new ModifierSet() {
                @Override
                public boolean isShiftDown() {
                    return e.isShiftDown();
                }

                @Override
                public boolean isControlDown() {
                    return e.isControlDown();
                }

                @Override
                public boolean isMetaDown() {
                    return e.isMetaDown();
                }
            };
        }

        private ImageDisplayCallback locate(MouseEvent e) {
            SlideModel model = slide;
            ImagePosition position = getPosition();
            if (model == SlideModel.NONE || position.getScale() <= 0) {
                return ImageDisplayCallback.NONE;
            }
            // Slide fraction = centre + (mouse - half width) * scale / slide width. Example:
            // centre 0.5, mouse 100 pixels right of the middle, scale 40 and width 40000 give 0.5
            // + 100 * 40 / 40000 = 0.6. Before the first render or without a slide, NONE is
            // returned above.
            double x = position.getCenter().getX() + (e.getX() - getWidth() / 2.0) * position.getScale() / model.getSlide().getWidth();
            double y = position.getCenter().getY() + (e.getY() - getHeight() / 2.0) * position.getScale() / model.getSlide().getHeight();
            return new ImageDisplayCallback(new RelativeLocation(x, y), new PixelLocation(e.getX(), e.getY()),
                    new PixelLocation((int) Math.round(x * model.getSlide().getWidth() / position.getScale()),
                            (int) Math.round(y * model.getSlide().getHeight() / position.getScale())));
        }

        @Override
        protected void paintComponent(final Graphics graphics) {
            // White is filled first. The rendered image is centred, so an image smaller than the
            // component leaves a white border around it.
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            renderer.requestImage(new ImageRequest.ImageCallback() {
                @Override
                public void accept(BufferedImage image) {
                    graphics.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, null);
                }
            });
            ImageData data = imageData.get();
            paintOverlays((Graphics2D) graphics, data, new AnchorPosition(getWidth(), getHeight()));
            // Painters come after the clip request overlays, each on its own Graphics copy
            // disposed in finally, so one painter's state changes do not reach the next.
            for (ImageDisplayPainter painter : painters) {
                Graphics2D overlay = (Graphics2D) graphics.create();
                try {
                    painter.paint(overlay, new AnchorPosition(getWidth(), getHeight()), data);
                } finally {
                    overlay.dispose();
                }
            }
        }
    }
}
