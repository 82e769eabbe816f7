/*
 * Component factory named "status" whose createComponent builds a StatusView with the given
 * context and this component as parent.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;

public class StatusComponent extends BaseComponent2 {

    public Component2 createComponent(ViewerContext ctx) {
        return new StatusView(ctx, this);
    }

    @Override
    public String getName() {
        return "status";
    }
}
