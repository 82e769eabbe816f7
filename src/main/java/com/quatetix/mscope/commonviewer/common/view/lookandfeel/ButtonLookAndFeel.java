package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * How the viewer's small tool buttons look.
 */
public enum ButtonLookAndFeel {
    /** an icon button without border or margin, for tight tool panels */
    COMPACT {
        @Override
        public void apply(AbstractButton button) {
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.setFocusable(false);
        }
    },
    /** the look and feel's own button */
    DEFAULT {
        @Override
        public void apply(AbstractButton button) {
        }
    };

    public abstract void apply(AbstractButton button);
}
