/*
 * Builds the viewer's annotation action set. A single factory method pairs each AnnotationAction
 * with the command or factory that performs it and with the conditions it must satisfy. Single
 * conditions come from the selected-model binding, the annotation state, the loading flag and the
 * display state, and are combined into a few mode composites that many entries reuse. Every
 * condition and the binding are registered with one ButtonRegistry, which becomes the set's
 * Disposable. The empty mediaAreaOk composite is also kept as the resolver, so conditions passed
 * to resolve later join it and reach every entry that lists it.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.FailureNotifier;
import com.quatetix.mscope.commonviewer.common.view.FileChooserDialog;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackAction;

import framework.ConstantCondition;

import java.awt.Component;

/**
 * The action entries themselves live in the ActionSet base class; this subclass only adds a handle
 * for attaching more conditions after the set has been built.
 */
public class AnnotationActions extends ActionSet<AnnotationAction>
{
  /**
   * The same instance as mediaAreaOk in create. It appears in the condition array of every entry
   * except updateTemplateFromSelectedAction, so anything added to it reaches all of those entries
   * at once.
   */
  private final AllConditions resolver;

  /**
   * Private, so the only way to get an instance is create; the disposable and the varargs entries
   * go straight to the base class.
   */
  private AnnotationActions( Disposable disposable, AllConditions resolver,
                             ActionEntry<AnnotationAction>... actions )
  {
    super( disposable, actions );
    this.resolver = resolver;
  }

  /**
   * Forwards the condition to the shared composite's add and returns the Overlay that add returns.
   * Nothing else is stored here, so each call only changes the composite.
   */
  public Overlay resolve( ActionCondition condition )
  {
    return resolver.add( condition );
  }

  //=============================================================================

  public static AnnotationActions create( final AnnotationModelCollection models,
                                          final Observable2<AnnotationModel> selectedModel,
                                          final ObservableCollection<Annotation> annotationSource,
                                          final MutableProperty<Annotation> annotationSetSource,
                                          final StateModel<AnnotationStateParameter> annotationState,
                                          final ActionDispatcher<MediaArea> mediaAreaDisp,
                                          final ActionDispatcher<RelativeLocation> relLocationDisp,
                                          final ActionDispatcher<Double> magnificationDisp,
                                          final ObservableCollection<DisplayedSlideDescription> displayedSlideDescriptions,
                                          final Observable2<ImageData> imageData,
                                          final Observable2<InteractiveImageDisplayContext.State> imageDisplayState,
                                          final Observable2<MediaSetItem> selectedItem,
                                          final Observable2<Integer> frameIndex,
                                          final AnnotationApi annotationApi,
                                          final boolean compellingViewEnabled,
                                          final boolean relMagIdxEnabled,
                                          final String imageDescription,
                                          final String timeDescription,
                                          final TaskSink taskSink,
                                          final MutableProperty<Boolean> loadRequests,
                                          final EventBus eventBus,
                                          final ImageViewContext viewContext,
                                          final ModelFunction<AnnotationModel, Boolean> viewSelect,
                                          final Component parentComponent )
  {
    // Collects the binding and every condition built below. It is passed to the constructor as the
    // set's Disposable, which ties what is registered here to the set rather than to any single
    // entry.
    final ButtonRegistry group = new ButtonRegistry();

    // One binding on the selected model is shared by all model-based filters (read-only, hidden,
    // shape, modified, relative magnification and frame checks), so they all read the same current
    // selection.
    final AnnotationModelBinding binding = group.register( new AnnotationModelBinding( selectedModel ) );

    // Raw dispatcher for jumping to a slide by number. It is handed to the range, visibility and
    // frame factories only.
    final ActionDispatcher stackDisp = viewContext.getDispatcher( MediaStackAction.slideByNumberAction );
    // Starts with no member conditions and is filled only through resolve. Every mode composite
    // below includes it, so it must be created before them, and this exact instance must be the
    // one passed to the constructor.
    final AllConditions mediaAreaOk = group.register( new AllConditions( new ActionCondition[0] ) );

    // Built on the image display state. It is part of every mode composite and of
    // updateTemplateFromSelectedAction, so no action is listed without it.
    final ActionCondition displayNotNull = group.register( new ImageDisplay( imageDisplayState ) );
    // Checks the binding for a selected annotation. It leads the condition array of each entry
    // that works on the edited model, apart from updateRelMagIdxOnEditedAction, which relies on
    // RelMagFilter instead.
    final ActionCondition annotationNotNull = group.register( new NullAnnotationCheck( binding ) );
    // Read from the annotation state. Only inCreateMode and deleteSelectedAction include it.
    final ActionCondition notReordering = group.register( new FlagParameterState( annotationState ) );

    // Used only inside readOnlyOrInSelectionMode, so browsing, selecting and exporting depend on
    // read permission rather than on write permission.
    final ActionCondition readAllowed = group.register( new AllowedActionState( AnnotationConstants.AllowedAction.READ_ALLOWED, annotationState ) );
    // the viewer passes here whether it is not read-only: read-only, nothing is created, changed, ordered or deleted
    final ActionCondition editingEnabled = group.register( new ConstantCondition( relMagIdxEnabled ) );
    // Write permission needs both the constant editingEnabled condition and the
    // create/update/delete permission from the annotation state. Because it is built from
    // relMagIdxEnabled, the same flag also reaches the create actions, rangeFactory and the frame
    // factory.
    final ActionCondition writeAllowed = group.register( new AllConditions( editingEnabled, group.register( new AllowedActionState( AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED, annotationState ) ) ) );
    // Reordering combines the same editingEnabled constant with the separate reorder permission,
    // so it does not depend on write permission.
    final ActionCondition reorderAllowed = group.register( new AllConditions( editingEnabled, group.register( new AllowedActionState( AnnotationConstants.AllowedAction.REORDER_ALLOWED, annotationState ) ) ) );

    // Watches loadRequests, the same property given to both save paths and the delete action.
    // Almost every entry that changes data lists this condition.
    final ActionCondition notLoading = group.register( new FlagCondition( loadRequests ) );

    // The next six filters each read one property through the shared binding or the model
    // collection. They take effect only where an entry lists them.
    final ActionCondition notReadOnly = group.register( new ReadOnlyFilter( binding ) );
    final ActionCondition notHidden = group.register( new ModelPredicateFilter( binding ) );
    final ActionCondition noShape = group.register( new SimpleShapeFilter( binding ) );
    // Only setShowPerimeterOnEditedAction uses this filter, just as noShape is used only by
    // setShowAreaOnEditedAction and notHidden only by setShowTitleOnEditedAction among the display
    // toggles.
    final ActionCondition notPolygon = group.register( new RestrictedShapeFilter( binding ) );
    // Built on the model collection. It gates only the two CSV export entries.
    final ActionCondition noSelection = group.register( new ObservedFlagState( models ) );
    // Built on the selected media set item. It gates only the three frame-range entries (first,
    // last and all frames).
    final ActionCondition noMediaSet = group.register( new MediaSetState( selectedItem ) );
    // Listed by most edit entries and by resetEditedAction. saveEditedAction uses
    // NotModifiedOrNotDirtyFilter instead.
    final ActionCondition notModified = group.register( new NotModifiedFilter( binding ) );

    // Browsing mode: read permission, the shared media-area composite and a display. It gates
    // insert, visibility, select, deselect, select-and-view and both exports.
    final ActionCondition readOnlyOrInSelectionMode = group.register( new AllConditions( new ActionCondition[]{ readAllowed, mediaAreaOk, displayNotNull } ) );
    // Used only by the nine create entries. Besides write permission, it also requires the
    // reordering flag check and no loading in progress.
    final ActionCondition inCreateMode = group.register( new AllConditions( new ActionCondition[]{ writeAllowed, notReordering, mediaAreaOk, displayNotNull, notLoading } ) );
    // Used by editSelectedAction and resetEditedAction. Unlike inCreateMode, it checks the model's
    // read-only state instead of the reordering flag.
    final ActionCondition inSelectedMode = group.register( new AllConditions( new ActionCondition[]{ writeAllowed, notReadOnly, mediaAreaOk, displayNotNull, notLoading } ) );
    // Gates toggleReorderingStateAction and reorderAction. moveUpAction and moveDownAction list
    // the same four members inline rather than this composite.
    final ActionCondition inReorderingMode = group.register( new AllConditions( new ActionCondition[]{ reorderAllowed, mediaAreaOk, displayNotNull, notLoading } ) );
    // Adds a check over the whole model collection to write permission. It gates the bulk
    // saveAllModifiedAction and resetAllModifiedAction entries, not deleteSelectedAction.
    final ActionCondition inDeleting = group.register( new AllConditions( new ActionCondition[]{ writeAllowed, group.register( new NoLockedAnnotationsState( models ) ), mediaAreaOk, displayNotNull, notLoading } ) );

    // Built before the entry list because the same instance is passed to the range, visibility and
    // frame factories and also becomes the first entry of the set.
    final AbstractAction selectModePassAction = new AbstractAction( AnnotationAction.insertAction,
      new AnnotationInsertAction( models, displayedSlideDescriptions, mediaAreaDisp, relLocationDisp, magnificationDisp, viewSelect ),
      new ActionCondition[]{ readOnlyOrInSelectionMode } );

    // Shared by selectAndEditAction and editSelectedAction, so both reach editing through one
    // factory instance.
    final AnnotationRangeFactory rangeFactory = new AnnotationRangeFactory( models, selectModePassAction, stackDisp, frameIndex, relMagIdxEnabled, viewContext );
    // One instance serves both resetEditedAction for the selected model and resetAllModifiedAction
    // for the whole collection.
    final AnnotationRevertAction revertFactory = new AnnotationRevertAction();
    // Used only by saveEditedAction. saveAllModifiedAction receives the same arguments directly
    // rather than this factory.
    final AnnotationSaveFactory saveFactory = new AnnotationSaveFactory( models, annotationApi, loadRequests, imageData, eventBus, taskSink );

    // Shared by the file-chooser export, which adds a CSV chooser and a failure notifier, and by
    // the direct exportToCsvFileAction. Both carry the same two conditions.
    final AnnotationExportAction exportAction = new AnnotationExportAction( models, eventBus, imageDescription, timeDescription );

    // Each entry pairs an action id with its command source and a condition array; entries on the
    // edited model also receive selectedModel. updateTemplateFromSelectedAction is the one entry
    // without write permission or mediaAreaOk. applyTemplateOnEditedAction additionally needs the
    // template state built on annotationSetSource.
    return new AnnotationActions( group, mediaAreaOk,

      selectModePassAction,

      new AbstractAction( AnnotationAction.toggleReorderingStateAction,
        new ParameterFilter( AnnotationStateParameter.reordering, annotationState ),
        new ActionCondition[]{ inReorderingMode } ),

      new FactoryActionBinding<>( AnnotationAction.toggleAnnotationVisibilityAction,
        new AnnotationVisibilityFactory( models, selectModePassAction, stackDisp, frameIndex, viewContext ),
        new ActionCondition[]{ readOnlyOrInSelectionMode } ),

      new FactoryActionBinding<>( AnnotationAction.selectAction,
        new AnnotationSelectFactory( models, viewContext ),
        new ActionCondition[]{ readOnlyOrInSelectionMode } ),

      new AbstractAction( AnnotationAction.deselectAction,
        new AnnotationUpdateAction( models, viewContext ),
        new ActionCondition[]{ readOnlyOrInSelectionMode } ),

      new FactoryActionBinding<>( AnnotationAction.selectAndViewAction,
        new AnnotationFrameFactory( models, selectModePassAction, stackDisp, frameIndex, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ readOnlyOrInSelectionMode } ),

      new FactoryActionBinding<>( AnnotationAction.reorderAction,
        new GroupReorderAction( models, annotationApi, taskSink, eventBus ),
        new ActionCondition[]{ inReorderingMode } ),

      new FactoryActionBinding<>( AnnotationAction.moveUpAction,
        new AnnotationMoveUpAction( models, annotationApi, taskSink, eventBus ),
        new ActionCondition[]{ reorderAllowed, mediaAreaOk, displayNotNull, notLoading } ),

      new FactoryActionBinding<>( AnnotationAction.moveDownAction,
        new AnnotationMoveDownAction( models, annotationApi, taskSink, eventBus ),
        new ActionCondition[]{ reorderAllowed, mediaAreaOk, displayNotNull, notLoading } ),

      new FactoryActionBinding<>( AnnotationAction.selectAndEditAction,
        rangeFactory,
        new ActionCondition[]{ writeAllowed, mediaAreaOk, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.editSelectedAction,
        rangeFactory, selectedModel, new ActionCondition[]{ annotationNotNull, inSelectedMode } ),

      new DefaultAnnotationEntry<>( AnnotationAction.resetEditedAction,
        revertFactory, selectedModel, new ActionCondition[]{ annotationNotNull, inSelectedMode, notModified } ),

      new DefaultAnnotationEntry<>( AnnotationAction.saveEditedAction,
        saveFactory, selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly,
        group.register( new NotModifiedOrNotDirtyFilter( binding ) ), mediaAreaOk, displayNotNull, notLoading } ),

      new AnnotationEntry<>( AnnotationAction.setTitleOnEditedAction,
        new AnnotationTextFactory(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading } ),

      new AnnotationEntry<>( AnnotationAction.setDescriptionOnEditedAction,
        new DescriptionTextFactory(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading } ),

      new AnnotationEntry<>( AnnotationAction.setShowTitleOnEditedAction,
        new AnnotationGroupAction(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading, notHidden } ),

      new AnnotationEntry<>( AnnotationAction.setShowAreaOnEditedAction,
        new ShowAreaFactory(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading, noShape } ),

      new AnnotationEntry<>( AnnotationAction.setShowPerimeterOnEditedAction,
        new AnnotationAlignAction(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading, notPolygon } ),

      new SlideAnnotationEntry(
        AnnotationAction.updateRelMagIdxOnEditedAction, imageData, displayedSlideDescriptions, selectedModel,
        new ActionCondition[]{ writeAllowed, notReadOnly, notModified, group.register( new RelMagFilter( binding, imageData ) ), mediaAreaOk, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.unsetRelMagIdxOnEditedAction,
        new LinkAction(), selectedModel,
        new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, group.register( new NotHiddenFilter( binding ) ), mediaAreaOk, displayNotNull, notLoading } ),

      new AnnotationEntry<>( AnnotationAction.setLineWidthOnEditedAction,
        new AnnotationFrameValueFactory(),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.incrementLineWidthOnEditedAction,
        new LineWidthIncreaseAction(), selectedModel,
        new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.decrementLineWidthOnEditedAction,
        new LineWidthDecreaseAction(), selectedModel,
        new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.setFirstFrameToCurrentOnEditedAction,
        new AnnotationLastFrameFactory(frameIndex),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notHidden, notModified, mediaAreaOk, displayNotNull, notLoading, noMediaSet,
        group.register( new AfterLastFrameFilter( binding, frameIndex ) ) } ),

      new DefaultAnnotationEntry<>( AnnotationAction.setLastFrameToCurrentOnEditedAction,
        new AnnotationFirstFrameFactory(frameIndex),
        selectedModel, new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notHidden, notModified, mediaAreaOk, displayNotNull, notLoading, noMediaSet,
        group.register( new BeforeFirstFrameFilter( binding, frameIndex ) ) } ),

      new DefaultAnnotationEntry<>( AnnotationAction.setAllFramesOnEditedAction,
        new AnnotationClearFrameFactory(), selectedModel, new ActionCondition[]{ annotationNotNull,
        writeAllowed, notReadOnly, notHidden, notModified, mediaAreaOk, displayNotNull, notLoading, noMediaSet } ),

      new AnnotationSaveAction( AnnotationAction.saveAllModifiedAction,
        models, annotationApi, loadRequests, imageData, eventBus, taskSink,
        inDeleting ),

      new AnnotationActionSet( AnnotationAction.resetAllModifiedAction, revertFactory, models, inDeleting ),

      new DefaultAnnotationEntry<>( AnnotationAction.deleteSelectedAction,
        new AnnotationDeleteAction( models, annotationApi, loadRequests, eventBus, taskSink ), selectedModel,
        new ActionCondition[]{ annotationNotNull, writeAllowed, notReordering, notReadOnly, mediaAreaOk, displayNotNull, notLoading } ),

      new AbstractAction( AnnotationAction.createDotAnnotationAction,
        new AnnotationCreateAction( 12, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createArrowAnnotationAction,
        new AnnotationCreateAction( 10, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createOvalAnnotationAction,
        new AnnotationCreateAction( 3, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createRectangularAnnotationAction,
        new AnnotationCreateAction( 2, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createPolygonAnnotationAction,
        new AnnotationCreateAction( 6, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createPolylineAnnotationAction,
        new AnnotationCreateAction( 9, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createCountingAnnotationAction,
        new AnnotationCreateAction( 13, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createTapeAnnotationAction,
        new AnnotationCreateAction( 5, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new AbstractAction( AnnotationAction.createGroupAction,
        new AnnotationCreateAction( 11, models, annotationSource,
          selectedItem, displayedSlideDescriptions, imageData, frameIndex, annotationState, compellingViewEnabled, relMagIdxEnabled, viewContext ),
        new ActionCondition[]{ inCreateMode } ),

      new ExportAction2( AnnotationAction.exportToCsvFileUserAction,
        new FileChooserDialog( MessageBundle.getString( "view.annotation.export.file_chooser.title" ),
          MessageBundle.getString( "view.annotation.export.file_chooser.csv_file" ), ".csv", parentComponent ),
        exportAction,
        new FailureNotifier( "annotations", "view.annotation.export.message.failure", eventBus ),
        new ActionCondition[]{ readOnlyOrInSelectionMode, noSelection } ),

      new FactoryActionBinding<>( AnnotationAction.exportToCsvFileAction,
        exportAction,
        new ActionCondition[]{ readOnlyOrInSelectionMode, noSelection } ),

      new DefaultAnnotationEntry<>( AnnotationAction.updateTemplateFromSelectedAction,
        new AnnotationSetAction( annotationSetSource ), selectedModel,
        new ActionCondition[]{ annotationNotNull, displayNotNull, notLoading } ),

      new DefaultAnnotationEntry<>( AnnotationAction.applyTemplateOnEditedAction,
        new AnnotationSetterFactory( annotationSetSource ), selectedModel,
        new ActionCondition[]{ annotationNotNull, writeAllowed, notReadOnly, notModified, mediaAreaOk, displayNotNull, notLoading, group.register( new SelectedAnnotationState( annotationSetSource ) ) } )
    );
  }
}
