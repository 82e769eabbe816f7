package com.quatetix.mscope.viewer.component.savestate.view;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A class for implementing the accessory panel for file chooser dialogs. The
 * accessory panel will display two inputs:
 * <ul>
 *     <li>An input field for the save state title</li>
 *     <li>An input field for the save state description</li>
 * </ul>
 * Also note that the dimension methods have been overridden so the accessory
 * panel has a fixed width.
 *
 */
class ViewerStateSaveDialogAccessoryImpl extends ViewerStateSaveDialogAccessory {

    private final JTextField titleField;
    private final JTextArea descriptionArea;

    /**
     * Constructs a <code>ViewerStateSaveDialogAccessoryImpl</code> instance.
     *
     * @param state the snapshot being saved. Must not be null.
     */
    ViewerStateSaveDialogAccessoryImpl(final ViewerStateSnapshot state) {
        super();
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        this.titleField = new JTextField(state.getTitle());

        final JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        titlePanel.add(titleField);
        titlePanel.setBorder(
                BorderFactory.createTitledBorder(MessageBundle.getString("viewer.savestate.title")));
        add(titlePanel, BorderLayout.NORTH);

        this.descriptionArea = new JTextArea(state.getDescription());
        descriptionArea.setLineWrap(true);

        final JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
        descriptionScroll.setOpaque(false);
        descriptionScroll.setBorder(titleField.getBorder());
        final JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setOpaque(false);
        descriptionPanel.add(descriptionScroll);
        descriptionPanel.setBorder(
                BorderFactory.createTitledBorder(MessageBundle.getString("viewer.savestate.description")));
        add(descriptionPanel, BorderLayout.CENTER);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(262, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(262, super.getMaximumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(262, super.getPreferredSize().height);
    }

    @Override
    String getTitle() {
        return titleField.getText();
    }

    @Override
    String getDescription() {
        return descriptionArea.getText();
    }

}
