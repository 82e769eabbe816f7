package com.quatetix.mscope.commonviewer.common.view.widgets;

/**
 * Turns a shown value into text, and text typed by the user into the value of an action.
 *
 * @param <TI> type of the value shown
 * @param <TO> type of the value typed
 */
public interface ValueConverter<TI, TO> {

	String format(TI value);

	/**
	 * @throws IllegalArgumentException when the text is no valid value
	 */
	TO parse(String text) throws IllegalArgumentException;

	/**
	 * Shows a value as its text, and reads whole numbers.
	 */
	class Base<TI, TO> implements ValueConverter<TI, TO> {

		public String format(TI value) {
			return String.valueOf(value);
		}

		@SuppressWarnings("unchecked")
		public TO parse(String text) throws IllegalArgumentException {
			return (TO) Integer.valueOf(text.trim());
		}
	}
}
