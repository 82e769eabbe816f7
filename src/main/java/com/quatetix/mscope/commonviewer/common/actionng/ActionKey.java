package com.quatetix.mscope.commonviewer.common.actionng;

/**
 * Names an action of the enum {@code E}.
 *
 * @param <E> enum of the actions
 */
public interface ActionKey<E> {

	/**
	 * @return the enum constant naming the action
	 */
	E getKey();
}
