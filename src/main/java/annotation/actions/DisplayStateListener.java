/*
 * Ignores the new state value and asks the owning AnnotationInteraction to refresh on every change
 * of the image display's state.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

class DisplayStateListener
implements ValueListener<InteractiveImageDisplayContext.State>
{
	final AnnotationInteraction owner;

	DisplayStateListener(final AnnotationInteraction interaction)
	{
		owner = interaction;
	}

	@Override
	public void valueChanged(final Observable2<InteractiveImageDisplayContext.State> source, final InteractiveImageDisplayContext.State newState) {
		AnnotationInteraction.refresh(owner);
	}
}
