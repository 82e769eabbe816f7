/*
 * Builds the annotation sidebar: a grid of buttons, one for each key in a fixed list, above a list
 * with one entry per annotation model. Each button performs its action with the source "sidebar"
 * and follows the action's enabled state through an observer whose removal is queued in releases.
 * refresh rebuilds the list whole, destroying the old entries first and reselecting the entry of
 * the selected model; it runs at construction, on show and, through the Swing thread, on every
 * change of the collection. A click dispatches the view action for the selected entry's model, a
 * double click the edit action. destroy releases the collection observer, the button observers and
 * the entries.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import annotation.actions.ActionSet;
import annotation.actions.MessageBundle;
import annotation.actions.ModelFunction;
import annotation.actions.Observable2;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.listview.AnnotationListItemBase;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.AnnotationSidebar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The annotations of the active image view in the left sidebar: the buttons that draw a new annotation of each
 * shape, and delete, save and export them; the list of the annotations, where a click selects an annotation and
 * shows it, and a double click starts editing it.
 */
public class AnnotationSidebarContent extends JPanel implements AnnotationSidebar, Observer {

    /**
     * The grid is filled in this order, three per row, so these 13 keys give four full rows and a
     * fifth with one button.
     */
    private static final List<ActionKey<AnnotationAction>> buttons = java.util.Arrays.asList(
            AnnotationAction.createDotAnnotationAction, AnnotationAction.createArrowAnnotationAction,
            AnnotationAction.createOvalAnnotationAction, AnnotationAction.createRectangularAnnotationAction,
            AnnotationAction.createPolygonAnnotationAction, AnnotationAction.createPolylineAnnotationAction,
            AnnotationAction.createCountingAnnotationAction, AnnotationAction.createTapeAnnotationAction,
            AnnotationAction.createGroupAction, AnnotationAction.deleteSelectedAction,
            AnnotationAction.saveAllModifiedAction, AnnotationAction.resetAllModifiedAction,
            AnnotationAction.exportToCsvFileUserAction);

    private final AnnotationModelCollection models;
    private final Observable2<AnnotationModel> selection;
    private final Observable2<Boolean> reordering;
    private final ModelFunction<AnnotationModel, Boolean> filter;
    private final ActionSet<AnnotationAction> actions;
    /**
     * Entries own resources of their own, so each is destroyed before it is dropped.
     */
    private final DefaultListModel<AnnotationListItemBase> items = new DefaultListModel<AnnotationListItemBase>();
    private final JList<AnnotationListItemBase> list = new JList<AnnotationListItemBase>(items);
    /**
     * Filled by button(), one per button, and run only in destroy.
     */
    private final List<Runnable> releases = new ArrayList<Runnable>();

    public AnnotationSidebarContent(AnnotationModelCollection models, Observable2<AnnotationModel> selection,
            final ActionSet<AnnotationAction> actions, Observable2<Boolean> reordering,
            ModelFunction<AnnotationModel, Boolean> filter, Observable2<MediaSetItem> mediaSet, boolean enableResize) {
        super(new BorderLayout());
        this.models = models;
        this.selection = selection;
        this.reordering = reordering;
        this.filter = filter;
        this.actions = actions;
        // Zero rows lets the grid grow as many rows as the buttons need.
        JPanel tools = new JPanel(new GridLayout(0, 3));
        for (ActionKey<AnnotationAction> key : buttons) {
            tools.add(button(key, actions.getAction(key)));
        }
        add(tools, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Acts on the list's selection, not on the point clicked; with nothing selected no
                // action is dispatched.
                AnnotationListItemBase item = list.getSelectedValue();
                if (item != null) {
                    // Swing delivers a double click as a click with count 1 and then one with
                    // count 2, so the view action is dispatched before the edit action.
                    actions.getDispatcher(e.getClickCount() > 1 ? AnnotationAction.selectAndEditAction
                            : AnnotationAction.selectAndViewAction).dispatch(item.getModel(), "sidebar");
                }
            }
        });
        models.addObserver(this);
        // Called directly here, since the panel is still being built; later changes arrive through
        // update.
        refresh();
    }

    private JButton button(ActionKey<AnnotationAction> key, final Action action) {
        // The label comes from the message bundle under the key's name, and the same name
        // identifies the component.
        final JButton button = new JButton(MessageBundle.getString("view.annotation.action." + key.getKey()));
        button.setName(String.valueOf(key.getKey()));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action.perform("sidebar");
            }
        });
        // Re-reads the action's enabled state on the Swing thread whenever the action reports a
        // change.
        final SlideSetObserver<ActionEvent2> enabler = new SlideSetObserver<ActionEvent2>() {
            public void onChanged(ActionEvent2 source) {
                SwingThreads.invokeLater(new Runnable() {
                    public void run() {
                        button.setEnabled(action.isEnabled("sidebar"));
                    }
                });
            }
        };
        action.addObserver(enabler);
        // Fired once by hand so the button gets its first state without waiting for a change.
        enabler.onChanged(action);
        // The closure holds this button's enabler, so destroy removes exactly the observer added
        // here.
        releases.add(new Runnable() {
            public void run() {
                action.removeObserver(enabler);
            }
        });
        return button;
    }

    public void update(Observable source, Object event) {
        // The collection may notify from any thread, so the rebuild is moved to the Swing thread.
        SwingThreads.invokeLater(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    /** Makes the entries of the annotations again. */
    private void refresh() {
        // Old entries are destroyed before clear, since clear alone would drop them without
        // release.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).destroy();
        }
        items.clear();
        for (AnnotationModel model : models) {
            items.addElement(AnnotationListItemBase.create(model, models, selection, reordering, filter));
        }
        AnnotationModel selected = selection.get();
        // Compared by identity; the loop runs over every entry, so if a model appears twice the
        // last one stays selected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getModel() == selected) {
                list.setSelectedIndex(i);
            }
        }
        list.repaint();
    }

    /** The entries of the list, in their order. */
    public List<AnnotationListItemBase> getItems() {
        // A snapshot in list order; later refreshes do not change it.
        List<AnnotationListItemBase> all = new ArrayList<AnnotationListItemBase>();
        for (int i = 0; i < items.size(); i++) {
            all.add(items.get(i));
        }
        return all;
    }

    public Component getComponent() {
        return this;
    }

    public void onShow() {
        refresh();
    }

    public void onHide() {
    }

    /**
     * Undoes the constructor in turn: the collection observer, each button's enabler, then the
     * entries.
     */
    public void destroy() {
        models.deleteObserver(this);
        for (Runnable release : releases) {
            release.run();
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).destroy();
        }
    }
}
