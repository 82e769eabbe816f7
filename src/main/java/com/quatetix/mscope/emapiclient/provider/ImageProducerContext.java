package com.quatetix.mscope.emapiclient.provider;

import annotation.actions.NoopExecutor;

/**
 * What an image producer is made with: the executor it decodes on and the flags of its use.
 */
public interface ImageProducerContext {

	/** How an image producer is used. */
	enum Flag {
		/** Each view asked for is made once, when all its data has come (an export). */
		ONE_SHOT_PRODUCTION
	}

	/** The executor the producer runs its work on; the producer closes it when destroyed. */
	NoopExecutor getExecutor();

	boolean hasFlag(Flag flag);
}
