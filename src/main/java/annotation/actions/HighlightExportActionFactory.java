/*
 * Registers an extract-image action in the export item list and returns an overlay that
 * unregisters it. The action's enabled state is driven by a `HighlightSlideObserver` built from
 * the view's slide description and the viewer state. Running the action builds a fresh
 * `HighlightExtractProcedure` with a new region selector and a `HighlightExportContext`. The
 * highlight API client is created once per factory and shared by all actions it makes.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApiImpl;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionMouseListener;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportActionFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportEnablingAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import java.net.URL;

import javax.swing.JComponent;

/**
 * <code>HighlightExportActionFactory</code> factory used to create the
 * <code>ExportAction</code> that performs the <i>Renderer</i> and
 * <i>Exporter</i> operations of a <code>ExportProcedure</code> needed to
 * extract an image from the current <code>Slide</code> on the server.
 * 
 * 
 */
public class HighlightExportActionFactory 
    implements ExportActionFactory {
    /**
     * Creates the highlight API client when the viewer state provides an API
     * URL.
     * 
     * @param availabilityService
     * @param actionRegistry
     * @param viewerState
     * @param exportOptions
     */
    public HighlightExportActionFactory(
            MediaChannel availabilityService,
            Action actionRegistry,
            ViewerState viewerState,
            ExportOptions exportOptions) {
        // These three fields are only stored here and are passed into each action built by
        // `createAction`.
        this.actionRegistry = actionRegistry;
        this.viewerState = viewerState;
        this.exportOptions = exportOptions;
        
        URL mediaUrl = viewerState.getApiUrl();
        // Without an API URL the client stays null, and that null is still passed to every
        // observer and export context this factory creates.
        this.highlightApi = (mediaUrl != null)
            ? new MediaHighlightApiImpl(
                availabilityService.createClient(mediaUrl, "Highlight"))
            : null;
    }
    
    @Override
    public Overlay createAction(
            final ImageViewContext context,
            final ImageSelection selection,
            final ExportItemCollection items,
            ActionCondition ambientCondition,
            final ExportProcedure procedure, 
            final JComponent parent) {
        // Create enabling observer
        Observable2<DisplayedSlideDescription> slideValue =
                context.getSlideDescription();
        // Created per action so each view context has its own observer; `dispose` below destroys
        // it.
        final HighlightSlideObserver significantObserver =
		    new HighlightSlideObserver(
		        highlightApi,
		        slideValue,
		        viewerState);
    
    	// Enabling depends on the current selection, the highlight observer and the ambient
    	// condition passed in by the caller.
    	final ExportEnablingAction nativeAction =
            new ExportEnablingAction(
            	ExportAction.extractImageAction,
                new ActionHandler() {
	                @Override
	                public ActionCommand handle(final String id) {
	                    return new ActionCommand() {
	                        @Override
	                        public void execute() {
	                            // A new procedure, region selector and context are built on each
	                            // execution, so the selection and slide are read when the user
	                            // triggers the action, not when it was registered.
	                            new HighlightExtractProcedure(
	                                actionRegistry,
	                                new RegionSelectorImpl(selection, new SelectionMouseListener[0]),
	                                new HighlightExportContext(
	                                    highlightApi,
	                                    procedure,
	                                    exportOptions,
	                                    context)).execute();
	                        }
	                    };
	                }
                }, 
                selection,
                significantObserver, 
                ambientCondition);
    
        // Add action
        items.addItem(nativeAction);
        
        // The returned overlay is the only handle for tearing the action down; disposing it undoes
        // the registration and releases the action and its observer.
        return new Overlay() {
            @Override
            public void dispose() {
                // The item is removed from the list before it is destroyed, so the list never
                // holds a destroyed action.
                items.removeItem(nativeAction);
                nativeAction.destroy();
                significantObserver.destroy();
            }
        };
    }
    
    private final MediaHighlightApi highlightApi;
    private final Action actionRegistry;
    private final ViewerState viewerState;
    private final ExportOptions exportOptions;
}
