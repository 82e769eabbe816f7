/*
 * Undoes the setup of two export actions: dispose removes both from the export item collection and
 * then destroys them.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.component.export.ExportActionFactory;

class SnapshotActionsOverlay implements Overlay {

    final ExportActionFactory.ExportItemCollection items;
    final AbstractAction first;
    final AbstractAction second;
    final SnapshotExportActions outer;

    SnapshotActionsOverlay(
            final SnapshotExportActions outer,
            final ExportActionFactory.ExportItemCollection items,
            final AbstractAction first,
            final AbstractAction second
    ) {
        this.outer = outer;
        this.items = items;
        this.first = first;
        this.second = second;
    }

    @Override
    public void dispose() {
        items.removeItem(first);
        items.removeItem(second);
        // The actions are removed from the collection first, so it never holds an action that is
        // already destroyed.
        first.destroy();
        second.destroy();
    }
}
