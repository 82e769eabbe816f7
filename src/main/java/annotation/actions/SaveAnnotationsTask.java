/*
 * Saves every dirty annotation model in one request. It gathers and validates the dirty models,
 * clears their modified flags, sends them, and then writes back each returned annotation along
 * with a copy of it as the original. Progress and results are posted on the event bus under the
 * annotations topic, and the busy flag stays raised for the whole run.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

import java.util.LinkedList;
import java.util.List;

class SaveAnnotationsTask extends Task {
  private final AnnotationModelCollection annotations;
  private final AnnotationApi api;
  private final Callback<Boolean> busyFlag;
  private final ObservableCollection<ImageData> magProvider;
  private final EventBus eventBus;


  SaveAnnotationsTask(AnnotationModelCollection annotations, AnnotationApi api, Callback<Boolean> busyFlag,
                      ObservableCollection<ImageData> magProvider, EventBus eventBus) {
    this.annotations = annotations;
    this.api = api;
    this.busyFlag = busyFlag;
    this.magProvider = magProvider;
    this.eventBus = eventBus;
  }


  protected void execute() throws Exception {
    try {
      busyFlag.accept(true);
      
      MediaRequest mode = MediaRequest.NONE;
      List<AnnotationModel> modified = new LinkedList<AnnotationModel>();
      List<Annotation> data = new LinkedList<Annotation>();
      
      for (AnnotationModel am : annotations) {
        // The request mode stays NONE until a model reports another environment. The first such
        // value is kept for the whole save.
        if (mode == MediaRequest.NONE) {
          mode = am.getEnvironment();
        }
        
        if (am.isDirty()) {
          Annotation annotation = am.getAnnotation();
          
          // For models that need a relative magnification index and lack one, it is filled from
          // the current view's magnification factor before validation.
          if (ModelChecks.needsRelMag(am) && !am.hasRelMagIdx()) {
            annotation.setRelMagIdx(magProvider.get().getView().getMagnification().getFactor());
          }
          
          // Validation throws on the first invalid annotation, which ends the loop before any flag
          // is cleared or any request is sent.
          api.validateAnnotation(annotation);
          
          modified.add(am);
          data.add(annotation);
        }
      }
  
      if (!data.isEmpty()) {
        for (AnnotationModel am : modified) {
          am.setModified(false);
        }
  
        // With one model, the message names it. With three models, it reports the count 3.
        eventBus.info("annotations", 
          modified.size() == 1 ?
          MessageBundle.getString("viewer.annotation.message.saving.single", ModelChecks.describe(modified.get(0))) :
          MessageBundle.getString("viewer.annotation.message.saving.multiple", modified.size()));
        
        // The ids of every model in the collection, not only the modified ones, are sent with the
        // request.
        List<Annotation> updated = api.save(mode, data, ModelChecks.collectIds(annotations));
      
        // Results are matched to models by position, so a count mismatch aborts before any model
        // is updated.
        if (modified.size() != updated.size()) {
          throw new Exception("Invalid response from server");
        }
      
        // Assumes the response is in the same order as the submission.
        for (int i = 0; i < modified.size(); i++) {
          AnnotationModel am = modified.get(i);
          Annotation annotation = updated.get(i);
          
          am.setAnnotation(annotation);
          
          // The original is a separate object filled from the returned annotation, so the model
          // and its original do not share one instance.
          Annotation original = new Annotation();
          original.copyFrom(annotation);
         
          am.setOriginal(original);
        }
      
        eventBus.success("annotations",
          data.size() == 1 ?
          MessageBundle.getString("viewer.annotation.message.saved.single") :
          MessageBundle.getString("viewer.annotation.message.saved.multiple", data.size()));
      }
      else {
        AnnotationSaveAction.LOG.debug("No annotation has been modified");
      }
    } catch (ValidationFailedException vfe) {
      // Validation failures post their joined error list, and any other exception posts the
      // generic save error. Both rethrow so the task runner sees the failure.
      eventBus.error("annotations", CollectionUtils.join(vfe.getErrors(), ", "));
      throw vfe;
    } catch (Exception vfe) {
      eventBus.error("annotations", MessageBundle.getString("view.annotation.error.generic.save"));
      throw vfe;
    }
    finally{
      // Runs on every path, including the no-change path, so the busy flag is lowered whether it
      // was raised here or by the caller.
      busyFlag.accept(false);
    }
  }
}
