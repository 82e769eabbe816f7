package annotation.actions;

import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiException;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Annotation delete action
 */
class AnnotationDeleteAction implements ActionFactory<AnnotationModel> {

	private final Callback<Boolean> busyFlag;
	private final TaskSink undoHandler;
	private final DeleteTask deleteTask;

	/**
	 * Constructor
	 *
	 * @param annotationStore      annotation model collection
	 * @param api                      annotation API
	 * @param busyFlag              busy flag
	 * @param messageSink            message sink
	 * @param undoHandler          undo handler
	 */
	AnnotationDeleteAction(AnnotationModelCollection annotationStore, AnnotationApi api, Callback<Boolean> busyFlag,
			EventBus messageSink, TaskSink undoHandler) {
		this.busyFlag = busyFlag;
		this.undoHandler = undoHandler;
		this.deleteTask = new DeleteTask(annotationStore, api, busyFlag, messageSink);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionCommand createAction(final AnnotationModel model, String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws AnnotationApiException {
				// Show busy state and submit the delete task
				busyFlag.accept(true);
				undoHandler.execute(new ExecutionJob(deleteTask, model));
			}
		};
	}
}
