/*
 * Action handler that ignores the context string and returns a command that advances one shared
 * SubImageCycler. Every execution therefore continues from the display's current state.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

class SubImagesCommandFactory implements ActionHandler {
    private final SubImageCycler cycler;

    public SubImagesCommandFactory(Model<SubImagesParameter> parameters, SubImageDisplay view) {
        this.cycler = new SubImageCycler(parameters, view);
    }

    public ActionCommand handle(String context) {
        return new ActionCommand() {
            @Override
            public void execute() {
                cycler.cycleSubImage();
            }
        };
    }
}
