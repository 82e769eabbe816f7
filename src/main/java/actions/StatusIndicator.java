package actions;

import annotation.actions.AbstractObservable;
import annotation.actions.MessageBundle;

/**
 * A status that the status bar shows while it is active: the message "viewer.status.&lt;name&gt;".
 */
public abstract class StatusIndicator extends AbstractObservable<String> {
	private volatile boolean active;

	public abstract String getName();

	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			notifyChanged();
		}
	}

	@Override
	public String get() {
		return active ? MessageBundle.getString("viewer.status." + getName()) : "";
	}
}
