/*
 * Wires up a bulk save action. The annotation collection, API, busy callback, image data, event
 * bus and task sink go to a new SaveActionFactory, which is passed with any conditions to the
 * AbstractAction constructor.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

import org.apache.log4j.Logger;

/**
 * The bulk save action.
 */
class AnnotationSaveAction extends AbstractAction<AnnotationAction> {
  static final Logger LOG = Logger.getLogger(AnnotationSaveAction.class);

  AnnotationSaveAction(ActionKey<AnnotationAction> actionContainer,
                       final AnnotationModelCollection models, final AnnotationApi api,
                       final Callback<Boolean> busyIndicator,
                       final ObservableCollection<ImageData> imageData, final EventBus eventBus,
                       TaskSink taskSink, final ActionCondition... conditions) {

    // The factory is built inline, so each action instance gets its own factory.
    super(actionContainer, new SaveActionFactory(models, api, busyIndicator, imageData, eventBus, taskSink), conditions);
  }
}
