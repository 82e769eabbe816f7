package framework;

import annotation.actions.ParameterEntries;

/**
 * Parameters of a component's state model.
 */
public final class ParameterBase {

	private ParameterBase() {
	}

	/**
	 * A parameter: its key and default value; a value set through it is taken as it is.
	 *
	 * @param <T> type of the value
	 * @param <P> enum of the parameters
	 */
	public static class Spec<T, P> extends ParameterEntries.EntryImpl<T, P> {

		public Spec(P key, T defaultValue) {
			super(key, defaultValue);
		}

		/**
		 * @return the value that a request for the given value sets
		 */
		public T bound(T value) {
			return value;
		}
	}
}
