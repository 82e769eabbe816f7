package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.component.tools.ImageJLauncher;
import com.quatetix.mscope.viewer.component.tools.ImageJSetup;

import java.io.File;

import javax.swing.JComponent;

/**
 * Adds the viewer's ImageJ setting: the toolbar button "imagejsetup" asks again where ImageJ is (the location
 * chosen before stays when the user gives up).
 */
public class ImageJOverlayBuilder {
    /**
     * @param tasks the tools' task sink (the setting needs none)
     */
    public ImageJOverlayBuilder(TaskSink tasks) {
    }

    /**
     * @return the button, or nothing while the viewer does not offer ImageJ
     */
    public Overlay build(ViewerContext viewerContext, final JComponent content, ExportProcedure procedure,
                         Observable2<Boolean> hidden) {
        if (hidden.get()) {
            return Overlay.EMPTY;
        }
        return viewerContext.addButton("imagejsetup", new AbstractAction<String>(new ActionKeyImpl<String>("imagejsetup"),
                new ActionHandler() {
                    @Override
                    public ActionCommand handle(String source) {
                        return new ActionCommand() {
                            @Override
                            public void execute() {
                                File configured = ImageJLauncher.getConfiguredHome();
                                AppSettings.getInstance().setImageJHome(null);
                                if (!ImageJSetup.ensureImageJ(content) && configured != null) {
                                    ImageJLauncher.setConfiguredHome(configured);
                                }
                            }
                        };
                    }
                }));
    }
}
