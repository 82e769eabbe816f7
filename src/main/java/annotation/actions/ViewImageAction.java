/*
 * Opens the selected item in the viewer, but only when exactly one item is selected and it is not
 * MediaSetItem.EMPTY. It logs the media id, adds the item to the recent history under "system",
 * opens it in the viewer session, shows the viewer page and then clears the selection.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

import org.apache.log4j.Logger;

/**
 * Opens the single selected item in the viewer page.
 */
@SuppressWarnings("serial")
public class ViewImageAction extends ImageAction {
	private static final Logger logger = Logger.getLogger(ViewImageAction.class);

	private RecentItems recentItems;

	public ViewImageAction(SelectionModel selectionModel, RecentItems recentItems) {
		this.recentItems = recentItems;
		this.selectionModel = selectionModel;
	}

	public void execute() {
		// With zero or several items selected nothing happens, and the selection is kept.
		if (selectionModel.getSelectionCount() == 1) {
			MediaSetItem item = SelectionUtils.getSelectedItem(selectionModel);
			if (item != MediaSetItem.EMPTY) {
				logger.info("View Image : " + item.getMedia().getId());
				recentItems.getHistory().add(item, "system");
				ViewerSession.getInstance().open(item);
				com.quatetix.mscope.viewer.context.application.impl.PageNavigator.getInstance().showPage("ViewerPage");
				selectionModel.clearSelection();
			}
		}
	}
}
