/*
 * Keeps a status bar label in step with an observed string. The constructor shows the current
 * value, and each change posts the new text to the Swing thread until destroy unregisters the
 * listener.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A status bar segment that shows a text.
 */
public class TextStatusViewSegment extends StatusViewSegment {

    private final Observable2<String> text;
    private final JLabel label = new JLabel(" ");

    private ValueListener<String> textListener = new ValueListener<String>() {
        @Override
        public void valueChanged(Observable2<String> source, String value) {
            update();
        }
    };

    public TextStatusViewSegment(Observable2<String> text) {
        this.text = text;
        // Six pixels on each side keep the text apart from neighbouring segments.
        label.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));
        text.addListener(textListener);
        update();
    }

    private void update() {
        // The text is read on the calling thread, so the posted update shows the value as it was
        // at this change.
        final String value = text.get();
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Null or empty text becomes a single space, so the label keeps the height of one
                // line and the status bar does not collapse.
                label.setText(value == null || value.isEmpty() ? " " : value);
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return label;
    }

    @Override
    public void destroy() {
        text.removeListener(textListener);
        textListener = null;
    }
}
