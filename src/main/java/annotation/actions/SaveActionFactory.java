/*
 * Every call to handle, whatever its id, returns a command that raises the busy flag and submits a
 * job for the single SaveAnnotationsTask built in the constructor, so all commands share that task
 * instance.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ExecutionJob;

import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

/**
 * This factory is used by the bulk save action (which saves all annotations in the view).
 */
class SaveActionFactory implements ActionHandler {
  private final SaveAnnotationsTask saveTask;
  private final Callback<Boolean> busyFlag;
  private final TaskSink onDone;

  SaveActionFactory(AnnotationModelCollection annotations, AnnotationApi api, Callback<Boolean> busyFlag,
                    ObservableCollection<ImageData> magProvider, EventBus eventBus, TaskSink onDone) {
    // The task lowers the busy flag in its finally block, balancing the raise done by each
    // command.
    saveTask = new SaveAnnotationsTask(annotations, api, busyFlag, magProvider, eventBus);
    this.busyFlag = busyFlag;
    this.onDone = onDone;
  }

  public ActionCommand handle(String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        busyFlag.accept(true);
        onDone.execute(new ExecutionJob(saveTask));
      }
    };
  }
}
