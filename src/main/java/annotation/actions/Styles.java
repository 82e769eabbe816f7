package annotation.actions;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Looks shared by the upload tool's views.
 */
public final class Styles {

	public static final Border BUTTON_BORDER = BorderFactory.createEmptyBorder(4, 10, 4, 10);

	private Styles() {
	}
}
