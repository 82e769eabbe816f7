package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextPane;

/**
 * A read-only text pane that shows its text (HTML) antialiased.
 */
public class AntialiasedTextPane extends JTextPane {

	public AntialiasedTextPane() {
		setEditable(false);
		setContentType("text/html");
	}

	@Override
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paintComponent(g);
	}
}
