package com.quatetix.mscope.commonviewer.common.event;

/**
 * A message for the user, posted on the {@link EventBus}.
 */
public class Message {

	/**
	 * Kind of a message.
	 */
	public enum Type {
		INFO, SUCCESS, WARNING, ERROR, FATAL
	}

	private final Type type;
	private final String title;
	private final String text;

	public Message(Type type, String title, String text) {
		this.type = type;
		this.title = title;
		this.text = text;
	}

	public Type getType() {
		return type;
	}

	/**
	 * @return the part of the viewer the message comes from
	 */
	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return type + " " + title + ": " + text;
	}
}
