/*
 * Subscribes to every filter and clip overlay added through this controller, so a change to any of
 * them schedules a re-render. Each add method attaches a listener, registers the object with the
 * superclass, schedules a render at once, and returns an Overlay handle kept in the subscriptions
 * registry. Disposing a handle detaches the listener and then disposes the superclass
 * registration. dispose destroys the registry before the superclass cleanup.
 */
package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProviderSettings;

import java.awt.Color;

/**
 * Controller that schedules a re-render whenever a registered filter or
 * overlay changes.
 */
public class AnnotatedViewer extends SlideController {

    private final ButtonRegistry subscriptions = new ButtonRegistry();
    /**
     * One listener instance is shared by all filters, so each handle's removeListener call must
     * pass this same field.
     */
    private SlideSetObserver<RenderRequest> filterListener = new SlideSetObserver<RenderRequest>() {
        @Override
        public void onChanged(RenderRequest source) {
            scheduleRender();
        }
    };
    private SlideSetObserver<ClipRequest> overlayListener = new SlideSetObserver<ClipRequest>() {
        @Override
        public void onChanged(ClipRequest source) {
            scheduleRender();
        }
    };

    public AnnotatedViewer(ProductionKey slideSet, ImageRenderer renderer, ProviderSettings settings,
                           Observable2<ImagePosition> imageTransform, Observable2<Color> background, String[] overlayNames, String[] filterNames) {
        super(slideSet, renderer, settings, imageTransform, background, overlayNames, filterNames);
    }

    @Override
    public void dispose() {
        // The finally block makes super.dispose run even if destroying the registry throws.
        try {
            subscriptions.destroy();

            // The listeners are cleared only after the registry is destroyed, because handles
            // disposed during that step still pass them to removeListener.
            filterListener = null;
            overlayListener = null;
        } finally {
            super.dispose();
        }
    }

    @Override
    public Overlay addRenderListener(RenderRequest filter) {
        // The listener is attached before the superclass registration, so a change fired while
        // registering still schedules a render.
        filter.addListener(filterListener);
        final Overlay registration = super.addRenderListener(filter);
        // Rendering at once makes the new filter take effect without waiting for its first change
        // event.
        scheduleRender();
        return subscriptions.register(new Overlay() {
            @Override
            public void dispose() {
                filter.removeListener(filterListener);
                registration.dispose();
            }
        });
    }

    @Override
    public Overlay addClipListener(ClipRequest overlay) {
        overlay.addListener(overlayListener);
        final Overlay registration = super.addClipListener(overlay);
        scheduleRender();
        return subscriptions.register(new Overlay() {
            @Override
            public void dispose() {
                overlay.removeListener(overlayListener);
                registration.dispose();
            }
        });
    }
}
