/*
 * Lets code written for an image view context work on the thumbnail map by forwarding its calls to
 * the toolbar, the overlay host and the display context. Buttons go to the toolbar, while
 * listener, key, render and clip registrations go to the overlay host, each returning that
 * collaborator's Overlay handle. Painters are wrapped as clip requests that paint on the direct
 * graphics, and their repaint requests repaint the host component. Overlay registries are not
 * supported and yield EMPTY values.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.Observable2;
import core.OverlayHost;
import annotation.actions.PaintContext;
import annotation.actions.RenderRequest;
import annotation.actions.SlideSet;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.OverlayRegistry;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayPainter;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayTransformListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class ThumbnailMapContext implements ImageSource2, Disposable
{
	private final ImageViewContext displayContext;
	private final OverlayHost overlayHost;
	private final ToolBar toolBar;
	private final String contextId;

	ThumbnailMapContext(String contextId, OverlayHost overlayHost, ImageViewContext displayContext, ToolBar toolBar)
	{
		this.contextId = contextId;
		this.displayContext = displayContext;
		this.overlayHost = overlayHost;
		this.toolBar = toolBar;
	}

	/**
	 * Nothing to undo: the constructor registers nothing, it only keeps references.
	 */
	@Override
	public void destroy()
	{
	}

	@Override
	public String getImageId()
	{
		// The context id given at construction serves as the image id.
		return contextId;
	}

	@Override
	public Overlay addButton(String buttonText, Action action)
	{
		return toolBar.addButton(buttonText, action);
	}

	@Override
	public Overlay addToggleButton(String buttonText, Action action, Observable2<Boolean> enabled)
	{
		// A toggle button becomes a toolbar button shown or enabled according to the given
		// observable.
		return toolBar.addConditionalButton(buttonText, action, enabled);
	}

	public Overlay addButton(String buttonText, Action action, int menuId, int index)
	{
		// The menu id and index are passed on unchanged to the toolbar's menu button.
		return toolBar.addMenuButton(buttonText, action, menuId, index);
	}

	public Overlay addMouseListener(ImageDisplayMouseListener mouseListener)
	{
		return overlayHost.addImageMouseListener(mouseListener);
	}

	// The tag is not used by the thumbnail map
	public Overlay addOverlayComponent(String tag, JComponent component, OverlayComponentPosition position, InteractiveImageDisplayContext.VisibilityOption visibilityOption)
	{
		return overlayHost.addOverlayComponent(component, position, visibilityOption);
	}

	public Overlay addTransformListener(ImageDisplayTransformListener transformListener)
	{
		return overlayHost.addTransformListener(transformListener);
	}

	public Overlay addKeyBinding(KeyStroke keyStroke, Action action)
	{
		return overlayHost.addKeyAction(keyStroke, action);
	}

	public ImageSource<ImageData> getImageSource()
	{
		return overlayHost.getImageModel();
	}

	public Overlay addRenderRequest(RenderRequest renderRequest)
	{
		return overlayHost.registerRenderRequest(renderRequest);
	}

	@Override
	public Overlay addClipRequest(ClipRequest mediaRequest)
	{
		return overlayHost.registerClipRequest(mediaRequest);
	}

	public Observable2<ImageData> getDisplayedImageData()
	{
		return overlayHost.getPositionProvider();
	}

	public Observable2<ImageDisplayCallback> getActiveDisplayCallback()
	{
		return overlayHost.getMouseLocationProvider();
	}

	public NumberFormat getPositionFormat()
	{
		return ImageDisplayMeasurementNumberFormat.createPlainFormat();
	}

	public NumberFormat getZoomFormat()
	{
		// Zoom values use the same plain format as positions.
		return ImageDisplayMeasurementNumberFormat.createPlainFormat();
	}

	public void requestFocus()
	{
		overlayHost.getComponent().grabFocus();
	}

	// A negative cursor type resets the cursor
	public void setCursor2(int cursorType)
	{
		// Example: Cursor.HAND_CURSOR shows a hand, while -1 passes null, which in Swing makes the
		// component use its parent's cursor.
		overlayHost.getComponent().setCursor(cursorType >= 0 ? Cursor.getPredefinedCursor(cursorType) : null);
	}

	public SlideSet getSlideSet()
	{
		return overlayHost.getSlideSet();
	}

	public ImageDisplayViewOptions getViewOptions()
	{
		return overlayHost.getViewOptions();
	}

	public Overlay addImageDisplayCallback(com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayCallback callback)
	{
		return overlayHost.addImageDisplayCallback(callback);
	}

	// A painter paints over the thumbnail as one of its overlays
	public Overlay addPainter(final ImageDisplayPainter painter)
	{
		// Repaint requests from the painter repaint the whole host component through refresh.
		painter.setRepaintTarget(new Runnable()
		{
			@Override
			public void run()
			{
				refresh();
			}
		});
		// The painter is registered as a clip request, so it paints whenever the host paints its
		// clip requests.
		return overlayHost.registerClipRequest(new ClipRequest()
		{
			@Override
			public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics, PaintContext context)
			{
				// Only the direct graphics, the view size and the image reach the painter; the
				// overlay and main buffer graphics are ignored.
				painter.paint(directGraphics, context.getViewSize(), context.getImage());
			}

			@Override
			public String getName()
			{
				return "painter";
			}

			// Listener registration is a no-op, so holders of this request never get change
			// notifications from it.
			@Override
			public void addListener(SlideSetObserver<ClipRequest> listener)
			{
			}

			@Override
			public void removeListener(SlideSetObserver<ClipRequest> listener)
			{
			}
		});
	}

	public void refresh()
	{
		overlayHost.getComponent().repaint();
	}

	// The thumbnail shows the rotation of the image view it belongs to
	public void rotate(int rotationDegrees)
	{
		// The degrees are ignored; the call only repaints.
		refresh();
	}

	public Overlay addOverlayRegistry(OverlayRegistry overlayBinding)
	{
		// Registries are not kept; the EMPTY overlay is returned.
		return Overlay.EMPTY;
	}

	public OverlayRegistry getOverlayRegistry()
	{
		return OverlayRegistry.EMPTY;
	}

	public Observable2<InteractiveImageDisplayContext.State> getState()
	{
		// State comes from the display context, not from the overlay host that serves most other
		// calls.
		return displayContext.getState();
	}
}
