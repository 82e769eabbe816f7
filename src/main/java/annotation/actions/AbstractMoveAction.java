package annotation.actions;

import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves an annotation one place within its group, or a group header with its group one group further.
 * The first group holds the annotations before any header.
 */
abstract class AbstractMoveAction extends AbstractReorderAction<AnnotationModel> {

    AbstractMoveAction(AnnotationModelCollection collection, AnnotationApi api, TaskSink taskSink, EventBus eventBus) {
        super(collection, api, taskSink, eventBus);
    }

    /** Moves the group at the index among the groups; false when it cannot move. */
    protected abstract boolean moveGroup(List<List<AnnotationModel>> groups, int index);

    /** Moves the annotation at the index within its group; false when it cannot move. */
    protected abstract boolean moveItem(List<AnnotationModel> group, int index);

    @Override
    protected boolean reorder(AnnotationModel model) {
        List<List<AnnotationModel>> groups = new ArrayList<List<AnnotationModel>>();
        groups.add(new ArrayList<AnnotationModel>());
        for (AnnotationModel current : getCollection()) {
            if (ModelChecks.isGroupHeader(current)) {
                groups.add(new ArrayList<AnnotationModel>());
            }
            groups.get(groups.size() - 1).add(current);
        }
        boolean moved = false;
        for (int i = 0; i < groups.size() && !moved; i++) {
            List<AnnotationModel> group = groups.get(i);
            int index = group.indexOf(model);
            if (index >= 0) {
                // a member moves among the members, below its header
                int first = i > 0 ? 1 : 0;
                moved = ModelChecks.isGroupHeader(model) ? moveGroup(groups, i)
                        : moveItem(group.subList(first, group.size()), index - first);
            }
        }
        if (moved) {
            List<AnnotationModel> order = new ArrayList<AnnotationModel>();
            for (List<AnnotationModel> group : groups) {
                order.addAll(group);
            }
            getCollection().setModels(order);
        }
        return moved;
    }

    @Override
    protected String keyFor(AnnotationModel model) {
        return ModelChecks.keyFor(model);
    }
}
