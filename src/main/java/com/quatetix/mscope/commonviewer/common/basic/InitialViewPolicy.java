package com.quatetix.mscope.commonviewer.common.basic;

/**
 * A way to show a slide when an image view opens it (the whole slide, its width, the view it had before, ...).
 * The image view applies the first of its policies that is enabled and available.
 */
public interface InitialViewPolicy {

	/** How long a policy stays with the image view. */
	enum Lifespan {
		/** for the next slide opened only */
		USE_ONCE,
		/** for every slide opened */
		USE_FOREVER
	}

	String getName();

	boolean isEnabled();

	/** Whether the policy applies by itself, without the user choosing it. */
	boolean isAvailable();

	/** Whether the user may choose the policy again once it was applied. */
	boolean isReusable();

	Lifespan getLifespan();

	/** Shows the slide as the policy says. */
	void activate();

	/** The image view no longer needs the policy. */
	void deactivate();
}
