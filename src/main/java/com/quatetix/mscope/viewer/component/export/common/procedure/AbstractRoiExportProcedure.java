/*
 * Export procedures that first ask the user for a region. doExport puts the feedback into its
 * user-input state and hands the region selector an action bound to roiAction. When that action
 * runs, a chosen area is exported through exportRoi with the current ROI, and MediaArea.NONE
 * cancels the procedure.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import core.ParamKey;
import core.ParamKeyImpl;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ImageData;
import annotation.actions.MessageBundle;
import annotation.actions.ObservableCollection;
import annotation.actions.RegionSelector;

import com.quatetix.mscope.common.media.MediaArea;

/**
 * Deals with procedures where an ROI must be selected
 */
public abstract class AbstractRoiExportProcedure extends AbstractExportProcedure {
	protected enum RoiExportProcedureAction {
		DO_WITH_ROI
	}

	protected static final ParamKey<MediaArea, RoiExportProcedureAction> roiAction = new ParamKeyImpl<MediaArea, RoiExportProcedureAction>(RoiExportProcedureAction.DO_WITH_ROI);
	
	private final RegionSelector regionSelector;
	private final RoiProcedureContext roiContext;
	
	
	/** 
	 * Interface to manage ROI export 
	 */
	public interface RoiProcedureContext extends ProcedureContext {
		ObservableCollection<ImageData> getRoi();
	}

	public AbstractRoiExportProcedure(RegionSelector regionSelector, boolean cancellable, RoiProcedureContext context) {
		super(cancellable, context);
		this.regionSelector = regionSelector;
		this.roiContext = context;
	}

	@Override protected void doExport(final ExportFeedback feedback) {
		feedback.userInput(MessageBundle.getString("viewer.export.default.userinput.regionselection"));
		regionSelector.select(new FactoryActionBinding<MediaArea, RoiExportProcedureAction>(
				roiAction, new ActionFactory<MediaArea>() {
			@Override
			public ActionCommand createAction(final MediaArea area, String previousValue) {
				return new ActionCommand() {
					@Override
					public void execute() {
						// Cancelling first sets the cancelling flag, so reportCancellation
						// finishes with the cancelled text rather than with
						// ExportFeedback.CANCELLED.
						if (area != MediaArea.NONE) {
							// The ROI is read when the command runs, not when the selection
							// starts.
							exportRoi(area, roiContext.getRoi().get(), feedback);
						}
						else {
							feedback.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
							reportCancellation(feedback);
						}
					}
				};
			}
		}));
	}

	/**
	 * Cleanup in execute waits for finished, so implementations report finished or a cancellation
	 * when they are done.
	 */
	protected abstract void exportRoi(MediaArea area, ImageData roi, ExportFeedback feedback);
}
