/*
 * Builds the collaboration panel over a CollaborationModel and passes the user's choices to the
 * session. The constructor lays out a status line with a leave button on top and three stacked
 * sections below: online users with an invite button, invitations with accept and reject, and the
 * chat with its input field. An observer on the model reruns refresh on the Swing thread after
 * every change, and refresh rewrites the status, the enabled states and the three lists from the
 * model. Invitation rows follow the model's invitation order, which is how a selected row index is
 * mapped back to a collaboration id. destroy removes the observer.
 */
package com.quatetix.mscope.viewer.component.collaboration.view;

import annotation.actions.CollaborationClientSession;
import annotation.actions.MessageBundle;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationInvitationMsg;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The sidebar's collaboration panel: the user's state in a collaboration, the users online on the media (to invite),
 * the invitations to him (to accept or reject), the chat of the collaboration, and the button that leaves it.
 */
public class CollaborationPanelView implements OptionMenu, Disposable {

    private final CollaborationClientSession session;
    private final CollaborationModel model;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel status = new JLabel();
    private final DefaultListModel<CollaborationUser> users = new DefaultListModel<CollaborationUser>();
    private final JList<CollaborationUser> userList = new JList<CollaborationUser>(users);
    private final DefaultListModel<String> invitations = new DefaultListModel<String>();
    private final JList<String> invitationList = new JList<String>(invitations);
    private final JTextArea chat = new JTextArea(8, 20);
    private final JTextField message = new JTextField();
    /**
     * Leaving goes through the session; refresh keeps the button enabled only while there is a
     * collaboration id.
     */
    private final JButton leave = button("leave", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            session.disconnect();
        }
    });
    /**
     * The model may fire from any thread, so the rebuild runs later on the Swing thread; the field
     * lets destroy remove this same instance.
     */
    private final SlideSetObserver<CollaborationModel> observer = new SlideSetObserver<CollaborationModel>() {
        @Override
        public void onChanged(CollaborationModel source) {
            SwingThreads.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    public CollaborationPanelView(CollaborationClientSession session, CollaborationModel model) {
        this.session = session;
        this.model = model;
        JPanel lists = new JPanel(new GridLayout(0, 1));
        lists.add(section("users", userList, button("invite", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sends one invitation per selected user; with none selected nothing is sent.
                for (CollaborationUser user : userList.getSelectedValuesList()) {
                    CollaborationPanelView.this.session.invite(user);
                }
            }
        })));
        JPanel answers = new JPanel(new GridLayout(1, 2));
        answers.add(button("accept", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A selected index of -1 means no row is chosen, and then nothing is sent.
                if (invitationList.getSelectedIndex() >= 0) {
                    // The row index is read against the model's current invitations, which refresh
                    // wrote into the list in the same order.
                    CollaborationPanelView.this.session.accept(invitationId(invitationList.getSelectedIndex()));
                }
            }
        }));
        answers.add(button("reject", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (invitationList.getSelectedIndex() >= 0) {
                    CollaborationPanelView.this.session.reject(invitationId(invitationList.getSelectedIndex()));
                }
            }
        }));
        lists.add(section("invitations", invitationList, answers));
        userList.setName("users");
        invitationList.setName("invitations");
        chat.setName("messages");
        chat.setEditable(false);
        message.setName("chat");
        // Fires on Enter; blank or whitespace-only text is ignored, other text is sent untrimmed
        // and the field is cleared only after sending.
        message.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!message.getText().trim().isEmpty()) {
                    CollaborationPanelView.this.session.sendChatMessage(message.getText());
                    message.setText("");
                }
            }
        });
        lists.add(section("chat", chat, message));
        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        top.add(status);
        top.add(Box.createHorizontalGlue());
        top.add(leave);
        panel.add(top, BorderLayout.NORTH);
        panel.add(lists, BorderLayout.CENTER);
        model.addListener(observer);
        refresh();
    }

    private String invitationId(int index) {
        return model.getInvitations().get(index).getCollaborationId();
    }

    /** Shows the model's state. */
    private void refresh() {
        String collaboration = model.getCollaborationId();
        // With no collaboration the status says so; otherwise it shows the master or participant
        // text with the leader's id and the participant count as arguments.
        status.setText(collaboration == null ? MessageBundle.getString("viewer.collaboration.status.none")
                : MessageBundle.getString(model.isMaster() ? "viewer.collaboration.status.master"
                        : "viewer.collaboration.status.participant", model.getMasterId(), model.getParticipantCount()));
        leave.setEnabled(collaboration != null);
        message.setEnabled(collaboration != null);
        users.clear();
        for (CollaborationUser user : model.getOnlineUsers()) {
            // Hides the user himself, matched through getUserId so a guest is matched by his
            // generated name, and anyone already in the collaboration: online a, b, c with the
            // user c and participants [b] leaves only a.
            if (!user.getUsername().equals(model.getUserId()) && !model.getParticipants().contains(user.getUsername())) {
                users.addElement(user);
            }
        }
        invitations.clear();
        for (CollaborationInvitationMsg invitation : model.getInvitations()) {
            // Each row shows only the invitation's sender, filled into the bundle's text.
            invitations.addElement(MessageBundle.getString("viewer.collaboration.invitation", invitation.getSender()));
        }
        StringBuilder text = new StringBuilder();
        // The chat is rewritten whole from the model's copy, one line of sender and text per
        // message.
        for (CollaborationChatMsg line : model.getChatMessages()) {
            text.append(line.getSender()).append(": ").append(line.getText()).append('\n');
        }
        chat.setText(text.toString());
    }

    /**
     * A section puts its title above its scrolled content, with the actions below.
     */
    private static JPanel section(String key, Component content, Component actions) {
        JPanel section = new JPanel(new BorderLayout());
        section.add(new JLabel(MessageBundle.getString("viewer.collaboration." + key)), BorderLayout.NORTH);
        section.add(new JScrollPane(content), BorderLayout.CENTER);
        section.add(actions, BorderLayout.SOUTH);
        return section;
    }

    private static JButton button(String key, ActionListener action) {
        // The label comes from the bundle under the key, and the key also names the component.
        JButton button = new JButton(MessageBundle.getString("viewer.collaboration." + key));
        button.setName(key);
        button.addActionListener(action);
        return button;
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void onShow() {
        // Brings the panel up to date when it is shown, whatever changes came while it was hidden.
        refresh();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void destroy() {
        // Stops the refreshes started by the constructor's registration.
        model.removeListener(observer);
    }
}
