/*
 * Saves one annotation model passed in as the task input. It validates the annotation, fills in a
 * missing relative magnification index, clears the modified flag, sends the annotation with the
 * ids of all models, and stores the returned annotation plus a copy as the original. It reports on
 * the event bus and always returns null.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

/**
 * Saves a single annotation model.
 */
class SingleSaveTask implements InputTask<AnnotationModel> {
  private final AnnotationModelCollection annotations;
  private final AnnotationApi api;
  private final Callback<Boolean> busyFlag;
  private final ObservableCollection<ImageData> magProvider;
  private final EventBus eventBus;


  SingleSaveTask(AnnotationModelCollection annotations, AnnotationApi api, Callback<Boolean> busyFlag,
                 ObservableCollection<ImageData> magProvider, EventBus eventBus) {
    this.annotations = annotations;
    this.api = api;
    this.busyFlag = busyFlag;
    this.magProvider = magProvider;
    this.eventBus = eventBus;
  }

  @Override
  public Object perform(AnnotationModel annotationModel) throws Exception {
    // The model may have become clean since the command was created. The caller already raised the
    // busy flag, so it is lowered here before returning.
    if (!annotationModel.isDirty()) {
      busyFlag.accept(false);
      return null;
    }
    
    try {
      busyFlag.accept(true);

      Annotation annotation = annotationModel.getAnnotation();

      // Validation runs outside the inner try, so a failure here posts no event-bus error. The
      // outer finally still lowers the busy flag.
      api.validateAnnotation(annotation);

      try {
        eventBus.info("annotations",
          MessageBundle.getString("viewer.annotation.message.saving.single", EqualityUtils.orDefault(annotation.getTitle(), "?")));

        if (ModelChecks.needsRelMag(annotationModel) && !annotationModel.hasRelMagIdx()) {
          annotation.setRelMagIdx(magProvider.get().getView().getMagnification().getFactor());
        }

        // The modified flag is cleared before the request is sent.
        annotationModel.setModified(false);

        annotation = api.save(annotationModel.getEnvironment(), annotation, ModelChecks.collectIds(annotations));
        // The original is set from a copy of the server result before the result itself replaces
        // the model's annotation.
        Annotation oldValue = new Annotation();
        oldValue.copyFrom(annotation);
        annotationModel.setOriginal(oldValue);
        annotationModel.setAnnotation(annotation);

        eventBus.success("annotations", MessageBundle.getString("viewer.annotation.message.saved.single"));
      } catch (ValidationFailedException vfe) {
        eventBus.error("annotations", CollectionUtils.join(vfe.getErrors(), ", "));
        throw vfe;
      } catch (Exception e) {
        eventBus.error("annotations", MessageBundle.getString("view.annotation.error.generic.save"));
        throw e;
      }
    }
    finally{
      busyFlag.accept(false);
    }
    return null;
  }
}
