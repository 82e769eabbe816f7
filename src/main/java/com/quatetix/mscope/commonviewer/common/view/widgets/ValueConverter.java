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
	 * Shows a value as text and reads a magnification typed in ("2.5", "2.5x", "40 X").
	 *
	 * @param <T> type of the value shown
	 */
	abstract class TextConverter<T> implements ValueConverter<T, Double> {

		/** The value of the text shown. */
		public abstract T convert(String text);

		/** The text that shows the value. */
		public abstract String toText(Object value);

		@Override
		public String format(T value) {
			return toText(value);
		}

		@Override
		public Double parse(String text) throws IllegalArgumentException {
			return Double.valueOf(text.trim().replaceFirst("(?i)\\s*x$", ""));
		}
	}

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
