package core;

import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.Observable2;
import annotation.actions.RenderRequest;
import annotation.actions.SlideSet;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayTransformListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A display of an image that takes the overlays of components: components at its sides, overlays painted over its
 * image and filters of it, tooltips, listeners of the mouse over it and key bindings.
 */
public interface OverlayHost {

    Overlay addImageMouseListener(ImageDisplayMouseListener listener);

    Overlay addOverlayComponent(JComponent component, OverlayComponentPosition position,
                                InteractiveImageDisplayContext.VisibilityOption visibility);

    Overlay addTransformListener(ImageDisplayTransformListener listener);

    Overlay addKeyAction(KeyStroke keyStroke, Action action);

    /** The image shown. */
    ImageSource<ImageData> getImageModel();

    Overlay registerRenderRequest(RenderRequest filter);

    Overlay registerClipRequest(ClipRequest overlay);

    /** The description of the image shown. */
    Observable2<ImageData> getPositionProvider();

    /** Where the mouse is over the image. */
    Observable2<com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback> getMouseLocationProvider();

    JComponent getComponent();

    SlideSet getSlideSet();

    ImageDisplayViewOptions getViewOptions();

    /** Adds the tooltips of the callback to the display. */
    Overlay addImageDisplayCallback(ImageDisplayCallback callback);
}
