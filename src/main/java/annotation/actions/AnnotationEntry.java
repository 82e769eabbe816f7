package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import core.ParamKey;

/**
 * An action with a value on the selected annotation model.
 *
 * @param <T> type of the value
 */
class AnnotationEntry<T> extends FactoryActionBinding<T, AnnotationAction> {

    AnnotationEntry(ParamKey<T, AnnotationAction> key, ActionFactory<Pair<AnnotationModel, T>> factory,
            ObservableCollection<AnnotationModel> selection, ActionCondition... conditions) {
        super(key, new ParamActionFactory<T>(factory, selection), conditions);
    }
}
