/*
 * Builds a help view for a language code that has no help page, on the Swing thread, finds its
 * text pane by searching the component tree, and waits for the pane to load a page before checking
 * that the English page was chosen.
 */
package com.quatetix.mscope.viewer.component.help;

import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HelpViewTest {

    /** A language without a help page gets the English one. */
    @Test
    void missingLanguageFallsBackToEnglish() throws Exception {
        // A one-element array lets the lambda hand back the pane it finds.
        final AntialiasedTextPane[] page = new AntialiasedTextPane[1];
        SwingUtilities.invokeAndWait(() -> page[0] = find(new HelpView("xx")));
        // an HTML page loads in the background
        waitFor(() -> page[0].getPage() != null);
        assertTrue(page[0].getPage().toString().endsWith("help/en.html"));
    }

    private static AntialiasedTextPane find(Component component) {
        if (component instanceof AntialiasedTextPane) {
            return (AntialiasedTextPane) component;
        }
        // Depth-first search: children that are not containers are skipped, and null comes back
        // when no pane is found.
        for (Component child : ((Container) component).getComponents()) {
            AntialiasedTextPane found = child instanceof Container ? find(child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
