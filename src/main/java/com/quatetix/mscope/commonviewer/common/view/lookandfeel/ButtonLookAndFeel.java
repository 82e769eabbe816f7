package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * How the viewer's buttons look.
 */
public enum ButtonLookAndFeel {
    /** Flat buttons with small margins, as in tool bars. */
    DEFAULT;

    public void apply(AbstractButton button) {
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setFocusable(false);
        button.setContentAreaFilled(true);
    }
}
