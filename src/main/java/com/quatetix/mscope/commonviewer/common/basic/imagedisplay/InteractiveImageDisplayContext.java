package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.Observable2;
import annotation.actions.RenderRequest;
import annotation.actions.SlideSet;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.OverlayRegistry;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An image display that components draw on and listen to: overlays, painters, mouse and transform listeners,
 * and the image it shows.
 */
public interface InteractiveImageDisplayContext {

	/** Whether the display shows an image. */
	enum State {
		NO_IMAGE, IMAGE_READY
	}

	/** When a component over the image display is shown. */
	enum VisibilityOption {
		SHOW_ALWAYS, SHOW_ON_AT_CORNER, HIDE_ON_MOUSE_OVER
	}

	SlideSet getSlideSet();

	/** Shows a Swing component over the image, at a position. */
	Overlay addOverlayComponent(String name, JComponent component, OverlayComponentPosition position,
			VisibilityOption visibility);

	Overlay addTransformListener(ImageDisplayTransformListener callback);

	Overlay addMouseListener(ImageDisplayMouseListener callback);

	Overlay addPainter(ImageDisplayPainter painter);

	Overlay addRenderRequest(RenderRequest renderer);

	/** Paints an overlay over the image, again whenever the overlay asks to be repainted. */
	Overlay addClipRequest(ClipRequest clipper);

	/** Renders the image again. */
	void refresh();

	/** Rotates the view by the given degrees. */
	void rotate(int rotationDegrees);

	ImageSource<ImageData> getImageSource();

	Observable2<ImageData> getDisplayedImageData();

	Overlay addKeyBinding(KeyStroke keystroke, Action action);

	ImageDisplayViewOptions getViewOptions();

	OverlayRegistry getOverlayRegistry();

	Observable2<ImageDisplayCallback> getActiveDisplayCallback();

	Overlay addOverlayRegistry(OverlayRegistry registry);

	NumberFormat getPositionFormat();

	NumberFormat getZoomFormat();

	Observable2<State> getState();
}
