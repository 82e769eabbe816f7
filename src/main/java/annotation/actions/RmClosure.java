/*
 * Listens for display-context state changes and refreshes the owning interaction on each one. It
 * never reads the new state, so every change triggers a refresh.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

class RmClosure
implements ValueListener<InteractiveImageDisplayContext.State>
{
	final AnnotationInteraction owner;

	RmClosure(final AnnotationInteraction interaction)
	{
		owner = interaction;
	}

	@Override
	public void valueChanged(final Observable2<InteractiveImageDisplayContext.State> source, final InteractiveImageDisplayContext.State newState) {
		AnnotationInteraction.refresh(owner);
	}
}
