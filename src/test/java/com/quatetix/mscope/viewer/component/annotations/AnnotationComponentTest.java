package com.quatetix.mscope.viewer.component.annotations;

import static core.ViewerTests.click;
import static core.ViewerTests.find;
import static core.ViewerTests.opened;
import static core.ViewerTests.panel;
import static core.ViewerTests.view;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.MediaRequest;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiImpl;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.annotations.listview.AnnotationListItemBase;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationSidebarContent;

import core.TestSlides;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /**
     * The request the first test saves and lists slide.tif's annotations under, parsed once from a
     * localhost URL.
     */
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
        stored.setPerimeterPrecision(1.0); // as the viewer measures it: not changed once loaded
        // Stored before the viewer opens, so it arrives with the viewer's first load of
        // annotations.
        api.save(slide, stored, Collections.singletonList(-1));

        ViewerApplication app = start();
        AnnotationSidebarContent sidebar = find(app.getViewer().getRootComponent(), AnnotationSidebarContent.class);
        waitFor(() -> titles(sidebar).equals(Collections.singletonList("stored")));

        // the toolbar's Annotations button opens the panel
        click(app, "annotations");
        // shown() walks up the parents, so the wait passes only when the whole panel chain is
        // visible, not just the sidebar.
        waitFor(() -> shown(sidebar));

        // a rectangle drawn by a drag over the view after the button, then saved
        click(app, "CREATE_RECTANGULAR_ANNOTATION");
        JComponent view = view(app);
        // Press, drag and release span view pixels (100, 100) to (300, 200), which draws the
        // rectangle.
        mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 300, 200);
        mouse(view, MouseEvent.MOUSE_RELEASED, 300, 200);
        click(app, "SAVE_ALL_MODIFIED");
        // The server lists in saving order, and a drawn annotation gets the default title "New
        // annotation".
        waitFor(() -> titleList(api.list(slide)).equals(java.util.Arrays.asList("stored", "New annotation")));
        // next() only seeds the variable; the loop leaves drawn as the last listed annotation, the
        // new one.
        Annotation drawn = api.list(slide).iterator().next();
        for (Annotation a : api.list(slide)) {
            drawn = a;
        }
        Rectangle corners = (Rectangle) drawn.getShape();
        // The drag went right and down, so the second corner must lie past the first on both axes.
        assertTrue(corners.getX2() > corners.getX1() && corners.getY2() > corners.getY1());
        assertEquals(2, (int) drawn.getId());

        // the stored one selected in the list, then deleted
        SwingUtilities.invokeAndWait(() -> sidebar.getItems().get(0).getModel().setModified(false));
        // Selects the stored item and also sends a click at (5, 5), so mouse listeners on the list
        // see the selection as well as its model.
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JList<?> list = find(sidebar, javax.swing.JList.class);
            list.setSelectedIndex(0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        click(app, "DELETE_SELECTED");
        // The server and the sidebar both drop the deleted item; the waits check each separately.
        waitFor(() -> titleList(api.list(slide)).equals(Collections.singletonList("New annotation")));
        waitFor(() -> titles(sidebar).equals(Collections.singletonList("New annotation")));
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    @Test
    void readOnlyShowsTheAnnotationsAndAllowsNoChange() throws Exception {
        // A slide of its own keeps this test's annotation apart from slide.tif's.
        TestSlides.tiff(dir.toFile(), "shown.tif");
        Annotation stored = new Annotation();
        stored.setTitle("stored");
        stored.setShape(new Rectangle());
        stored.setPerimeterPrecision(1.0);
        // This request is parsed from the port-bearing base URL, the same one the viewer opens.
        api.save(ViewerSettings.parse(new String[] { base + "/slides/shown.tif" }).getRequest(), stored,
                Collections.singletonList(-1));
        ViewerApplication app = opened(base + "/slides/shown.tif", "annotationApiUrl=" + base + "/annotations",
                "readOnly=true");
        java.awt.Component root = app.getViewer().getRootComponent();
        AnnotationSidebarContent sidebar = find(root, AnnotationSidebarContent.class);
        waitFor(() -> titles(sidebar).equals(Collections.singletonList("stored")));
        // Waiting for export to turn on shows the component has finished setting up. Only then do
        // the disabled buttons below prove read-only, rather than just not yet enabled.
        waitFor(() -> find(root, AbstractButton.class, "EXPORT_TO_CSV_FILE_USER").isEnabled());
        for (String name : new String[] { "CREATE_RECTANGULAR_ANNOTATION", "CREATE_POLYGON_ANNOTATION",
                "SAVE_ALL_MODIFIED", "RESET_ALL_MODIFIED" }) {
            // The button name is the failure message, so a failure tells which tool was left on.
            assertFalse(find(root, AbstractButton.class, name).isEnabled(), name);
        }
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    @Test
    void drawsAndEditsShapesWithTheToolsAndPaintsThemByTheirRenderers() throws Exception {
        // A fresh slide starts with an empty sidebar, so items 0, 1 and 2 are the polygon, the
        // counting shape and the rectangle drawn below, in that order.
        TestSlides.tiff(dir.toFile(), "drawn.tif");
        ViewerApplication app = start("drawn.tif");
        AnnotationSidebarContent sidebar = find(app.getViewer().getRootComponent(), AnnotationSidebarContent.class);
        JComponent view = view(app);

        // a polygon: a click at each corner, a double click at the last one
        click(app, "CREATE_POLYGON_ANNOTATION");
        // A single click marks each corner, and a move before each next click lets the tool follow
        // the pointer.
        clickAt(view, 100, 100, 1);
        mouse(view, MouseEvent.MOUSE_MOVED, 300, 100);
        clickAt(view, 300, 100, 1);
        mouse(view, MouseEvent.MOUSE_MOVED, 200, 250);
        clickAt(view, 200, 250, 1);
        // The double click ends the polygon on the corner just clicked without adding it again,
        // leaving three points.
        clickAt(view, 200, 250, 2);
        Annotation polygon = sidebar.getItems().get(0).getModel().getAnnotation();
        List<Point2D.Double> points = ((Polygon) polygon.getShape()).getPoints();
        assertEquals(3, points.size());
        // The second corner, view (300, 100), in slide-relative coordinates.
        double[] at = relative(app, 300, 100);
        assertEquals(at[0], points.get(1).getX(), 0.005);
        assertEquals(at[1], points.get(1).getY(), 0.005);

        // its corner dragged by the handle, a corner added by a double click on a side
        mouse(view, MouseEvent.MOUSE_MOVED, 300, 100);
        mouse(view, MouseEvent.MOUSE_PRESSED, 300, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 320, 120);
        mouse(view, MouseEvent.MOUSE_RELEASED, 320, 120);
        // The same list read before the drag is checked again, so the test relies on the shape's
        // point list changing in place.
        assertEquals(relative(app, 320, 120)[0], points.get(1).getX(), 0.005);
        // (210, 110) lies on the side from (100, 100) to the moved corner (320, 120): 100 + 20 ×
        // 110 / 220 = 110. A double click there inserts a fourth corner.
        mouse(view, MouseEvent.MOUSE_MOVED, 210, 110);
        clickAt(view, 210, 110, 1);
        clickAt(view, 210, 110, 2);
        assertEquals(4, points.size());

        // painted by the polygon renderer in its line colour
        BufferedImage shown = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the view into an image of its own size on the event thread, to sample what the
        // renderers drew.
        SwingUtilities.invokeAndWait(() -> view.paint(shown.getGraphics()));
        // (150, 175) is the midpoint of the side from (100, 100) to (200, 250), which the corner
        // edits leave unchanged.
        assertTrue(near(shown, 150, 175, polygon.getLineColor()), "the side from (100, 100) to (200, 250)");

        // counted points: a click adds one, a drag moves it
        SwingUtilities.invokeAndWait(() -> sidebar.getItems().get(0).getModel().setModified(false));
        click(app, "CREATE_COUNTING_ANNOTATION");
        // Each single click with the counting tool adds one point: (400, 300), then (450, 300).
        clickAt(view, 400, 300, 1);
        clickAt(view, 450, 300, 1);
        mouse(view, MouseEvent.MOUSE_MOVED, 450, 300);
        mouse(view, MouseEvent.MOUSE_PRESSED, 450, 300);
        // Dragging the second point to (460, 330) moves it rather than adding a third, so the
        // count stays 2.
        mouse(view, MouseEvent.MOUSE_DRAGGED, 460, 330);
        mouse(view, MouseEvent.MOUSE_RELEASED, 460, 330);
        List<Point2D.Double> counted = ((CountingShape) sidebar.getItems().get(1).getModel().getAnnotation().getShape())
                .getPoints();
        assertEquals(2, counted.size());
        assertEquals(relative(app, 460, 330)[1], counted.get(1).getY(), 0.005);

        // a rectangle drawn, then resized by its corner handle
        SwingUtilities.invokeAndWait(() -> sidebar.getItems().get(1).getModel().setModified(false));
        click(app, "CREATE_RECTANGULAR_ANNOTATION");
        mouse(view, MouseEvent.MOUSE_PRESSED, 500, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 600, 200);
        mouse(view, MouseEvent.MOUSE_RELEASED, 600, 200);
        // Pressing on the rectangle's lower-right corner at (600, 200) grabs that handle. The drag
        // then moves X2 to 650 while X1 stays at 500.
        mouse(view, MouseEvent.MOUSE_PRESSED, 600, 200);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 650, 260);
        mouse(view, MouseEvent.MOUSE_RELEASED, 650, 260);
        Rectangle corners = (Rectangle) sidebar.getItems().get(2).getModel().getAnnotation().getShape();
        assertEquals(relative(app, 650, 260)[0], corners.getX2(), 0.005);
        assertEquals(relative(app, 500, 100)[0], corners.getX1(), 0.005);
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    /** Whether the component and all that hold it are visible. */
    private static boolean shown(java.awt.Component component) {
        // Climbs from the component to the top of its hierarchy and fails on the first hidden one.
        for (java.awt.Component c = component; c != null; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Whether a pixel next to the one given shows the colour. */
    private static boolean near(BufferedImage image, int x, int y, int color) {
        // Checks the 3 × 3 block around the point, tolerating a one-pixel offset in how the line
        // is rasterised.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Masking with 0xFFFFFF drops the alpha byte on both sides, so only RGB is
                // compared.
                if ((image.getRGB(x + dx, y + dy) & 0xFFFFFF) == (color & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The location in the slide of a pixel of the view. */
    private static double[] relative(ViewerApplication app, int x, int y) {
        annotation.actions.ImageData data = panel(app).getImageData().get();
        com.quatetix.mscope.common.media.AnchorPosition anchor = data.getView().getAnchor();
        // Adds the view region's offset to the pixel and divides by the anchor's size. For
        // example, a region starting at x 200 with an anchor 1000 wide maps pixel 300 to 0.5.
        return new double[] { (data.getView().getRegion().getX() + x) / (double) anchor.getWidth(),
                (data.getView().getRegion().getY() + y) / (double) anchor.getHeight() };
    }

    private static void clickAt(JComponent view, int x, int y, int count) throws Exception {
        // Sends press, release and click in that order, each on the event thread, with count as
        // the click count (2 makes a double click).
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1)));
        }
    }

    /**
     * Titles in the sidebar's item order, compared with expected lists.
     */
    private static List<String> titles(AnnotationSidebarContent sidebar) {
        List<String> titles = new ArrayList<String>();
        for (AnnotationListItemBase item : sidebar.getItems()) {
            titles.add(item.getModel().getAnnotation().getTitle());
        }
        return titles;
    }

    /**
     * Titles in the order the annotations come back from the server.
     */
    private static List<String> titleList(Iterable<Annotation> annotations) {
        List<String> titles = new ArrayList<String>();
        for (Annotation annotation : annotations) {
            titles.add(annotation.getTitle());
        }
        return titles;
    }

    private static ViewerApplication start() throws Exception {
        return start("slide.tif");
    }

    private static ViewerApplication start(String slideFile) throws Exception {
        // Opens the slide with the annotation service, and with the thumbnail map hidden.
        return opened(base + "/slides/" + slideFile, "annotationApiUrl=" + base + "/annotations", "thumbnailMapShown=false");
    }

    private static void mouse(final JComponent view, final int id, final int x, final int y) throws Exception {
        // Always reports button 1 as held, even for moves and releases, with a click count of 1.
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }
}
