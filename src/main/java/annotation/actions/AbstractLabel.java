package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import javax.swing.JLabel;

/**
 * A label shown over an image, named by {@link #getName()}; its text is the message
 * {@code viewer.<name>.label}. It shows greyed while disabled.
 */
public abstract class AbstractLabel extends JLabel implements Disposable {

    protected AbstractLabel() {
        setText(MessageBundle.getString("viewer." + getName() + ".label"));
        setEnabled(false);
    }

    @Override
    public abstract String getName();

    public void destroy() {
    }
}
