package framework;

import annotation.actions.AbstractEventSource;
import annotation.actions.RenderRequest;

import java.awt.image.BufferedImage;

/**
 * The base of the filters that a component adds to an image view: it filters while it is adjusting the image, and
 * has the image rendered again when it is invalidated.
 */
public abstract class FilterBase extends AbstractEventSource<RenderRequest> implements RenderRequest {

	/**
	 * @return whether the filter changes the image with its current values
	 */
	public abstract boolean isAdjusting();

	/**
	 * Filters the image.
	 */
	public abstract BufferedImage apply(BufferedImage image);

	public abstract String getFilterName();

	@Override
	public boolean isEnabled() {
		return isAdjusting();
	}

	@Override
	public BufferedImage filter(BufferedImage image) {
		return apply(image);
	}

	/**
	 * Has the image rendered again, as the filter's values changed.
	 */
	protected void invalidate() {
		notifyObservers(this);
	}
}
