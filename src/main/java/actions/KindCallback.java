package actions;

import annotation.actions.Callback;

/**
 * Holds the media set last asked for; cleared, the first one again.
 */
public class KindCallback implements Callback<MediaSetKind> {

	private final MediaSetKind initial;
	private volatile MediaSetKind current;

	public KindCallback(MediaSetKind initial) {
		this.initial = initial;
		this.current = initial;
	}

	public void accept(MediaSetKind kind) {
		current = kind;
	}

	public void clear() {
		current = initial;
	}

	public MediaSetKind get() {
		return current;
	}
}
