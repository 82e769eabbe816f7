package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Helpers for models.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Releases the model's listeners and resources, when it holds any.
     */
    public static void release(Model<?> model) {
        if (model instanceof Disposable) {
            ((Disposable) model).destroy();
        }
    }
}
