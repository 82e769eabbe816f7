/*
 * Condition whose test is a plain reference check: isNull is true only when the given annotation
 * model is null. The binding is passed straight to AbstractAnnotationCondition.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Null annotation check
 */
class NullAnnotationCheck extends AbstractAnnotationCondition {

	/**
	 * Constructor
	 * 
	 * @param annotationBinding		annotation model binding
	 */
	NullAnnotationCheck(AnnotationModelBinding annotationBinding) {
		super(annotationBinding);
	}

	@Override
	protected boolean isNull(AnnotationModel model) {
		return model == null;
	}
}
