/*
 * Listens to the viewer event bus and shows a modal error dialog for each new ERROR or FATAL
 * message. onChanged compares each message with the previous one, so the same message reported
 * twice in a row gives one dialog. destroy unregisters from the bus.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ErrorMessageNotifier implements SlideSetObserver<ViewerEvents>, Disposable {
    private final ViewerEvents messageBus;
    private final Component parent;
    private transient Message lastMessage;

    ErrorMessageNotifier(ViewerEvents messageBus, final Component parent) {
        this.messageBus = messageBus;
        this.parent = parent;
        messageBus.addObserver(this);
    }

    @Override
    public void destroy() {
        messageBus.removeObserver(this);
    }

    private void showErrorDialog(final Message message) {
        // JOptionPane is a Swing component, so the dialog is queued onto the Swing event thread
        // instead of being shown inline.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if(message != null) {
                    try {
                        // failures while showing the dialog are ignored
                        final String title = MessageBundle.getString("viewer.error.generic.title", message.getTitle());
                        JOptionPane.showMessageDialog(parent, message.getText(), title, JOptionPane.ERROR_MESSAGE);
                    } catch(Exception e) {
                        // no-op
                    } catch(VirtualMachineError e) {
                        // no-op
                    }
                }
            }
        });
    }

    @Override
    public void onChanged(ViewerEvents eventType) {
        Message msg = eventType.getMessage();
        if(msg != null && ! msg.equals(lastMessage) &&
            (msg.getType() == Message.Type.ERROR || msg.getType() == Message.Type.FATAL)) {
            showErrorDialog(msg);
        }
        // Stored for every event, including non-error and null messages, so error A, then info B,
        // then error A again shows the A dialog twice.
        lastMessage = msg;
    }

}
