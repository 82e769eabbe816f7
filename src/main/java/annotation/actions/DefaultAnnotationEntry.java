package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * An action on the selected annotation model.
 *
 * @param <E> enum of the actions
 */
class DefaultAnnotationEntry<E> extends AbstractAction<E> {

    DefaultAnnotationEntry(ActionKey<E> key, ActionFactory<AnnotationModel> factory,
            ObservableCollection<AnnotationModel> selection, ActionCondition... conditions) {
        super(key, new ModelActionFactory(factory, selection), conditions);
    }
}
