package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Met while the bound annotation model matches (see {@link #matches}), which turns the action off; met without a
 * model when {@link #isNull} says so. Observers hear when the model or its state changes ({@link #invalidate()}).
 */
abstract class AbstractAnnotationCondition extends ConditionObserver {

    private final AnnotationModelBinding binding;
    private EventListener<AnnotationModelBinding, AnnotationModel> listener =
            new EventListener<AnnotationModelBinding, AnnotationModel>() {
        public void valueChanged(AnnotationModelBinding source, AnnotationModel model) {
            invalidate();
        }
    };

    AbstractAnnotationCondition(AnnotationModelBinding binding) {
        this.binding = binding;
        binding.addListener(listener);
    }

    /** Tells the observers that the condition may have changed. */
    protected void invalidate() {
        notifyChanged();
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        AnnotationModel model = binding.getModel();
        if (model == null || model.getAnnotation() == null) {
            return isNull(model);
        }
        return matches(model);
    }

    /** Whether the model keeps the action from running. */
    protected boolean matches(AnnotationModel model) {
        return false;
    }

    /** Whether the action may not run without a model. */
    protected boolean isNull(AnnotationModel model) {
        return false;
    }

    @Override
    public void destroy() {
        try {
            binding.removeListener(listener);
        } finally {
            super.destroy();
        }
    }
}
