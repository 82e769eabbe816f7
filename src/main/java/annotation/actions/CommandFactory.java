package annotation.actions;

import com.quatetix.mscope.common.Overlay;

public class CommandFactory {

	/**
	 * Adds the command to the target and returns a handle that removes it again.
	 */
	public static <O> Overlay register(final EventSource<O> target, final O command) {
		target.addListener(command);
		return new Overlay() {

			@Override
			public void dispose() {
				target.removeListener(command);
			}
		};
	}

	/**
	 * Adds the listener to the value and returns a handle that removes it again.
	 */
	public static <T> Overlay observe(final Observable2<T> value, final EventListener<Observable2<T>, T> listener) {
		value.addListener(listener);
		return new Overlay() {

			@Override
			public void dispose() {
				value.removeListener(listener);
			}
		};
	}
}
