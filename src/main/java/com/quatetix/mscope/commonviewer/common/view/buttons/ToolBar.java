package com.quatetix.mscope.commonviewer.common.view.buttons;

import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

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
     * A tool bar whose buttons lie in the order they are added.
     */
    public ToolBar(String iconKey, Dimension iconSize, ButtonLookAndFeel lookAndFeel) {
        this(iconKey, iconSize, lookAndFeel, "");
    }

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
        button.setLookAndFeel(lookAndFeel);
        place(name, button, action);
        buttons.add(button);
    }

    /** Adds the button of the name that performs the action when clicked. */
    public Overlay addButton(String name, Action action) {
        return addActionButton(name, new JButton(), action);
    }

    /** Adds the button of the name that performs the action; it shows itself pressed while the value is true. */
    public Overlay addConditionalButton(String name, Action action, Observable2<Boolean> selected) {
        JToggleButton button = new JToggleButton();
        return new Overlay.Composite(select(button, selected), addActionButton(name, button, action));
    }

    /** Adds the button of the name (of the menu, at the index) that performs the action when clicked. */
    public Overlay addMenuButton(String name, Action action, int menuId, int index) {
        return addActionButton(name, new JButton(), action);
    }

    private Overlay addActionButton(final String name, final AbstractButton button, final Action action) {
        Overlay bound = bind(button, action, "user", this);
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                place(name, button, action);
            }
        });
        return bound;
    }

    /**
     * Binds the button to the action: a click performs it for the source, and the button is enabled and shows the tool
     * tip as the action is for the source. Disposing it unbinds them and takes the button out of the parent.
     */
    public static Overlay bind(final AbstractButton button, final Action action, final String source,
                               final JComponent parent) {
        button.setFocusable(false);
        final ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.perform(source);
            }
        };
        final SlideSetObserver<ActionEvent2> enabler = new SlideSetObserver<ActionEvent2>() {
            @Override
            public void onChanged(ActionEvent2 changed) {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(action.isEnabled(source));
                        button.setToolTipText(action.getToolTipText(source));
                    }
                });
            }
        };
        button.addActionListener(listener);
        action.addObserver(enabler);
        enabler.onChanged(action);
        return new Overlay() {
            @Override
            public void dispose() {
                action.removeObserver(enabler);
                button.removeActionListener(listener);
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        parent.remove(button);
                        parent.revalidate();
                    }
                });
            }
        };
    }

    /** Shows the button pressed while the value is true; disposing it lets the value go. */
    public static Overlay select(final AbstractButton button, final Observable2<Boolean> selected) {
        final ValueListener<Boolean> selectedListener = new ValueListener<Boolean>() {
            @Override
            public void valueChanged(Observable2<Boolean> source, final Boolean value) {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        button.setSelected(Boolean.TRUE.equals(value));
                    }
                });
            }
        };
        selected.addListener(selectedListener);
        selectedListener.valueChanged(selected, selected.get());
        return new Overlay() {
            @Override
            public void dispose() {
                selected.removeListener(selectedListener);
            }
        };
    }

    /** Shows the button of the name with its icon (or its name), in its place among the others. */
    private void place(String name, AbstractButton button, Action action) {
        button.setName(name);
        java.net.URL icon = ToolBar.class.getClassLoader().getResource(MessageBundle.getString(iconKey + "." + name));
        if (icon != null) {
            button.setIcon(new ImageIcon(new ImageIcon(icon).getImage().getScaledInstance(iconSize.width, iconSize.height,
                    java.awt.Image.SCALE_SMOOTH)));
        } else {
            button.setText(MessageBundle.getString("viewer.toolbar." + name));
        }
        button.setToolTipText(action.getToolTipText("user"));
        int index = 0;
        while (index < getComponentCount() && order.indexOf(getComponent(index).getName()) <= order.indexOf(name)) {
            index++;
        }
        add(button, index);
        revalidate();
    }

    @Override
    public void destroy() {
        for (Disposable button : buttons) {
            button.destroy();
        }
        buttons.clear();
    }
}
