/*
 * Shows a modal Swing dialog that lets the user edit the title and description of a viewer-state
 * snapshot before it is saved to the server, and reports the result through a callback. open hands
 * a Runnable to SwingThreads.invokeLater; the Runnable reads the current snapshot, prefills the
 * fields from it and lays everything out in a two-column GridBagLayout. OK passes a Triple of
 * (version to overwrite or 0, title, description) to the callback and then disposes the dialog.
 * Cancel and closing the window dispose it without calling back. The checkbox for overwriting the
 * existing server state is added only when the snapshot has a positive version.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import annotation.actions.MessageBundle;
import annotation.actions.ObservableCollection;
import annotation.actions.Triple;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Provides a dialog for saving a viewer state to the server. The returned
 * {@link Triple} instance will provide values for: (1) the server version of
 * the instance being saved, (2) a title, and (3) a description.
 * 
 */
public class ViewerStateRemoteSaveDialog implements
        ResultProvider<Triple<Integer, String, String>> {

    /**
     * Read once each time the dialog is built, inside the Runnable, so the dialog shows the
     * snapshot current at that moment rather than at construction.
     */
    private final ObservableCollection<ViewerStateSnapshot> stateSupplier;
    /**
     * Used both to find the owning Frame and to position the dialog over it, so it must be showing
     * on screen when the Runnable runs: getLocationOnScreen throws otherwise.
     */
    private final Component parent;

    /**
     * Constructs a <code>ViewerStateRemoteSaveDialog</code> instance.
     * 
     * @param stateSupplier
     *            the snapshot to the state being saved to the server.
     * @param parent
     *            the parent component that will be used to center the new
     *            modal dialog.
     */
    public ViewerStateRemoteSaveDialog(
            final ObservableCollection<ViewerStateSnapshot> stateSupplier, final Component parent) {
        super();
        this.stateSupplier = stateSupplier;
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     * 
     * @param callback
     *            the callback to be invoked when the modal dialog is completed.
     *            If the user canceled the operation, the callback is not
     *            invoked.
     */
    @Override
    public void open(
            final ResultCallback<Triple<Integer, String, String>> callback) {

        // The dialog is built inside this Runnable, and the callback is later invoked from the OK
        // button's listener on the Swing event thread.
        SwingThreads.invokeLater(new Runnable() {

            @Override
            public void run() {

                // One snapshot serves both to prefill the fields and to supply the version in the
                // result, so the two cannot disagree.
                final ViewerStateSnapshot snapshot = stateSupplier.get();
                // The owner is the nearest Frame ancestor of parent, or null if there is none. The
                // final true makes the dialog modal, so setVisible(true) below blocks until the
                // dialog is disposed.
                final JDialog saveDialog =
                        new JDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class,
                                                                              parent),
                                    MessageBundle.getString("viewer.savestate.remote.save.dialog.title"),
                                    true);
                // Closing the window is treated like Cancel: the dialog is disposed and the
                // callback is not invoked.
                saveDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

                // Move over the parent's center
                saveDialog.setLocation(parent.getLocationOnScreen().x + parent.getWidth() / 2 - 200,
                                       parent.getLocationOnScreen().y + parent.getHeight() / 2 - 150);

                final JTextField titleField = new JTextField(snapshot.getTitle());

                final JTextArea descriptionArea = new JTextArea(snapshot.getDescription());
                descriptionArea.setLineWrap(true);

                // The HTML wrapper lets the long message, which embeds the snapshot title and
                // timestamp, wrap over several lines instead of stretching the dialog.
                final JCheckBox overrideExistingState =
                        new JCheckBox("<html>"
                                + MessageBundle.getString("viewer.savestate.remote.save.dialog.override",
                                                           snapshot.getTitle(),
                                                           snapshot.getTimestamp().toString())
                                + "</html>");
                // The enabled state also decides below whether the checkbox is added to the layout
                // at all. A version of 0 or less leaves it disabled and hidden.
                overrideExistingState.setEnabled(snapshot.getVersion() > 0);

                saveDialog.setLayout(new GridBagLayout());

                // A single constraints object is reused for every add. GridBagLayout copies it on
                // each call, so every field changed for one row must be reset before the next row
                // is added.
                final GridBagConstraints gbc = new GridBagConstraints();
                gbc.insets = new Insets(5, 5, 5, 5);
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.BOTH;

                final JLabel titleLabel =
                        new JLabel(MessageBundle.getString("viewer.savestate.title") + ":");
                titleLabel.setVerticalAlignment(SwingConstants.CENTER);
                titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
                saveDialog.add(titleLabel, gbc);
                gbc.gridx++;
                // Only the field column takes extra width; the label column stays at its preferred
                // size.
                gbc.weightx = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                saveDialog.add(titleField, gbc);

                // Starts the description row and restores the label column's zero width weight
                // left over from the title field.
                gbc.gridx = 0;
                gbc.gridy++;
                gbc.weightx = 0;
                gbc.fill = GridBagConstraints.BOTH;
                final JLabel descriptionLabel = new JLabel(
                        MessageBundle.getString("viewer.savestate.description") + ":");
                descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
                descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.BOLD));
                saveDialog.add(descriptionLabel, gbc);
                gbc.gridx++;
                gbc.weightx = 1;
                // weighty 1 is set only here, so the description area absorbs all extra height
                // when the dialog is taller than its contents.
                gbc.weighty = 1;
                gbc.fill = GridBagConstraints.BOTH;
                saveDialog.add(descriptionArea, gbc);

                // gridy advances only inside this block and again for the buttons, so without the
                // checkbox the button row sits directly under the description row.
                if (overrideExistingState.isEnabled()) {

                    gbc.gridx = 0;
                    gbc.gridy++;
                    gbc.weightx = 1;
                    gbc.weighty = 0;
                    // The checkbox spans both columns; weighty is cleared so it does not compete
                    // with the description area for height.
                    gbc.gridwidth = 2;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    overrideExistingState.setVerticalTextPosition(SwingConstants.TOP);
                    saveDialog.add(overrideExistingState, gbc);
                }

                // Resets the weights so the button row never grows, and uses fill NONE so the
                // button panel keeps its preferred size, centred by the default anchor.
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.NONE;
                JButton okButton =
                        new JButton(MessageBundle.getString("viewer.savestate.remote.save.dialog.ok"));
                okButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent arg0) {

                        // The version is passed only when the box is ticked and positive;
                        // otherwise it is 0. For example, version 7 ticked gives 7, version 7
                        // unticked gives 0, and version 0 gives 0 whatever the box shows. The
                        // texts are passed as typed and may be empty.
                        callback.onResult(new Triple<Integer, String, String>(overrideExistingState.isSelected()
                                && snapshot.getVersion() > 0 ? snapshot.getVersion()
                                : 0,
                                                    titleField.getText(),
                                                    descriptionArea.getText()));
                        // Disposing after the callback means the callback runs while the dialog is
                        // still open.
                        saveDialog.dispose();
                    }

                });
                JButton cancelButton =
                        new JButton(MessageBundle.getString("viewer.savestate.remote.save.dialog.cancel"));
                cancelButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent arg0) {

                        // No callback on cancel, as the open documentation states.
                        saveDialog.dispose();
                    }

                });
                final JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);
                gbc.gridx = 0;
                gbc.gridy++;
                // Spans both columns so the buttons are centred under the whole form.
                gbc.gridwidth = 2;
                saveDialog.add(buttonPanel, gbc);
                // pack computes the layout, then setSize replaces the packed size with a fixed 400
                // by 300.
                saveDialog.pack();
                // These dimensions match the -200 and -150 offsets used when positioning, which
                // centres the dialog on the parent. For example, a parent at x=100 with width 800
                // gives a left edge of 100+400-200=300.
                saveDialog.setSize(400,
                                   300);
                // Because the dialog is modal, this call blocks in the Runnable until OK, Cancel
                // or closing the window disposes it.
                saveDialog.setVisible(true);
            }

        });
    }

}
