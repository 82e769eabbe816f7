/*
 * Action bound to the show-cycle-hide sub-images action, whose execution cycles the display
 * through SubImagesCommandFactory. It observes the display's model and calls refresh on every
 * model change so the action state is re-evaluated. isEnabled also requires the display to report
 * sub-images, on top of the base conditions. destroy stops observing.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.viewer.component.subimages.SubImagesAction;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

public class SubImagesCommand extends AbstractAction<SubImagesAction> implements ModelObserver {
    private final SubImageDisplay view;

    public SubImagesCommand(Model<SubImagesParameter> parameters,
                            SubImageDisplay view,
                            ActionCondition... conditions) {
        super(SubImagesAction.showCycleHideAction,
                new SubImagesCommandFactory(parameters, view),
                conditions);

        this.view = view;
        view.addModelObserver(this);
    }

    @Override
    public void destroy() {
        try {
            view.removeModelObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isEnabled(String context) {
        return view.hasSubImages() && super.isEnabled(context);
    }

    @Override
    public void onModelChanged(ModelChangeEvent event) {
        refresh();
    }
}
