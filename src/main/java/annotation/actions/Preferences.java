package annotation.actions;

/**
 * The user's choices of how the viewer behaves, from the viewer's settings.
 */
public class Preferences {

    /** What dragging the mouse over an image does; the other with the shift key held. */
    public enum SelectionMode {
        /** dragging moves the view, shift-dragging selects a region to zoom to */
        DRAG_PANS,
        /** dragging selects a region to zoom to, shift-dragging moves the view */
        DRAG_SELECTS
    }

    private final ViewerSettings settings;

    public Preferences(ViewerSettings settings) {
        this.settings = settings;
    }

    /** Setting "selectionMode": DRAG_PANS (the default) or DRAG_SELECTS. */
    public SelectionMode getSelectionMode() {
        String mode = settings.get("selectionMode");
        return mode != null ? SelectionMode.valueOf(mode) : SelectionMode.DRAG_PANS;
    }

    /** Setting "thumbnailMapShown": whether the thumbnail map shows when a slide opens (true by default). */
    public boolean isThumbnailMapShown() {
        String shown = settings.get("thumbnailMapShown");
        return shown == null || Boolean.parseBoolean(shown);
    }

    /** Setting "imageJEnabled": whether the viewer offers to open the view in ImageJ (false by default). */
    public boolean isImageJEnabled() {
        return Boolean.parseBoolean(settings.get("imageJEnabled"));
    }
}
