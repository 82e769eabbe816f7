package com.quatetix.mscope.commonviewer.common.view.buttons;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A row of buttons that perform actions, in the order given by their names. A button shows the icon of the key
 * {@code <icon key>.<name>} of the messages (or its name where there is none), and repeats its action while it is
 * held down.
 */
public class ToolBar extends JPanel implements Disposable {
    private final String iconKey;
    private final Dimension iconSize;
    private final ButtonLookAndFeel lookAndFeel;
    private final List<String> order;
    private final List<Disposable> buttons = new ArrayList<Disposable>();

    /**
     * @param order the names of the buttons in order, separated by semicolons
     */
    public ToolBar(String iconKey, Dimension iconSize, ButtonLookAndFeel lookAndFeel, String order) {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        this.iconKey = iconKey;
        this.iconSize = iconSize;
        this.lookAndFeel = lookAndFeel;
        this.order = Arrays.asList(order.split(";"));
    }

    /**
     * Adds the button of the name that performs the action; held down, it performs it again after the delay and then
     * at the interval (in milliseconds).
     */
    public void addItem(final String name, final Action action, int delay, int interval) {
        RepeatingActionNoParamButton button = new RepeatingActionNoParamButton(action, delay, interval);
        button.setName(name);
        java.net.URL icon = ToolBar.class.getClassLoader().getResource(MessageBundle.getString(iconKey + "." + name));
        if (icon != null) {
            button.setIcon(new ImageIcon(new ImageIcon(icon).getImage().getScaledInstance(iconSize.width, iconSize.height,
                    java.awt.Image.SCALE_SMOOTH)));
        } else {
            button.setText(name);
        }
        button.setLookAndFeel(lookAndFeel);
        button.setToolTipText(action.getToolTipText("user"));
        int index = 0;
        while (index < getComponentCount() && order.indexOf(getComponent(index).getName()) < order.indexOf(name)) {
            index++;
        }
        add(button, index);
        buttons.add(button);
    }

    @Override
    public void destroy() {
        for (Disposable button : buttons) {
            button.destroy();
        }
        buttons.clear();
    }
}
