package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the browser that hosts an applet (no browser runs applets any more): gives the applet
 * the parameters of its page, calls init() and start(), shows it in a frame, and calls stop() and
 * destroy() when the frame closes. Start: {@code AppletViewer <applet class> [name=value ...]}.
 */
public class AppletViewer implements AppletStub {

    private final Map<String, String> parameters = new HashMap<String, String>();

    private boolean active;

    public static void main(String[] args) throws Exception {
        AppletViewer viewer = new AppletViewer();
        for (int i = 1; i < args.length; i++) {
            String[] nameValue = args[i].split("=", 2);
            viewer.parameters.put(nameValue[0], nameValue[1]);
        }
        final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(viewer);
        applet.init();
        JFrame frame = new JFrame(args[0]);
        frame.add(applet);
        frame.setSize(1024, 768);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                viewer.active = false;
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        viewer.active = true;
        applet.start();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public URL getDocumentBase() {
        return getCodeBase();
    }

    @Override
    public URL getCodeBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public AppletContext getAppletContext() {
        return null;
    }

    @Override
    public void appletResize(int width, int height) {
    }
}
