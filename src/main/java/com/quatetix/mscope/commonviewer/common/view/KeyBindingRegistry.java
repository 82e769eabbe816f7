package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

import javax.swing.KeyStroke;

/**
 * Binds key strokes to actions; disposing the returned overlay takes the binding away.
 */
public interface KeyBindingRegistry {

	Overlay addKeyBinding(KeyStroke keystroke, Action action);
}
