/*
 * Shows an indeterminate progress bar in the status bar while an observed slide content value is
 * anything other than SlideContent.NONE, and hides it otherwise. A listener re-checks the value on
 * each change until destroy unregisters it.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import annotation.actions.Observable2;
import annotation.actions.SlideContent;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * A status bar segment that shows, while the content of a slide is being acquired, that it is.
 */
public class ProgressStatusViewSegment extends StatusViewSegment {

    private final Observable2<SlideContent> progress;
    private final JProgressBar bar = new JProgressBar();

    private ValueListener<SlideContent> progressListener = new ValueListener<SlideContent>() {
        @Override
        public void valueChanged(Observable2<SlideContent> source, SlideContent value) {
            update();
        }
    };

    public ProgressStatusViewSegment(Observable2<SlideContent> progress) {
        this.progress = progress;
        // No amount of progress is known, so the bar only animates.
        bar.setIndeterminate(true);
        progress.addListener(progressListener);
        update();
    }

    private void update() {
        // The value is read on the calling thread, and only the visibility change is posted to the
        // Swing thread.
        final boolean acquiring = progress.get() != SlideContent.NONE;
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                bar.setVisible(acquiring);
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return bar;
    }

    @Override
    public void destroy() {
        // After this, changes to the value no longer reach the bar.
        progress.removeListener(progressListener);
        progressListener = null;
    }
}
