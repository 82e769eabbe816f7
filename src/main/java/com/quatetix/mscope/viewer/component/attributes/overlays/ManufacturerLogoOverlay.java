/*
 * Label that shows a manufacturer logo for the displayed slide, loaded as a PNG resource named
 * after the slide's manufacturer. It listens to the slide-description provider and reloads the
 * icon on each change. contains returns false and mouse events are disabled, so the label never
 * becomes the target of mouse input.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.ObserverAdapter;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.awt.AWTEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ManufacturerLogoOverlay extends JLabel implements Disposable
{
	private final Observable2<DisplayedSlideDescription> mediaDescriptionProvider;

	public ManufacturerLogoOverlay(Observable2<DisplayedSlideDescription> mediaDescriptionProvider)
	{
		this.mediaDescriptionProvider=mediaDescriptionProvider;
		mediaDescriptionProvider.addListener(providerObserver);
		refresh();
	}

	@Override
	public void destroy()
	{
		mediaDescriptionProvider.removeListener(providerObserver);
		// Only the provider listener is released; no superclass teardown is called here.
		providerObserver=null;
	}

	private void refresh()
	{
		// When called off the event dispatch thread, refresh re-posts itself there and returns, so
		// the Swing work below runs only on that thread.
		if(!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			return;
		}
		disableEvents(AWTEvent.MOUSE_EVENT_MASK
		              |AWTEvent.MOUSE_MOTION_EVENT_MASK
		              |AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		updateIcon();
	}

	private String getManufacturerName()
	{
		return(mediaDescriptionProvider.get().getSlideModel().getSlide().getManufacturer());
	}

	@Override
	public boolean contains(int i, int i1)
	{
		return(false);
	}
	
	private void updateIcon()
	{
		final String manufName=getManufacturerName();
		URL imgUrl=null;
		// The name is trimmed before building the path, so " X " looks up
		// /images/ManufacturerLogo/X.png.
		if(!StringUtils2.isEmpty(manufName))
			imgUrl=ImageLoader.getResource(String.format("/images/ManufacturerLogo/%s.png",manufName.trim()));
        // An empty name or a missing resource clears the icon instead of keeping the previous
        // logo.
        if(imgUrl!=null)
        	setIcon(new ImageIcon(imgUrl));
		else
			setIcon(null);        
	}

	private ValueListener<DisplayedSlideDescription> providerObserver=new ObserverAdapter<DisplayedSlideDescription>() {
		@Override
		protected void onValueChanged(Observable2<DisplayedSlideDescription> displayedSlideDescriptionObservable2, DisplayedSlideDescription displayedSlideDescription)
		{
			updateIcon();
		}
	};
}
