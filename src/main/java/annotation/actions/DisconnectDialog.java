/*
 * Runnable that shows the localized disconnect message as an information dialog over the session's
 * dialog parent. showMessageDialog blocks the calling thread until the user closes it.
 */
package annotation.actions;

import javax.swing.JOptionPane;

class DisconnectDialog implements Runnable {


    final CollaborationClientSession owner;



    DisconnectDialog(CollaborationClientSession owner) {
        this.owner = owner;
    }



    @Override
    public void run() {

        final String title = MessageBundle.getString("viewer.collaboration.message.disconnect.title");
        final String message = MessageBundle.getString("viewer.collaboration.message.disconnect");

        JOptionPane.showMessageDialog(CollaborationClientSession.dialogParentOf(owner), message, title, JOptionPane.INFORMATION_MESSAGE);

    }



}
