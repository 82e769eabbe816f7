package com.quatetix.mscope.viewer.component.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.MediaRequest;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiImpl;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.annotations.listview.AnnotationListItemBase;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationSidebarContent;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The annotation component as the viewer starts it (without a window), with the stand-in's annotation service.
 */
class AnnotationComponentTest {

    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String base;

    private static AnnotationApi api;

    private static final MediaRequest slide = ViewerSettings.parse(new String[] { "http://localhost/slides/slide.tif" })
            .getRequest();

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        base = "http://localhost:" + server.start();
        api = new AnnotationApiImpl(new AnnotationTitleValidator(),
                MediaChannel.HTTP.createClient(new URL(base + "/annotations"), "Annotation"));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void loadsDrawsSavesAndDeletesAnnotations() throws Exception {
        Annotation stored = new Annotation();
        stored.setTitle("stored");
        stored.setShape(new Rectangle());
        api.save(slide, stored, Collections.singletonList(-1));

        ViewerApplication app = start();
        AnnotationSidebarContent sidebar = find(app.getViewer().getRootComponent(), AnnotationSidebarContent.class);
        waitFor(() -> titles(sidebar).equals(Collections.singletonList("stored")));

        // a rectangle drawn by a drag over the view after the button, then saved
        click(app, "CREATE_RECTANGULAR_ANNOTATION");
        JComponent view = find(app.getViewer().getRootComponent(), JComponent.class, "ViewComponent");
        mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 300, 200);
        mouse(view, MouseEvent.MOUSE_RELEASED, 300, 200);
        click(app, "SAVE_ALL_MODIFIED");
        waitFor(() -> titleList(api.list(slide)).equals(java.util.Arrays.asList("stored", "New annotation")));
        Annotation drawn = api.list(slide).iterator().next();
        for (Annotation a : api.list(slide)) {
            drawn = a;
        }
        Rectangle corners = (Rectangle) drawn.getShape();
        assertTrue(corners.getX2() > corners.getX1() && corners.getY2() > corners.getY1());
        assertEquals(2, (int) drawn.getId());

        // the stored one selected in the list, then deleted
        SwingUtilities.invokeAndWait(() -> sidebar.getItems().get(0).getModel().setModified(false));
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JList<?> list = find(sidebar, javax.swing.JList.class);
            list.setSelectedIndex(0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        click(app, "DELETE_SELECTED");
        waitFor(() -> titleList(api.list(slide)).equals(Collections.singletonList("New annotation")));
        waitFor(() -> titles(sidebar).equals(Collections.singletonList("New annotation")));
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    private static List<String> titles(AnnotationSidebarContent sidebar) {
        List<String> titles = new ArrayList<String>();
        for (AnnotationListItemBase item : sidebar.getItems()) {
            titles.add(item.getModel().getAnnotation().getTitle());
        }
        return titles;
    }

    private static List<String> titleList(Iterable<Annotation> annotations) {
        List<String> titles = new ArrayList<String>();
        for (Annotation annotation : annotations) {
            titles.add(annotation.getTitle());
        }
        return titles;
    }

    private static ViewerApplication start() throws Exception {
        final ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { base + "/slides/slide.tif",
                    "annotationApiUrl=" + base + "/annotations" }));
            app[0].getViewer().getRootComponent().setSize(800, 600);
        });
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> layOut(app[0].getViewer().getRootComponent()));
        ViewerPanel panel = ((ViewportGrid) app[0].getViewer().getModel().getViewportLayout().get()).getPanels().get(0);
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && !panel.getImageData().get().getSize().isEmpty());
        return app[0];
    }

    private static void click(ViewerApplication app, String name) throws Exception {
        AbstractButton button = find(app.getViewer().getRootComponent(), AbstractButton.class, name);
        waitFor(() -> button.isEnabled());
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    private static void mouse(final JComponent view, final int id, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private static <T> T find(Component component, Class<T> type) {
        return find(component, type, null);
    }

    /** The component of the type whose name (or class name, for none) ends with the given one. */
    private static <T> T find(Component component, Class<T> type, String name) {
        if (type.isInstance(component) && (name == null || name.equals(component.getName())
                || component.getClass().getName().endsWith(name))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layOut(child);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
