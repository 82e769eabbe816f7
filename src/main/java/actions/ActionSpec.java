package actions;

import annotation.actions.AbstractSync;

import com.quatetix.mscope.common.Overlay;

/**
 * A collaboration channel as an image view offers it to its components: each binds the state it shares.
 */
public interface ActionSpec {

	/**
	 * Shares the state over the channel while the overlay stays.
	 */
	Overlay bind(AbstractSync sync);
}
