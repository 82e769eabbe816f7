package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;

/**
 * A tool button that performs its action when pressed, and again and again while it is held down.
 */
@SuppressWarnings("serial")
public class RepeatingActionNoParamButton extends AbstractRepeatingActionNoParamButton {

    /**
     * @param delay milliseconds held before the action repeats
     * @param interval milliseconds between the repeats
     */
    public RepeatingActionNoParamButton(Action action, int delay, int interval) {
        super(action, delay, interval);
        refresh();
    }

    public void setLookAndFeel(ButtonLookAndFeel lookAndFeel) {
        lookAndFeel.apply(this);
    }
}
