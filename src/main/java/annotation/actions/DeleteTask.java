/*
 * Deletes an annotation, and for a group header its members as well, first through the annotation
 * API and then from the local collection. perform raises the busy flag and posts progress, success
 * or error messages to "annotations". It always lowers the flag again in finally.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiException;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.List;

/**
 * Delete task
 */
class DeleteTask implements InputTask<AnnotationModel> {

	private final AnnotationModelCollection annotationStore;
	private final AnnotationApi apiClient;
	private final Callback<Boolean> busyFlag;
	private final EventBus messageSink;
	
	DeleteTask(AnnotationModelCollection annotationStore, AnnotationApi apiClient, Callback<Boolean> busyFlag, EventBus messageSink) {
		this.annotationStore = annotationStore;
		this.apiClient = apiClient;
		this.busyFlag = busyFlag;
		this.messageSink = messageSink;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object perform(AnnotationModel model) throws Exception {
		try {
			busyFlag.accept(true);
			// A missing title is shown as "?".
			messageSink.info("annotations", MessageBundle.getString("viewer.annotation.message.deleting", EqualityUtils.orDefault(model.getAnnotation().getTitle(), "?")));
			boolean deletedGroup = false;
			// Members are deleted before their header; deletedGroup turns true only if at least
			// one member was found, so an empty group reports the single-item message.
			if(ModelChecks.isGroupHeader(model)) {
				List<AnnotationModel> children = ModelChecks.findGroupMembers(model, annotationStore);
				for (AnnotationModel child : children) {
					deleteModel(child);
					deletedGroup = true;
				}
			}
			deleteModel(model);
			// Only display group messages when deleting a group
			messageSink.success("annotations", deletedGroup ? MessageBundle.getString("viewer.annotation.message.deleted.multiple") : MessageBundle.getString("viewer.annotation.message.deleted.single"));
		} catch (AnnotationApiException e) {
			// Members already deleted stay removed; the exception is rethrown after the message so
			// the caller sees the failure.
			messageSink.error("annotations", MessageBundle.getString("view.annotation.error.generic.delete"));
			throw e;
		} finally {
			busyFlag.accept(false);
		}
		return null;
	}

	private void deleteModel(AnnotationModel model) throws AnnotationApiException {
		// The server delete runs first, so if it throws, the model stays in the local collection.
		apiClient.delete(model.getEnvironment(), model.getAnnotation());
		annotationStore.removeModel(model);
	}
}
