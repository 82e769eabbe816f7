package com.quatetix.mscope.commonviewer.common.event;

import annotation.actions.MessageBundle;

/**
 * Tells the user on the event bus that a job of a component failed: the message of the key with the reason.
 */
public class FailureNotifier {

	private final String component;
	private final String messageKey;
	private final EventBus eventBus;

	public FailureNotifier(String component, String messageKey, EventBus eventBus) {
		this.component = component;
		this.messageKey = messageKey;
		this.eventBus = eventBus;
	}

	public void fail(Exception reason) {
		eventBus.error(component, MessageBundle.getString(messageKey, reason.getLocalizedMessage()));
	}
}
