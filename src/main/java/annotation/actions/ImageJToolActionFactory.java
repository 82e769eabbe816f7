/*
 * Adds a file-option tool action to each image view. When run, the action takes the image the
 * view's source hands back, writes it to a temporary TIFF and starts ImageJ on that file through
 * the task sink. The action is built with the image-available condition and a condition that
 * evaluates to the hidden flag. The returned overlay takes the action back out and destroys that
 * condition.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.component.tools.ImageJLauncher;
import com.quatetix.mscope.viewer.component.tools.ImageJSetup;
import com.quatetix.mscope.viewer.component.tools.ToolActionFactory;
import com.quatetix.mscope.viewer.component.tools.ToolsAction;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * The ImageJ tool of an image view: it opens the image the view shows in ImageJ (written to a TIFF file that
 * ImageJ is started on), once the user has told where ImageJ is.
 */
public class ImageJToolActionFactory implements ToolActionFactory {
    private static final Logger logger = Logger.getLogger(ImageJToolActionFactory.class);

    private final TaskSink launcher;
    private final Observable2<Boolean> hidden;

    /**
     * @param launcher runs ImageJ's start
     * @param hidden   true while the viewer does not offer ImageJ (the action is then off)
     */
    public ImageJToolActionFactory(TaskSink launcher, Observable2<Boolean> hidden) {
        this.launcher = launcher;
        this.hidden = hidden;
    }

    @Override
    public Overlay createAction(final ImageViewContext imageViewContext, ImageSelection selection,
                                final ActionCollector actions, ActionCondition imageAvailable,
                                ExportProcedure procedure, final JComponent rootComponent) {
        // Its value is the hidden flag as read at each evaluation.
        final ConditionObserver offered = new ConditionObserver() {
            @Override
            protected boolean evaluate(ActionKey key, String source) {
                return hidden.get();
            }
        };
        final AbstractAction<ToolsAction> action = new AbstractAction<ToolsAction>(ToolsAction.fileOption, new ActionHandler() {
            @Override
            public ActionCommand handle(String source) {
                return new ActionCommand() {
                    @Override
                    public void execute() throws Exception {
                        open(imageViewContext, rootComponent);
                    }
                };
            }
        }, imageAvailable, offered);
        actions.add(action);
        // Until this overlay is disposed, both the action and the condition stay registered.
        return new Overlay() {
            @Override
            public void dispose() {
                actions.remove(action);
                offered.destroy();
            }
        };
    }

    private void open(ImageViewContext imageViewContext, JComponent rootComponent) throws IOException {
        // A one-slot array lets the anonymous callback hand its image back to this method.
        final BufferedImage[] shown = new BufferedImage[1];
        // The image is used only if the callback ran before requestImage returned; a source that
        // answers later leaves the slot empty, and nothing opens.
        imageViewContext.getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        // ImageJ setup is asked for only once an image is in hand, and a failed or declined setup
        // ends the action quietly.
        if (shown[0] == null || !ImageJSetup.ensureImageJ(rootComponent)) {
            return;
        }
        // An IOException from creating or writing the file goes to the caller of execute.
        final File file = File.createTempFile("mscope-imagej-", ".tif");
        ImageIO.write(shown[0], "tiff", file);
        // Starting ImageJ is handed to the task sink; an exception while starting is logged rather
        // than thrown.
        launcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageJLauncher.launch(file.getAbsolutePath());
                } catch (Exception e) {
                    logger.error("Could not start ImageJ", e);
                }
            }
        });
    }
}
