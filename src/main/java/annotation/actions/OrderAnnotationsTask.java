/*
 * Task that sends a new annotation order, with its request mode, to the annotation API. Once that
 * call returns, it posts the given message as a success on the annotations topic. If the call
 * throws, no message is posted.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;

class OrderAnnotationsTask extends Task {
  private final Iterable<Integer> order;
  private final MediaRequest sortMode;
  private final AnnotationApi api;
  private final EventBus eventBus;
  private final String message;

  OrderAnnotationsTask(Iterable<Integer> order, MediaRequest sortMode, AnnotationApi api, EventBus eventBus,
                       String message) {
    this.order = order;
    this.sortMode = sortMode;
    this.api = api;
    this.eventBus = eventBus;
    this.message = message;
  }

  protected void execute() throws Exception {
    api.order(sortMode, order);
    eventBus.success("annotations", message);
  }
}
