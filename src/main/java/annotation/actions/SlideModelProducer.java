package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;

/**
 * Loads the models of the slides of the requests it supports.
 */
public interface SlideModelProducer {

	boolean supports(MediaRequest request);

	void load(MediaRequest request, ResultHandler<SlideModel> resultHandler, FailureHandler failureHandler);
}
