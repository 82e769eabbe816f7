/*
 * Registers a native export action for slide sources and returns an overlay that unregisters it.
 * The action is enabled through the caller's condition, a `SlideStateTracker` watching the slide
 * description and image data, and the ambient condition. Running it builds a new
 * `NativeRoiExportProcedure` over the current selection, with a private context that exposes the
 * view's slide description.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionMouseListener;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportActionFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.DefaultRoiExportContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportEnablingAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

/**
 * <code>SlideExportActionFactory</code> used to create an
 * <code>ExportAction</code> for <code>Slide</code> source material.
 * 
 * 
 */
public class SlideExportActionFactory 
    implements ExportActionFactory {
    
    /**
     * @param exportOptions
     * @param handler
     */
    public SlideExportActionFactory(
            ExportOptions exportOptions,
            ActionCondition handler) {
        // Kept for every action this factory creates; `handler` is passed to each action as one of
        // its enabling conditions.
        this.exportOptions = exportOptions;
        this.handler = handler;
    }

    /**
     * The parent component is not used when building this action.
     */
    @Override
    public Overlay createAction(
            final ImageViewContext context, 
            final ImageSelection selection,
            final ExportActionFactory.ExportItemCollection items, 
            ActionCondition ambientCondition,
            final ExportProcedure procedure, 
            JComponent parent) {
        // Create observer to manage the enabled state of the action
        final SlideStateTracker observer =
            new SlideStateTracker(
                context.getSlideDescription(),
                context.getImageData());
        
        // Create the export action
        final ExportEnablingAction action =
            new ExportEnablingAction(
            	ExportAction.nativeExportAction,
                new ActionHandler() {
                    @Override
                    public ActionCommand handle(final String id) {
                        return new ActionCommand() {
                            @Override
                            public void execute() {
                                // Built fresh on each run, so the current selection and slide
                                // description are read when the user runs the export.
                                new NativeRoiExportProcedure(
                                    new RegionSelectorImpl(selection, new SelectionMouseListener[0]),
                                    new SlideExportContext(
                                        procedure,
                                        exportOptions,
                                        context)).execute();
                            }
                        };
                    }
                },
                selection,
                handler,
                observer,
                ambientCondition);
        // The action is listed right away; whether it can run is then up to its enabling
        // conditions.
        items.addItem(action);

        // Return a handle that removes the action again
        return new Overlay() {
            @Override
            public void dispose() {
                // The item is removed before the action is destroyed, so the list never holds a
                // destroyed action.
                items.removeItem(action);
                
                action.destroy();
                // Destroying the tracker unregisters its listeners, so it stops receiving slide
                // and image data events.
                observer.destroy();
            }
        };
    }  
    
    /**
     * Minimal export input for the native procedure: the standard ROI context plus the view's live
     * slide description.
     */
    private static class SlideExportContext
        extends DefaultRoiExportContext
        implements ExportInput {
        /**
         * @param procedure
         * @param options
         * @param viewerContext
         */
        private SlideExportContext(
                ExportProcedure procedure, 
                ExportOptions options,
                ImageViewContext viewerContext) {
            super(viewerContext, procedure, options);
        }

        @Override
        public ObservableCollection<DisplayedSlideDescription> 
            getSlideDescription() {
            // Returns the observable itself, not its current value, so readers get the slide at
            // the time they ask.
            return viewerContext.getSlideDescription();
        }

        
    }
    
    private final ExportOptions exportOptions;
    private final ActionCondition handler;
}
