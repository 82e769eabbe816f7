package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

/**
 * Is told of the changes of a model.
 */
public interface ModelChangeListener {

    void modelChanged(ModelChangeEvent event);
}
