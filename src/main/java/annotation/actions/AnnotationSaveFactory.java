/*
 * Builds save commands for annotation models, all sharing one SingleSaveTask built in the
 * constructor from the collection, API, busy callback, image data and event bus.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

/**
 * Factory that creates an action which will save the annotation passed to it.
 */
class AnnotationSaveFactory implements ActionFactory<AnnotationModel> {
  private final Callback<Boolean> busyFlag;
  private final TaskSink onDone;
  private final SingleSaveTask saveTask;

  AnnotationSaveFactory(AnnotationModelCollection annotations, AnnotationApi api,
                        Callback<Boolean> busyFlag, ObservableCollection<ImageData> magProvider, EventBus eventBus, TaskSink onDone) {
    this.busyFlag = busyFlag;
    this.onDone = onDone;
    saveTask = new SingleSaveTask(annotations, api, busyFlag, magProvider, eventBus);
  }

  @Override
  public ActionCommand createAction(final AnnotationModel model, String id) {
    // Dirtiness is checked when the command is created, so a model that is clean then gets the
    // no-op command even if edited later.
    if (model.isDirty()) {
      return new ActionCommand() {
        public void execute() throws Exception {
          // The busy flag is raised before the job reaches the task sink, which runs the shared
          // save task with this model.
          busyFlag.accept(true);
          onDone.execute(new ExecutionJob(saveTask, model));

        }
      };
    } else {
      return ActionCommand.NO_OP;
    }
  }
}
