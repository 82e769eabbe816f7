package annotation.actions;

import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;

/**
 * The audit of the media shown, as the viewer lists it: each media switch of an image view is recorded with the
 * media server.
 */
public class AuditingComponent extends BaseComponent2 {

    @Override
    public Component2 createComponent(ViewerContext ctx) {
        return new AuditingViewer(ctx, this);
    }

    @Override
    public String getName() {
        return "auditing";
    }
}
