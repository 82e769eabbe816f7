/*
 * Component container that, each time it is asked for a component, wraps the given media source in
 * a new MediaSetDocument. It registers that document with a fresh component and sets it as the
 * viewer context's document. The component itself always resolves to no child component.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.MediaSetDocument;
import annotation.actions.MediaSource;
import annotation.actions.Observable2;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentImpl;
import com.quatetix.mscope.viewer.component.ComponentResolver;

public class MediaSetViewerFactory implements ComponentContainer 
{
	/**
	 * Media source handed to every document; each createComponent call builds a separate document
	 * from it.
	 */
	private final MediaSource context;
	
	public MediaSetViewerFactory(MediaSource context)
	{
		this.context = context;
	}

	@Override
	public Component2 createComponent(final ViewerContext viewerContext) 
	{
		return new ComponentImpl(this) 
		{
			{
				// This instance initializer runs while the anonymous component is constructed, so
				// the viewer context has its document before createComponent returns.
				viewerContext.setDocument( (Observable2) register(new MediaSetDocument(MediaSetViewerFactory.this.context)) );
			}
			
			@Override
			protected ComponentResolver resolveState(WindowContext context) 
			{
				// Returns NO_COMPONENT whatever the window context is.
				return ComponentResolver.NO_COMPONENT;
			}
		};
	}

	public String getId() 
	{
		return "mediaset";
	}

	@Override
	public String getName() 
	{
		return "MediaSet";
	}
}
