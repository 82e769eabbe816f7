/*
 * Sidebar panel that shows an action button above two sortable attribute tables in a vertical
 * split. The top table lists mscope attributes and routes edits to the supplied update dispatcher;
 * the bottom one lists image attributes with ActionDispatcher.EMPTY. All Swing construction is
 * posted through SwingThreads.invokeLater, and the button and both tables are registered in one
 * ButtonRegistry so destroy can release them together.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

class AttributeSidebarView
extends JComponent
implements Disposable, OptionMenu
{
    private final AttributeModelListener viewModel;
    /**
     * Collects the button and both tables created in buildLayout; destroy releases them in one
     * call.
     */
    private final ButtonRegistry disposables = new ButtonRegistry();
    private final ActionDispatcher<NameValuePair> updateAction;

    public
    AttributeSidebarView(
            final AttributeModelListener viewModel,
            final ActionDispatcher<NameValuePair> updateAction,
            final Action action,
            final SidebarOptions options)
    {
        this.viewModel = viewModel;
        this.updateAction = updateAction;
        // The layout is scheduled, not built, so the component may still be empty when the
        // constructor returns.
        buildLayout(action, options);
    }

    @Override
    public void destroy()
    {
        // Component removal runs later on the Swing thread, while the registry below is destroyed
        // at once on the calling thread.
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                removeAll();
                setLayout(null);
            }
        });

        disposables.destroy();
    }

    private void buildLayout(
            final Action action,
            final SidebarOptions options)
    {
        SwingThreads.invokeLater(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setLayout(new BorderLayout());

                        {
                            JPanel panel = new JPanel(new BorderLayout());
                            // Registered so the button is destroyed together with the view.
                            panel.add(disposables.register(new SimpleActionNoParamButton(action)), BorderLayout.EAST);
                            add(panel, BorderLayout.NORTH);
                        }

                        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

                        // Editable table: its model receives updateAction and may dispatch edits
                        // from the value column.
                        SortableTableComponent attributesTable = disposables
                                .register(new SortableTableComponent(
                                        MessageBundle
                                                .getString("viewer.views.tools.attributes.mscope", new Object[0]),
                                        AttributeParameter.mscopeAttributesParam,
                                        viewModel,
                                        updateAction));
                        attributesTable.setCellSelection(true);

                        // Edits to image attributes never reach updateAction; SortableTableModel
                        // checks ActionDispatcher.EMPTY instead.
                        SortableTableComponent metadataTable = disposables
                                .register(new SortableTableComponent(
                                        MessageBundle.getString("viewer.views.tools.attributes.image", new Object[0]),
                                        AttributeParameter.imageAttributesParam,
                                        viewModel,
                                        ActionDispatcher.EMPTY));

                        // Both tables are always created and registered, even when the options
                        // hide one; a hidden table is just not placed in the split pane.
                        if (options.isTopVisible())
                        {
                            splitPane.setTopComponent(attributesTable);
                        }
                        if (options.isBottomVisible())
                        {
                            splitPane.setBottomComponent(metadataTable);
                        }

                        // Fixed width of 200 pixels; the height is this view's preferred height at
                        // the moment the runnable runs.
                        splitPane.setPreferredSize(new Dimension(200, getPreferredSize().height));
                        // Distribute extra space evenly between both tables
                        splitPane.setResizeWeight(0.5D);
                        splitPane.setBorder(null);

                        add(splitPane, BorderLayout.CENTER);
                    }
                });
    }


    /**
     * Always false, so this view is never offered as detachable.
     */
    public boolean isDetachable()
    {
        return false;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public Component getComponent()
    {
        return this;
    }
}
