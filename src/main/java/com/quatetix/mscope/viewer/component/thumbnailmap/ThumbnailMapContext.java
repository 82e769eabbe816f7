package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.Observable2;
import core.OverlayHost;
import annotation.actions.RenderRequest;
import annotation.actions.SlideSet;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.MouseLocation;
import com.quatetix.mscope.commonviewer.common.basic.OverlayRegistry;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayTransformListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;

import java.awt.Cursor;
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

	@Override
	public void destroy()
	{
	}

	@Override
	public String getImageId()
	{
		return contextId;
	}

	@Override
	public Overlay addButton(String buttonText, Action action)
	{
		return toolBar.addButton(buttonText, action);
	}

	@Override
	public Overlay addConditionalButton(String buttonText, Action action, Observable2<Boolean> enabled)
	{
		return toolBar.addConditionalButton(buttonText, action, enabled);
	}

	public Overlay addMenuButton(String buttonText, Action action, int menuId, int index)
	{
		return toolBar.addMenuButton(buttonText, action, menuId, index);
	}

	public Overlay addImageMouseListener(ImageDisplayMouseListener mouseListener)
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

	public Overlay addKeyAction(KeyStroke keyStroke, Action action)
	{
		return overlayHost.addKeyAction(keyStroke, action);
	}

	public ImageSource<ImageData> getImageDisplayModel()
	{
		return overlayHost.getImageModel();
	}

	public Overlay registerRenderRequest(RenderRequest renderRequest)
	{
		return overlayHost.registerRenderRequest(renderRequest);
	}

	@Override
	public Overlay registerClipRequest(ClipRequest mediaRequest)
	{
		return overlayHost.registerClipRequest(mediaRequest);
	}

	public Observable2<ImageData> getPositionProvider()
	{
		return overlayHost.getPositionProvider();
	}

	public Observable2<MouseLocation> getSlideProvider()
	{
		return overlayHost.getMouseLocationProvider();
	}

	public NumberFormat getLengthFormat()
	{
		return ImageDisplayMeasurementNumberFormat.createPlainFormat();
	}

	public NumberFormat getAreaFormat()
	{
		return ImageDisplayMeasurementNumberFormat.createPlainFormat();
	}

	public void requestFocus()
	{
		overlayHost.getComponent().grabFocus();
	}

	// A negative cursor type resets the cursor
	public void setCursor2(int cursorType)
	{
		overlayHost.getComponent().setCursor(cursorType >= 0 ? Cursor.getPredefinedCursor(cursorType) : null);
	}

	public SlideSet getCommandHandler()
	{
		return overlayHost.getSlideSet();
	}

	public ImageDisplayViewOptions getImageDisplay()
	{
		return overlayHost.getViewOptions();
	}

	public Overlay addImageDisplayCallback(ImageDisplayCallback callback)
	{
		return overlayHost.addImageDisplayCallback(callback);
	}

	public Overlay registerOverlay(OverlayRegistry overlayBinding)
	{
		return Overlay.EMPTY;
	}

	public OverlayRegistry getOverlayRegistry()
	{
		return OverlayRegistry.NONE;
	}

	public Observable2<InteractiveImageDisplayContext.State> getDisplayState()
	{
		return displayContext.getState();
	}
}
