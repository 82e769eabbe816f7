package framework;

/**
 * Numeric parameters of a component's state model.
 */
public final class NumericParameter {

	private NumericParameter() {
	}

	/**
	 * A numeric parameter with a range: a value set through it is brought into the range.
	 *
	 * @param <T> type of the value
	 * @param <P> enum of the parameters
	 */
	public static class Spec<T extends Comparable<T>, P> extends ParameterBase.Spec<T, P> {
		private final T minimum;
		private final T maximum;

		public Spec(P key, T defaultValue, T minimum, T maximum) {
			super(key, defaultValue);
			this.minimum = minimum;
			this.maximum = maximum;
		}

		@Override
		public T bound(T value) {
			return value.compareTo(minimum) < 0 ? minimum : value.compareTo(maximum) > 0 ? maximum : value;
		}
	}
}
