/*
 * Checks the thumbnails sidebar and the media set ordering and filter rules behind it. The viewer
 * test serves a.tif and b.tif, waits until the tree lists both, forces a layout so the visible
 * rows get thumbnails, and drives the controls of the first ThumbnailFilterSortPane: it filters
 * down to b.tif, unsets the filter, and double-clicks the second row to open it. The other test
 * sorts items with ChainedComparator and matches them with AttributeValueFilter without a viewer.
 */
package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.panel;
import static core.ViewerTests.close;
import static core.ViewerTests.find;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ChainedComparator;
import annotation.actions.MediaSetTreeNode;
import annotation.actions.StringMediaAttribute;

import com.quatetix.mscope.common.mediaset.DefaultMediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.mediaset.filter.AttributeValueFilter;
import com.quatetix.mscope.viewer.component.mediaset.filter.ThumbnailFilterSortPane;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The media set browser as the viewer starts it: the thumbnails sidebar and its filter, on the media set
 * of the stand-in media server.
 */
class MediaSetBrowserTest {

    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String url;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "a.tif");
        TestSlides.tiff(dir.toFile(), "b.tif");
        server = new MediaServer(0, dir.toFile());
        url = "http://localhost:" + server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void thumbnailsSidebarListsFiltersAndOpensTheMedia() throws Exception {
        ViewerApplication app = start(url + "/slides/a.tif", "MediaSetAPIURL=" + url + "/mediaapi");
        JTree tree = (JTree) find(app.getViewer().getRootComponent(), "thumbnails.tree");
        // Two rows, one for each slide in the served directory.
        waitFor(() -> tree.getRowCount() == 2);
        // the rows in sight get their thumbnails
        SwingUtilities.invokeAndWait(() -> {
            // Sizes and lays out the enclosing scroll pane so rows are in sight, then fires an
            // ancestor change so the tree reacts as though it had just been shown.
            Container scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, tree);
            scroll.setSize(200, 400);
            scroll.doLayout();
            tree.firePropertyChange("ancestor", false, true);
        });
        waitFor(() -> icon(tree, 0) != null);
        // filtered by name, then the filter and sort are unset
        List<Component> controls = all((Container) all((Container) app.getViewer().getRootComponent()).stream()
                .filter(c -> c instanceof ThumbnailFilterSortPane).findFirst().get());
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> attributes = (JComboBox<?>) controls.stream().filter(c -> c instanceof JComboBox).findFirst().get();
            // Chooses the second attribute in the combo before the filter text is entered.
            attributes.setSelectedIndex(1);
            ((JTextField) controls.stream().filter(c -> c instanceof JTextField).findFirst().get()).setText("B.T");
            ((JButton) controls.stream().filter(c -> c instanceof SimpleActionNoParamButton).findFirst().get()).doClick();
        });
        waitFor(() -> tree.getRowCount() == 1 && "b.tif".equals(((MediaSetTreeNode) tree.getPathForRow(0).getLastPathComponent()).getLabel()));
        // The second SimpleActionNoParamButton unsets the filter and sort, bringing back both
        // rows.
        SwingUtilities.invokeAndWait(() -> ((JButton) controls.stream().filter(c -> c instanceof SimpleActionNoParamButton).skip(1).findFirst().get()).doClick());
        waitFor(() -> tree.getRowCount() == 2);
        // a double click opens the media in the view
        SwingUtilities.invokeAndWait(() -> {
            // Double-clicks two pixels inside the second row, b.tif, with no modifiers and a click
            // count of 2.
            Rectangle row = tree.getRowBounds(1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 2, false));
        });
        ViewerPanel panel = panel(app);
        waitFor(() -> "b.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName())
                && panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE);
        close(app);
    }

    @Test
    void mediaAreOrderedByRankThenAttributeAndFilteredByText() throws Exception {
        StringMediaAttribute rank = new StringMediaAttribute("rank", "rank", "", 0);
        StringMediaAttribute name = new StringMediaAttribute("name", "name", "", 1);
        List<MediaSetItem> items = new ArrayList<MediaSetItem>();
        // Pairs of rank and name, one with no rank; each item's number is its position in the
        // list, 0 to 3.
        for (String[] values : new String[][] { { "b", "Zeta" }, { null, "alpha" }, { "a", "beta" }, { "b", "Alpha" } }) {
            DefaultMediaSetItem item = new DefaultMediaSetItem(null, null, items.size(), values[1], "", 0);
            item.setAttributeValue(rank, values[0]);
            item.setAttributeValue(name, values[1]);
            items.add(item);
        }
        // Traced: rank "a" gives beta first; rank "b" gives Alpha before Zeta by name; alpha has
        // no rank and goes last.
        Collections.sort(items, new ChainedComparator(rank, name));
        List<String> names = new ArrayList<String>();
        items.forEach(i -> names.add(i.getName()));
        // by rank, those of equal rank by name in any case, and those without a rank last
        assertEquals(Arrays.asList("beta", "Alpha", "Zeta", "alpha"), names);
        // After sorting, index 1 is Alpha, and "ALP" matches it regardless of case.
        assertTrue(new AttributeValueFilter(name, "ALP").matches(items.get(1)));
        // Index 3 is alpha, which has no rank, so a rank filter of "a" does not match it.
        assertTrue(!new AttributeValueFilter(rank, "a").matches(items.get(3)));
    }

    /** The row's icon; none while the tree is laid out anew (a thumbnail arrived) and the row has no path. */
    private static Icon icon(JTree tree, int row) {
        // While the tree is laid out again after a thumbnail arrives, the row can have no path.
        javax.swing.tree.TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        // Renders the row as not selected, not expanded, a leaf and without focus, then reads the
        // label's icon.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(),
                false, false, true, row, false);
        return ((JLabel) c).getIcon();
    }

    /**
     * Collects every descendant, each parent before its own children, and leaves out the container
     * itself.
     */
    private static List<Component> all(Container container) {
        List<Component> found = new ArrayList<Component>();
        for (Component child : container.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                found.addAll(all((Container) child));
            }
        }
        return found;
    }
}
