/*
 * Supplies the status-bar message text. get returns the bus's current message text, or an empty
 * string when there is no message. Each bus event only notifies this observable's listeners, who
 * then call get for the new text.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;

/**
 * A display of recent warning/error messages for use in a status bar.
 *
 */
class MessageStatusText extends AbstractObservable<String> implements SlideSetObserver<ViewerEvents> {

    private final ViewerEvents messageBus;

    MessageStatusText(ViewerEvents messageBus) {
        this.messageBus = messageBus;
        messageBus.addObserver(this);
    }

    @Override
    public void destroy() {
        try {
            messageBus.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public String get()
    {
        Message msg = messageBus.getMessage();
        return (msg != null) ? msg.getText() : "";
    }

    @Override
    public void onChanged(ViewerEvents value)
    {
        notifyChanged();
    }

}
