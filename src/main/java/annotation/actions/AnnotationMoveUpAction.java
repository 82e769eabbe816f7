/*
 * Supplies the upward step for AbstractMoveAction: each hook swaps the entry at the given index
 * with the one before it and reports whether anything moved.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.Collections;
import java.util.List;

/**
 * Annotation move up action
 */
class AnnotationMoveUpAction extends AbstractMoveAction {

	/**
	 * Constructor
	 * 
	 * @param annotationModel	annotation model collection
	 * @param api				annotation API
	 * @param undoHandler		undo handler
	 * @param messageSink		message sink
	 */
	AnnotationMoveUpAction(AnnotationModelCollection annotationModel, AnnotationApi api, TaskSink undoHandler, EventBus messageSink) {
		super(annotationModel, api, undoHandler, messageSink);
	}

	@Override
	protected boolean moveGroup(List<List<AnnotationModel>> groups, int index) {
		// Only indexes of 2 or more move, so index 2 swaps with 1, while index 1 returns false and
		// never trades places with the group at index 0.
		if (index > 1) {
			Collections.swap(groups, index, index - 1);
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean moveItem(List<AnnotationModel> group, int index) {
		// Index 0 is already first in its group and returns false unchanged; index 3 swaps with 2.
		if (index > 0) {
			Collections.swap(group, index, index - 1);
			return true;
		}
		return false;
	}
}
