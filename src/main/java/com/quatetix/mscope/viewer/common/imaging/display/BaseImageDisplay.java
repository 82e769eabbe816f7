/*
 * Shows an image source's image in a Swing panel and lays overlays, side components, key actions
 * and mouse handling over it. The root panel holds the content view, which draws the image and is
 * told through the shown property of each image it draws; over that lies the overlay panel, which
 * paints the registered clip requests and receives every mouse event. The mouse handler turns each
 * event into a relative and pixel location, records it in the mouse property, and offers it to the
 * mouse listeners, newest first. Each add or register method returns an Overlay whose dispose
 * undoes it, and destroy detaches the display from the background, the shown property and the
 * content view.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import annotation.actions.Callback;
import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageSource;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.PaintContext;
import annotation.actions.RenderRequest;
import annotation.actions.SlideSet;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;
import annotation.actions.ViewTransform;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayTransformListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import core.OverlayHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The display of the image of an image source (the renderer components render into), at the image's size, over
 * the background colour: the overlays added to it are painted over the image (the image's pixels are those of the
 * whole image), the components added to it lie at its sides, and its mouse listeners learn where the mouse is over
 * the image.
 */
public class BaseImageDisplay implements OverlayHost, Disposable {
    /**
     * Returned as both the renderer and the image model, and handed to the content view at
     * construction.
     */
    private final ImageSource<ImageData> renderer;
    private final Observable2<Color> background;
    /**
     * Starts at ImageData.EMPTY, so locationOf reports no location until the content view reports
     * an image that is ready.
     */
    private final MutableProperty<ImageData> shown = new MutableProperty<ImageData>(ImageData.EMPTY);
    /**
     * The last mouse location over the image, or NONE once the mouse has left or no image is
     * ready.
     */
    private final MutableProperty<com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback> mouse =
            new MutableProperty<com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback>(
                    com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback.NONE);
    /**
     * Copy-on-write lists, so painting and event loops can iterate while overlays or listeners are
     * added or disposed.
     */
    private final List<ClipRequest> overlays = new CopyOnWriteArrayList<ClipRequest>();
    private final List<RenderRequest> filters = new CopyOnWriteArrayList<RenderRequest>();
    /**
     * Kept newest first by addImageMouseListener, which sets the order in which MouseHandler
     * offers each event.
     */
    private final List<ImageDisplayMouseListener> mouseListeners = new CopyOnWriteArrayList<ImageDisplayMouseListener>();
    private final List<ImageDisplayCallback> tooltips = new CopyOnWriteArrayList<ImageDisplayCallback>();
    private final JPanel root = new JPanel(new BorderLayout());
    private final OverlayComponentPanel components = new OverlayPanel();
    private final ImageDisplayContentView content;

    /**
     * Any change to a registered clip request repaints the whole root, so the overlay panel
     * repaints it.
     */
    private final SlideSetObserver<ClipRequest> overlayObserver = new SlideSetObserver<ClipRequest>() {
        @Override
        public void onChanged(ClipRequest source) {
            root.repaint();
        }
    };

    private final ValueListener<Color> backgroundListener = new ValueListener<Color>() {
        @Override
        public void valueChanged(Observable2<Color> source, Color value) {
            // A null colour falls back to white so the opaque content view always has a background
            // to fill.
            content.setBackground(value != null ? value : Color.WHITE);
            content.repaint();
        }
    };

    /** A display in a window of its own gives the window the size of each new image. */
    private final ValueListener<ImageData> sizeListener = new ValueListener<ImageData>() {
        @Override
        public void valueChanged(Observable2<ImageData> source, ImageData value) {
            // The pack is deferred through SwingThreads rather than done inside the notification.
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    java.awt.Window window = SwingUtilities.getWindowAncestor(root);
                    // Only a dialog is resized, and only while displayable, since pack on a window
                    // that is not displayable would make it displayable.
                    if (window instanceof javax.swing.JDialog && window.isDisplayable()) {
                        window.pack();
                    }
                }
            });
        }
    };

    private final SlideSetObserver<RenderRequest> filterObserver = new SlideSetObserver<RenderRequest>() {
        @Override
        public void onChanged(RenderRequest source) {
            root.repaint();
        }
    };

    public BaseImageDisplay(ImageSource<ImageData> renderer, Observable2<Color> background) {
        this.renderer = renderer;
        this.background = background;
        // The shown property doubles as the callback the content view reports each image to, which
        // is what drives sizeListener and locationOf.
        content = createContentView(renderer, shown);
        content.setFilters(filters);
        content.setLayout(new BorderLayout());
        // The overlay panel fills the content view's centre, so it paints over the image and,
        // lying on top, receives the mouse events.
        content.add(components);
        // A non-null tooltip text registers the panel with the tooltip manager, so that its
        // getToolTipText(MouseEvent) is asked on each hover.
        components.setToolTipText("");
        root.add(content);
        MouseAdapter mouseHandler = new MouseHandler();
        components.addMouseListener(mouseHandler);
        components.addMouseMotionListener(mouseHandler);
        components.addMouseWheelListener(mouseHandler);
        background.addListener(backgroundListener);
        // Applies the current colour at once, because the listener only hears later changes.
        backgroundListener.valueChanged(background, background.get());
        shown.addListener(sizeListener);
    }

    /** The image source the display shows. */
    public ImageSource<ImageData> getRenderer() {
        return renderer;
    }

    /**
     * Makes the component that shows the image.
     *
     * @param shown told of the description of each image shown
     */
    protected ImageDisplayContentView createContentView(ImageSource<ImageData> model, Callback<ImageData> shown) {
        ImageDisplayContentView view = new ImageDisplayContentView(model, shown);
        view.setOpaque(true);
        return view;
    }

    @Override
    public JComponent getComponent() {
        return root;
    }

    @Override
    public Overlay addImageMouseListener(final ImageDisplayMouseListener listener) {
        // Inserting at index 0 makes the listener added last the first to be offered each event.
        mouseListeners.add(0, listener);
        return new Overlay() {
            @Override
            public void dispose() {
                mouseListeners.remove(listener);
            }
        };
    }

    @Override
    public Overlay addOverlayComponent(final JComponent component, final OverlayComponentPosition position,
                                       InteractiveImageDisplayContext.VisibilityOption visibility) {
        // Adding and removing are both deferred through SwingThreads, so a dispose called right
        // after this returns is queued after the add.
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                components.add(component, position);
                components.revalidate();
            }
        });
        return new Overlay() {
            @Override
            public void dispose() {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        components.remove(component);
                        components.revalidate();
                    }
                });
            }
        };
    }

    /** The display does not move its image: its transform does not change. */
    @Override
    public Overlay addTransformListener(ImageDisplayTransformListener listener) {
        return Overlay.EMPTY;
    }

    @Override
    public Overlay addKeyAction(KeyStroke keyStroke, final Action action) {
        // The keystroke serves as its own key in the input map and the action map.
        final Object key = keyStroke;
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);
        root.getActionMap().put(key, new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The action is told its source is a key press.
                action.perform("key");
            }
        });
        return new Overlay() {
            @Override
            public void dispose() {
                root.getActionMap().remove(key);
            }
        };
    }

    @Override
    public ImageSource<ImageData> getImageModel() {
        return renderer;
    }

    @Override
    public Overlay registerRenderRequest(final RenderRequest filter) {
        filters.add(filter);
        // Listening to the filter lets a change in its settings repaint the display without it
        // being registered again.
        filter.addListener(filterObserver);
        root.repaint();
        return new Overlay() {
            @Override
            public void dispose() {
                filter.removeListener(filterObserver);
                filters.remove(filter);
                root.repaint();
            }
        };
    }

    @Override
    public Overlay registerClipRequest(final ClipRequest overlay) {
        overlays.add(overlay);
        overlay.addListener(overlayObserver);
        root.repaint();
        return new Overlay() {
            @Override
            public void dispose() {
                overlay.removeListener(overlayObserver);
                overlays.remove(overlay);
                root.repaint();
            }
        };
    }

    @Override
    public Observable2<ImageData> getPositionProvider() {
        return shown;
    }

    @Override
    public Observable2<com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback> getMouseLocationProvider() {
        return mouse;
    }

    @Override
    public SlideSet getSlideSet() {
        return SlideSet.EMPTY;
    }

    @Override
    public ImageDisplayViewOptions getViewOptions() {
        // Lets others paint the same overlays onto a graphics of any size, for example an export
        // of the image.
        return (graphics, size, data, target) -> paintOverlays(graphics, data, size);
    }

    @Override
    public Overlay addImageDisplayCallback(final ImageDisplayCallback callback) {
        tooltips.add(callback);
        return new Overlay() {
            @Override
            public void dispose() {
                tooltips.remove(callback);
            }
        };
    }

    @Override
    public void destroy() {
        // Only the listeners this display added are removed here; the shown and mouse properties
        // are destroyed after the content view is detached.
        background.removeListener(backgroundListener);
        shown.removeListener(sizeListener);
        content.detach();
        shown.destroy();
        mouse.destroy();
    }

    /**
     * Paints the overlays over an image of the size, showing the whole image the data describes.
     */
    private void paintOverlays(Graphics2D graphics, ImageData data, AnchorPosition size) {
        // The scale is full-image pixels per output pixel: a slide 40000 wide painted at 800 gives
        // 50; Math.max keeps a zero width from dividing by zero.
        AnchorPosition slide = data.getView().getFullRegion().getSize();
        PaintContext context = new PaintContext(data, new MediaRegion(data.getSize()), size,
                new ViewTransform(new ImagePosition(RelativeLocation.CENTER,
                        (double) slide.getWidth() / Math.max(size.getWidth(), 1), size), slide));
        for (ClipRequest overlay : overlays) {
            // Each overlay paints on its own copy of the graphics, so a transform, clip or colour
            // it sets does not reach the next overlay.
            Graphics2D g = (Graphics2D) graphics.create();
            try {
                overlay.paint(g, g, g, context);
            } finally {
                // Disposed in finally so that an overlay that throws does not leave its graphics
                // copy undisposed.
                g.dispose();
            }
        }
    }

    private com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback locationOf(MouseEvent e) {
        // With no size or no ready image a fraction would be meaningless or divide by zero, so
        // NONE is returned.
        if (content.getWidth() <= 0 || content.getHeight() <= 0 || !shown.get().isReady()) {
            return com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback.NONE;
        }
        // The relative location is the fraction of the content view's size: x 200 over a width of
        // 800 gives 0.25.
        return new com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback(
                new RelativeLocation((double) e.getX() / content.getWidth(), (double) e.getY() / content.getHeight()),
                new PixelLocation(e.getX(), e.getY()), PixelLocation.NONE);
    }

    private static ImageDisplayMouseListener.Button button(MouseEvent e) {
        // Checked in the order left, middle, right, so an event reporting several buttons counts
        // as the first that matches.
        return SwingUtilities.isLeftMouseButton(e) ? ImageDisplayMouseListener.Button.LEFT
                : SwingUtilities.isMiddleMouseButton(e) ? ImageDisplayMouseListener.Button.MIDDLE
                : SwingUtilities.isRightMouseButton(e) ? ImageDisplayMouseListener.Button.RIGHT
                : ImageDisplayMouseListener.Button.NONE;
    }

    private static ModifierSet modifiers(final MouseEvent e) {
        // The set reads the event each time it is asked, so it reflects the modifiers at that
        // event only.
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

    /** Hands the mouse events over the image to the listeners, the one added last first, until one takes it. */
    private class MouseHandler extends MouseAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            mouse.set(locationOf(e));
            // Every listener hears a move; unlike the other events, no return value stops the
            // loop.
            for (ImageDisplayMouseListener listener : mouseListeners) {
                listener.onMove(locationOf(e), modifiers(e), ImageDisplayMouseListener.MotionOrigin.MOUSE, content);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Leaving the panel clears the location so that readers of the mouse property stop
            // showing a position.
            mouse.set(com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback.NONE);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            for (ImageDisplayMouseListener listener : mouseListeners) {
                // The first listener that returns true takes the press, and those after it are not
                // asked.
                if (listener.onPress(button(e), locationOf(e), modifiers(e), content)) {
                    return;
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            for (ImageDisplayMouseListener listener : mouseListeners) {
                if (listener.onRelease(button(e), locationOf(e), modifiers(e), content)) {
                    return;
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            for (ImageDisplayMouseListener listener : mouseListeners) {
                if (listener.onClick(button(e), e.getClickCount(), locationOf(e), modifiers(e), content)) {
                    return;
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // A drag updates the mouse property like a move, but stops at the first listener that
            // takes it.
            mouse.set(locationOf(e));
            for (ImageDisplayMouseListener listener : mouseListeners) {
                if (listener.onDrag(button(e), locationOf(e), modifiers(e), ImageDisplayMouseListener.MotionOrigin.MOUSE,
                        content)) {
                    return;
                }
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            for (ImageDisplayMouseListener listener : mouseListeners) {
                // A negative wheel rotation counts as UP, a zero or positive one as DOWN, with its
                // absolute value as the number of steps.
                if (listener.onWheel(e.getWheelRotation() < 0 ? ImageDisplayMouseListener.WheelDirection.UP
                        : ImageDisplayMouseListener.WheelDirection.DOWN, Math.abs(e.getWheelRotation()), locationOf(e),
                        modifiers(e), content)) {
                    return;
                }
            }
        }
    }

    /**
     * The layer over the image: the overlays painted over it and the components at its sides; the mouse over the
     * image is followed here, and its tooltip is that of the first tooltip part that has one where the mouse is.
     */
    private class OverlayPanel extends OverlayComponentPanel {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Overlays are painted after the panel itself, at the panel's own size, from the last
            // image the content view reported.
            paintOverlays((Graphics2D) g, shown.get(), new AnchorPosition(getWidth(), getHeight()));
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback location = locationOf(event);
            for (ImageDisplayCallback callback : tooltips) {
                // Tooltip parts are asked in the order they were added, and the first non-null
                // text wins; null means no tooltip.
                String text = callback.getTooltip(location).getText();
                if (text != null) {
                    return text;
                }
            }
            return null;
        }
    }
}
