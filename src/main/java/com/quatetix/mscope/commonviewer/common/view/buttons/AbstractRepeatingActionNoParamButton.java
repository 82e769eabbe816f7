package com.quatetix.mscope.commonviewer.common.view.buttons;

import annotation.actions.ObserverAdapter;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * A button that performs its action when pressed, and again and again while it is held down. It knows whether it is
 * held ({@link #isActive()}) and whether the mouse is over it ({@link #isHighlighted()}).
 */
@SuppressWarnings("serial")
public abstract class AbstractRepeatingActionNoParamButton extends JButton implements Disposable {
    private final Action action;
    private final Timer repeater;
    private boolean active;
    private boolean highlighted;
    private final MouseAdapter mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            active = true;
            if (action.isEnabled("user")) {
                action.perform("user");
                repeater.restart();
            }
            refresh();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            active = false;
            repeater.stop();
            refresh();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            highlighted = true;
            refresh();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            highlighted = false;
            refresh();
        }
    };
    private final SlideSetObserver<ActionEvent2> actionObserver = new ObserverAdapter<ActionEvent2>() {
        @Override
        protected void onEvent(ActionEvent2 source) {
            refresh();
        }
    };

    /**
     * @param delay milliseconds held before the action repeats
     * @param interval milliseconds between the repeats
     */
    protected AbstractRepeatingActionNoParamButton(final Action action, int delay, int interval) {
        this.action = action;
        repeater = new Timer(interval, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (action.isEnabled("user")) {
                    action.perform("user");
                }
            }
        });
        repeater.setInitialDelay(delay);
        addMouseListener(mouseListener);
        action.addObserver(actionObserver);
    }

    /** Gives the button the look of a button over the image: no border, no focus. */
    protected void initButton() {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusable(false);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /** Shows whether the action is enabled, and whether the button is to be seen. */
    protected void refresh() {
        setEnabled(action.isEnabled("user"));
        updateVisibility();
        repaint();
    }

    /** Shows or hides the button; a button is always shown unless it says otherwise. */
    protected void updateVisibility() {
    }

    @Override
    public void destroy() {
        repeater.stop();
        removeMouseListener(mouseListener);
        action.removeObserver(actionObserver);
    }
}
