/*
 * Reorders the annotation list when one entry is dragged onto another, given as a pair of moved
 * model and target. A group header moves together with the rows under it; any other model moves
 * alone. Each move rebuilds the list from the collection and replaces it through setModels.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.LinkedList;
import java.util.List;

/**
 * Group reorder action
 */
class GroupReorderAction extends AbstractReorderAction<Pair<AnnotationModel, AnnotationModel>> {

	/**
	 * Constructor
	 * 
	 * @param annotationModel	annotation model
	 * @param api				annotation API
	 * @param undoHandler		undo handler
	 * @param messageSink		message sink
	 */
	GroupReorderAction(AnnotationModelCollection annotationModel, AnnotationApi api, TaskSink undoHandler, EventBus messageSink) {
		super(annotationModel, api, undoHandler, messageSink);
	}

	@Override
	protected boolean reorder(Pair<AnnotationModel, AnnotationModel> src) {
		AnnotationModel source = src.first;
		if(source.getAnnotation().getShape() instanceof GroupShape){
			moveGroupBefore(source, src.second);
		}else{
			moveModelBefore(source, src.second);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String keyFor(Pair<AnnotationModel, AnnotationModel> src) {
		return ModelChecks.keyFor(src.first);
	}

	/**
	 * targetIndex counts kept models up to and including the target, so the moved model lands just
	 * after it: moving C onto A in A,B,C gives A,C,B. If the target is not found, the model goes
	 * to the front.
	 */
	private void moveModelBefore(AnnotationModel annotation, AnnotationModel target) {
		AnnotationModelCollection annotations = getCollection();
		AnnotationModel moved = null;
		int targetIndex = 0;
		List<AnnotationModel> newList = new LinkedList<>();
		int i = 0;
		for (AnnotationModel current : annotations) {
			if (current.equals(annotation)) {
				moved = current;
			} else {
				newList.add(current);
				i++;
				if (current.equals(target)) {
					targetIndex = i;
				}
			} 
		}
		if (moved != null) {
			newList.add(targetIndex, moved);
		}
		annotations.setModels(newList);
	}

	private void moveGroupBefore(AnnotationModel annotation, AnnotationModel target) {
		AnnotationModelCollection annotations = getCollection();
		List<AnnotationModel> group = new LinkedList<>();	
		int targetIndex = 0;
		List<AnnotationModel> newList = new LinkedList<>();

		
		// flag1 marks rows inside the moved group, from its header up to the next group header;
		// flag2 does the same for the target's group.
		boolean flag1 = false, flag2 = false;
		int i = 0;
		for (AnnotationModel current : annotations) {
			if (current.equals(annotation)) {
				flag1 = true;
			}else if (current.getAnnotation().getShape() instanceof GroupShape) {
				flag1 = false;
			}
			
			if (flag1) {
				group.add(current);
			}else {
				newList.add(current);
				i++;
				
				if (current.equals(target)) {
					flag2 = true;
				}else if (current.getAnnotation().getShape() instanceof GroupShape) {
					flag2 = false;
				}
				
				if(flag2) {
					// Updated for every row of the target group, so the moved group is inserted
					// after that whole group: moving G1 onto G2 in G1,a,G2,b,c gives G2,b,c,G1,a.
					targetIndex = i;
				}
			}
		}
		
		newList.addAll(targetIndex, group);

		annotations.setModels(newList);
	}
}
