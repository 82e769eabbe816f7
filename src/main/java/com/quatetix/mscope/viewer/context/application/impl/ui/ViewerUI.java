/*
 * Builds the viewer's Swing layout and lets other code add toolbar buttons, dialog windows, status
 * segments and option panels, each returned as an Overlay whose dispose undoes the addition.
 * Toolbar buttons are kept sorted by an integer "order" client property derived from the
 * comma-separated order string. The viewport grid is rebuilt whenever the parameters model changes
 * the grid or the active viewport. Most Swing changes are posted through SwingThreads.invokeLater,
 * so additions and removals take effect when the posted task runs, not when the method returns.
 */
package com.quatetix.mscope.viewer.context.application.impl.ui;

import annotation.actions.ChangeSet;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Observable2;
import annotation.actions.SlideSetObserver;
import annotation.actions.SubImageSelector;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarView;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusElementPosition;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusViewSegment;

import core.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The viewer's window content: the toolbar and its panels at the top, the left sidebar, the grid of viewports in
 * the middle and the status bar at the bottom.
 */
public class ViewerUI extends JPanel implements Disposable {

    /**
     * Holds the viewport grid and the active viewport; it is listened to for the panel's life and
     * read again on destroy to find the panels to destroy.
     */
    private final Model<ViewerParameter> parameters;
    /**
     * Button names in toolbar order; a name's index here becomes its sort key, and names not
     * listed sort after all listed ones.
     */
    private final List<String> toolbarOrder;
    private final JToolBar toolbar = new JToolBar();
    private final JPanel statusBar = new JPanel(new BorderLayout());
    /**
     * One row and any number of columns, so each centre status segment gets a cell of equal width.
     */
    private final JPanel statusCenter = new JPanel(new GridLayout(1, 0));
    private final JPanel statusEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    /**
     * Starts as a 1x1 grid; layoutViewports replaces the layout with the grid's rows and columns.
     */
    private final JPanel viewports = new JPanel(new GridLayout(1, 1));
    private final OptionPanels sidebarView;
    private final OptionPanels toolbarView;

    /**
     * Rebuilds the viewports only when the change set touches the grid or the active viewport;
     * other parameter changes are ignored.
     */
    private ModelListener<ViewerParameter> gridListener = new ModelListenerAdapter<ViewerParameter>() {
        @Override
        protected void onModelChanged(Model<ViewerParameter> model, ChangeSet<ViewerParameter> changes) {
            if (changes.containsAny(ViewerParameter.viewportGridParameter, ViewerParameter.activeViewportParameter)) {
                layoutViewports();
            }
        }
    };

    /**
     * @param parameters   the viewport grid and the active viewport
     * @param sidebar      the options of the left sidebar
     * @param toolbarState the options of the toolbar's panels
     * @param toolbarOrder the names of the toolbar's buttons in order, separated by commas
     */
    public ViewerUI(Model<ViewerParameter> parameters, SubImageSelector sidebar, SubImageSelector toolbarState,
                    String toolbarOrder) {
        super(new BorderLayout());
        this.parameters = parameters;
        // The split trims whitespace around each comma, so "a , b" gives the names a and b;
        // whitespace at the very start or end of the whole string stays in the first or last name.
        this.toolbarOrder = Arrays.asList(toolbarOrder.split("\\s*,\\s*"));
        this.sidebarView = new OptionPanels(sidebar, null);
        // Passing this gives each toolbar option its own toggle button in this toolbar; the
        // sidebar passes null and gets none.
        this.toolbarView = new OptionPanels(toolbarState, this);
        toolbar.setFloatable(false);
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        // the toolbar scrolls sideways while it is wider than the viewer, its scroll bar below it
        JScrollPane toolbarPane = new JScrollPane(toolbar, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
            @Override
            public Dimension getPreferredSize() {
                Dimension size = super.getPreferredSize();
                // Adds the scroll bar's height only while the toolbar is wider than the viewer, so
                // the pane grows to fit the bar below the buttons; otherwise the pane keeps the
                // toolbar's own height.
                if (toolbar.getPreferredSize().width > ViewerUI.this.getWidth()) {
                    size.height += getHorizontalScrollBar().getPreferredSize().height;
                }
                return size;
            }
        };
        toolbarPane.setBorder(null);
        // An X alignment of 0 keeps the pane at the left edge within the vertical BoxLayout.
        toolbarPane.setAlignmentX(0f);
        north.add(toolbarPane);
        add(north, BorderLayout.NORTH);
        add(sidebarView, BorderLayout.WEST);
        // the panels of the tools the toolbar shows, at the right of the viewports
        add(toolbarView, BorderLayout.EAST);
        add(viewports, BorderLayout.CENTER);
        statusBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        statusBar.add(statusCenter, BorderLayout.CENTER);
        statusBar.add(statusEast, BorderLayout.EAST);
        add(statusBar, BorderLayout.SOUTH);
        parameters.addListener(gridListener);
        // The first layout runs explicitly, since the listener only reacts to later changes.
        layoutViewports();
    }

    /**
     * Lets the parameters go and destroys the viewports shown.
     */
    @Override
    public void destroy() {
        // The listener is removed and then dropped, so this panel no longer reacts to parameter
        // changes. The panels destroyed are those of the grid still in the model at this point.
        parameters.removeListener(gridListener);
        gridListener = null;
        for (ViewerPanel panel : parameters.get(ViewerParameter.viewportGridParameter).getPanels()) {
            panel.destroy();
        }
        // Only detaches each option view from its selector; the panels stay in the component tree.
        sidebarView.destroy();
        toolbarView.destroy();
    }

    /** The panels of the left sidebar's options. */
    public SidebarView getSidebarView() {
        return sidebarView;
    }

    /** The panels of the toolbar's options. */
    public SidebarView getToolbarView() {
        return toolbarView;
    }

    public JComponent getToolbar() {
        return toolbar;
    }

    public JComponent getStatusBar() {
        return statusBar;
    }

    /**
     * Adds a toolbar button that performs the action and shows itself pressed while the value is true.
     */
    public Overlay bindAction(String name, Action action, Observable2<Boolean> selected) {
        // A toggle button is used so that ToolBar.select can drive its pressed state. Both that
        // binding and the added button are returned together in one composite overlay.
        JToggleButton button = new JToggleButton();
        return new Overlay.Composite(ToolBar.select(button, selected), addButton(name, button, action, indexOf(name)));
    }

    /** Adds a toolbar button that performs the action. */
    public Overlay addAction(String name, Action action) {
        return addButton(name, new JButton(), action, indexOf(name));
    }

    /** Adds a toolbar button that performs the action and shows itself pressed while the value is true. */
    public Overlay addGuardedAction(String name, Action action, Observable2<Boolean> enabled) {
        // The enabled value is passed on as the pressed state of the toggle.
        return bindAction(name, action, enabled);
    }

    /** Adds a toolbar button in the place of the group, at the index within the group. */
    public Overlay addActionAt(String name, Action action, int row, int column) {
        // The sort key is the name's place times 100 plus the column. For example, place 2 and
        // column 3 give 203, which sorts after every button whose key is at most 203.
        return addButton(name, new JButton(), action, indexOf(name) * 100 + column);
    }

    /**
     * Shows the component in a window of its own over the viewer while the model says it is visible; closing the
     * window performs the action (which hides it).
     */
    public Overlay addWindow(String name, final JComponent component, final WindowModel model, final Action action) {
        // Returning EMPTY lets callers dispose the result as usual.
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            // no window can be shown
            return Overlay.EMPTY;
        }
        // The dialog's owner is the window holding this panel, and its first title comes from the
        // model.
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), model.getTitle());
        dialog.setName(name);
        dialog.getContentPane().add(component);
        dialog.pack();
        // With DO_NOTHING_ON_CLOSE, visibility is driven only by the model; the close button
        // merely performs the action with the source "window".
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                action.perform("window");
            }
        });
        // Title and visibility are read inside the posted task, so the dialog takes the model's
        // values as they are when the task runs, not when the event fired.
        final ModelObserver observer = new ModelObserver() {
            @Override
            public void onModelChanged(ModelChangeEvent event) {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTitle(model.getTitle());
                        dialog.setVisible(model.isWindowVisible());
                    }
                });
            }
        };
        model.attach(observer);
        // The initial visibility is set directly, because the observer only sees later changes.
        dialog.setVisible(model.isWindowVisible());
        return new Overlay() {
            @Override
            public void dispose() {
                // Detaches the observer first, so later model changes no longer reach the dialog,
                // then disposes the dialog.
                model.detach(observer);
                dialog.dispose();
            }
        };
    }

    /** Adds a segment to the status bar. */
    public Overlay addStatusSegment(StatusViewSegment segment, StatusElementPosition position) {
        final JComponent component = segment.getComponent();
        // Any position other than CENTER goes to the right-aligned east panel.
        final JPanel target = position == StatusElementPosition.CENTER ? statusCenter : statusEast;
        // Revalidating the whole status bar re-lays out both halves after the segment is added;
        // removal on dispose is posted the same way.
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                target.add(component);
                statusBar.revalidate();
            }
        });
        return new Overlay() {
            @Override
            public void dispose() {
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        target.remove(component);
                        statusBar.revalidate();
                    }
                });
            }
        };
    }

    private int indexOf(String name) {
        // A name missing from the order gets the list's size. With three listed names, any unknown
        // name gets 3, so all unknown names tie and keep the order in which they were added.
        int index = toolbarOrder.indexOf(name);
        return index >= 0 ? index : toolbarOrder.size();
    }

    /**
     * Labels the button from the message bundle under "viewer.toolbar." plus the name, stores the
     * sort key and binds the action. It then inserts the button on the Swing queue and returns the
     * binding's overlay.
     */
    private Overlay addButton(String name, final AbstractButton button, Action action, final int order) {
        button.setText(MessageBundle.getString("viewer.toolbar." + name));
        button.setName(name);
        button.putClientProperty("order", order);
        Overlay bound = ToolBar.bind(button, action, "toolbar", toolbar);
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Inserts after every button whose key is less than or equal, so equal keys keep
                // the order they were added in. For example, with keys 0, 2, 2, a new key of 2
                // lands at index 3. Every toolbar component is expected to carry an Integer
                // "order" property, since the comparison unboxes it.
                int index = 0;
                while (index < toolbar.getComponentCount()
                        && (Integer) ((JComponent) toolbar.getComponent(index)).getClientProperty("order") <= order) {
                    index++;
                }
                toolbar.add(button, index);
                toolbar.revalidate();
            }
        });
        return bound;
    }

    private void layoutViewports() {
        // The grid and the active viewport are read now, on the caller's thread, and the posted
        // task rebuilds the panel with those values.
        final ViewportGrid grid = parameters.get(ViewerParameter.viewportGridParameter);
        final WindowContext active = parameters.get(ViewerParameter.activeViewportParameter);
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                viewports.removeAll();
                // Leaves 2-pixel gaps between cells, and the cells fill the grid row by row in the
                // order the grid lists its panels.
                viewports.setLayout(new GridLayout(grid.getRows(), grid.getColumns(), 2, 2));
                for (ViewerPanel panel : grid.getPanels()) {
                    JComponent cell = panel.getRootComponent();
                    // The active panel gets an orange border only while more than one panel is
                    // shown; a single viewport always gets the dark grey border. The active panel
                    // is compared by identity.
                    cell.setBorder(BorderFactory.createLineBorder(panel == active && grid.getPanels().size() > 1
                            ? Color.ORANGE : Color.DARK_GRAY, 2));
                    viewports.add(cell);
                }
                // removeAll and add do not re-lay out or redraw by themselves, so revalidate and
                // repaint follow.
                viewports.revalidate();
                viewports.repaint();
            }
        });
    }

    /**
     * The panels of the options of a selector, one shown at a time: the selected one, while the selector is active.
     */
    private static class OptionPanels extends JPanel implements SidebarView, Disposable {
        private final SubImageSelector selector;
        /**
         * The viewer whose toolbar receives the option buttons; null for the sidebar.
         */
        private final ViewerUI buttons;
        /**
         * Keyed by option, so update can set each button pressed exactly when its option's panel
         * is the one shown.
         */
        private final java.util.Map<String, JToggleButton> optionButtons = new java.util.HashMap<String, JToggleButton>();
        private final CardLayout cards = new CardLayout();
        /**
         * Options whose panels are in the card layout; only these can be shown.
         */
        private final java.util.Map<String, OptionMenu> menus = new java.util.HashMap<String, OptionMenu>();
        /**
         * Key of the option whose panel is currently shown, or null; it lets update send onHide
         * and onShow only when the shown panel actually changes.
         */
        private String shown = null;

        private final SlideSetObserver<SubImageSelector> selectionObserver = new SlideSetObserver<SubImageSelector>() {
            @Override
            public void onChanged(SubImageSelector source) {
                // Every selector change re-runs update.
                update();
            }
        };

        /**
         * @param buttons the viewer whose toolbar gets a button for each option, that shows and hides its panel;
         *                null for none
         */
        OptionPanels(SubImageSelector selector, ViewerUI buttons) {
            this.selector = selector;
            this.buttons = buttons;
            setLayout(cards);
            // Stays hidden until an active selector selects an option that has a panel.
            setVisible(false);
            selector.addListener(selectionObserver);
        }

        /**
         * The panel joins the cards on the Swing queue, while the button, if any, is created right
         * away; addButton inserts that button into the toolbar in a task of its own.
         */
        @Override
        public Overlay createPanel(final String key, final OptionMenu menu) {
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    menus.put(key, menu);
                    add(menu.getComponent(), key);
                    update();
                }
            });
            final Overlay button = buttons != null ? addOptionButton(key) : Overlay.EMPTY;
            return new Overlay() {
                @Override
                public void dispose() {
                    // The button goes first; update then hides the view if this option was the one
                    // shown, since its key is no longer among the menus.
                    button.dispose();
                    SwingThreads.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            menus.remove(key);
                            remove(menu.getComponent());
                            update();
                        }
                    });
                }
            };
        }

        /** Adds a toolbar button that shows the panel of the option, or hides it when it is shown. */
        private Overlay addOptionButton(final String key) {
            final JToggleButton button = new JToggleButton();
            optionButtons.put(key, button);
            final Overlay added = buttons.addButton(key, button, new Action() {
                @Override
                public void perform(String source) {
                    // A press on the button of the option already shown and active hides it; any
                    // other press selects that option and activates the selector. For example,
                    // pressing A while A is shown deactivates the selector, while pressing B
                    // switches to B.
                    boolean hide = selector.isActive() && key.equals(selector.getSelected());
                    selector.setSelected(key);
                    selector.setActive(!hide);
                    // Runs update directly as well; running it again through the selector's
                    // observer does no harm, because onShow and onHide fire only when the shown
                    // option changes.
                    update();
                }

                @Override
                public boolean isEnabled(String source) {
                    // The button is always enabled, has no tooltip and keeps no observers, because
                    // this state never changes.
                    return true;
                }

                @Override
                public String getToolTipText(String source) {
                    return null;
                }

                @Override
                public void addObserver(SlideSetObserver<ActionEvent2> observer) {
                }

                @Override
                public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
                }
            }, buttons.indexOf(key));
            return new Overlay() {
                @Override
                public void dispose() {
                    optionButtons.remove(key);
                    added.dispose();
                }
            };
        }

        /**
         * Everything runs on the Swing queue and reads the selector at that time. If the selector
         * is inactive, or the selected option has no panel, nothing is shown and the view hides.
         */
        private void update() {
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String selected = selector.isActive() ? selector.getSelected() : null;
                    OptionMenu menu = selected != null ? menus.get(selected) : null;
                    // The previous panel gets onHide only if it is still registered and differs
                    // from the new selection.
                    if (shown != null && !shown.equals(selected) && menus.containsKey(shown)) {
                        menus.get(shown).onHide();
                    }
                    if (menu != null) {
                        cards.show(OptionPanels.this, selected);
                        // onShow fires only when the shown option changes, so repeated updates for
                        // the same option do not call it again.
                        if (!selected.equals(shown)) {
                            menu.onShow();
                        }
                    }
                    // shown is null whenever no panel is visible, so selecting that option again
                    // later fires onShow again.
                    shown = menu != null ? selected : null;
                    for (java.util.Map.Entry<String, JToggleButton> button : optionButtons.entrySet()) {
                        button.getValue().setSelected(button.getKey().equals(shown));
                    }
                    // The view takes room in the layout only while a panel is shown, and
                    // revalidate makes the parent re-lay out around it.
                    setVisible(menu != null);
                    revalidate();
                }
            });
        }

        @Override
        public void destroy() {
            // Only stops listening to the selector; the panels, buttons and menus remain.
            selector.removeListener(selectionObserver);
        }
    }
}
