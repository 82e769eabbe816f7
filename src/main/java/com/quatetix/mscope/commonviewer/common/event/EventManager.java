/*
 * Posts each message by logging it, storing it as the latest and firing the observer list with
 * this manager, so observers read the message back through getMessage. The four bus methods differ
 * only in the message type they build, and destroy hands teardown to the observer list.
 */
package com.quatetix.mscope.commonviewer.common.event;

import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;

import org.apache.log4j.Logger;

/**
 * The viewer's message bus: keeps the latest message posted, logs it, and tells the observers.
 */
public class EventManager implements EventBus, ViewerEvents, Disposable {
	private static final Logger logger = Logger.getLogger(EventManager.class);

	private final ObserverList<ViewerEvents> observers = new ObserverList<ViewerEvents>();
	private volatile Message message;

	@Override
	public void info(String title, String text) {
		post(new Message(Message.Type.INFO, title, text));
	}

	@Override
	public void success(String title, String text) {
		post(new Message(Message.Type.SUCCESS, title, text));
	}

	@Override
	public void warn(String title, String text) {
		post(new Message(Message.Type.WARNING, title, text));
	}

	@Override
	public void error(String title, String text) {
		post(new Message(Message.Type.ERROR, title, text));
	}

	private void post(Message posted) {
		// Errors are logged at warn level and every other type at info.
		if (posted.getType() == Message.Type.ERROR) {
			logger.warn(posted);
		} else {
			logger.info(posted);
		}
		// The message is stored before firing, so observers that call getMessage see it; the field
		// is volatile, so other threads see the latest post.
		message = posted;
		observers.fire(this);
	}

	@Override
	public Message getMessage() {
		return message;
	}

	@Override
	public void addObserver(SlideSetObserver<ViewerEvents> observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(SlideSetObserver<ViewerEvents> observer) {
		observers.remove(observer);
	}

	@Override
	public void destroy() {
		observers.destroy();
	}
}
