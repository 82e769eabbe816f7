package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationConstants;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants.AllowedAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelFactory;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Annotation create action
 */
class AnnotationCreateAction implements ActionHandler {

	private static final AtomicInteger idSequence = new AtomicInteger(-1);

	private final int shapeType;
	private final AnnotationModelCollection annotations;
	private final ObservableCollection<MediaSetItem> mediaSetProvider;
	private final ObservableCollection<DisplayedSlideDescription> slideProvider;
	private final ImageViewContext listener;
	private final ObservableCollection<ImageData> magnificationProvider;
	private final ObservableCollection<Integer> frameProvider;
	private final Model<AnnotationStateParameter> actionPermissions;
	private final ObservableCollection<Annotation> currentAnnotationProvider;
	private final boolean insertAtTop;
	private final boolean notifyOnModify;

	/**
	 * Constructor
	 *
	 * @param shapeType                     shape type
	 * @param annotations                   annotation model collection
	 * @param currentAnnotationProvider     current annotation provider
	 * @param mediaSetProvider              media set provider
	 * @param slideProvider                 slide provider
	 * @param magnificationProvider         magnification provider
	 * @param frameProvider                 frame provider
	 * @param actionPermissions             action permissions
	 * @param insertAtTop                   insert at top if true
	 * @param notifyOnModify                notify on change if true
	 * @param listener                      image view context
	 */
	AnnotationCreateAction(int shapeType,
			AnnotationModelCollection annotations,
			ObservableCollection<Annotation> currentAnnotationProvider,
			ObservableCollection<MediaSetItem> mediaSetProvider,
			ObservableCollection<DisplayedSlideDescription> slideProvider,
			ObservableCollection<ImageData> magnificationProvider,
			ObservableCollection<Integer> frameProvider,
			Model<AnnotationStateParameter> actionPermissions,
			boolean insertAtTop, boolean notifyOnModify, ImageViewContext listener) {
		this.shapeType = shapeType;
		this.annotations = annotations;
		this.currentAnnotationProvider = currentAnnotationProvider;
		this.mediaSetProvider = mediaSetProvider;
		this.slideProvider = slideProvider;
		this.magnificationProvider = magnificationProvider;
		this.frameProvider = frameProvider;
		this.actionPermissions = actionPermissions;
		this.insertAtTop = insertAtTop;
		this.notifyOnModify = notifyOnModify;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionCommand handle(String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				final DisplayedSlideDescription slideData = slideProvider.get();
				final MediaSetItem mediaSetItem = mediaSetProvider.get();

				final Annotation annotation = new Annotation();
				annotation.setShowArea(false);  // default
				annotation.setShowPerimeter(false); // default
				annotation.setTitle(MessageBundle.getString("viewer.annotation.title.default"));

				// instantiate shape
				AnnotationShape shape = null;
				switch (shapeType) {
				case 1:
					shape = new Point();
					break;

				case 2:
					shape = new Rectangle();
					annotation.setShowArea(true);
					annotation.setShowPerimeter(true);
					break;

				case 3:
					shape = new Oval();
					annotation.setShowArea(true);
					annotation.setShowPerimeter(true);
					break;

				case 4:
					shape = new Arrow();
					break;

				case 5:
					shape = new Tape();
					break;

				case 6:
					shape = new Polygon();
					annotation.setShowArea(true);
					annotation.setShowPerimeter(true);
					break;

				case 9:
					shape = new Polyline();
					annotation.setShowPerimeter(true);
					break;

				case 10:
					shape = new FixArrowShape();
					break;

				case 11:
					shape = new GroupShape();
					break;

				case 12:
					shape = new FixPointShape();
					break;

				case 13:
					shape = new CountingShape();
					break;

				default:
					// Unknown shape?
					break;
				}

				if(shapeType == 11){
					annotation.setLineColor(-3355444);
					annotation.setTitle(MessageBundle.getString("viewer.group.title.default"));
					annotation.setShowPerimeter(true);
				}else {
					// Everything but Group shapes have these properties.
					// Set magnification index of the current view if the shape requires mag/point
					// Otherwise, the default is set to 0.
					annotation.setRelMagIdx(
							ModelChecks.isMagnificationRelative(shape) ? magnificationProvider.get().getView().getMagnification().getFactor() : 0.0);

					// Set the properties that each new annotation is expected to have.
					annotation.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);
					annotation.setTitle(MessageBundle.getString("viewer.annotation.title.default"));
					if (shapeType == 13) {
						// Default line width set to 5 for counting shape.
						annotation.setLineWidth(5);
					}

					// Annotation is restricted to the current frame only.
					int currentFrame = frameProvider.get();
					annotation.setFirstFrame(currentFrame);
					annotation.setLastFrame(currentFrame);
				}

				if (shape != null) {
					annotation.setShape(shape);
					annotation.setTitlePlacement(shape.getDefaultTextPosition().getPersistenceValue());
				}

				// Make sure all other annotations are unselected & unedited
				for (AnnotationModel m : annotations) {
					if (notifyOnModify) {
						m.setVisible(false, listener);
					}
					m.setModified(false);
				}

				// assign a temporary id from a decreasing negative sequence
				annotation.setId(idSequence.getAndDecrement());

				// Create and place new annotation model
				final AnnotationModel model = AnnotationModelFactory.create(mediaSetItem.getRequest(), annotation, slideData.getStatus());
				insertModel(model);
				model.setModified(true);
				model.updateFrom(currentAnnotationProvider.get());
				annotations.setSelected(model, listener);
			}
		};
	}

	private void insertModel(final AnnotationModel model) {
		final AnnotationModel anchor = annotations.getSelected(listener);
		if (!actionPermissions.get(AnnotationStateParameter.allowedActions).contains(AllowedAction.REORDER_ALLOWED)) {
			// If not permitted, add the annotation at the end
			annotations.addModel(model);
		}else if(ModelChecks.isGroupHeader(model)){
			//Groups always appear at the bottom
			annotations.addModel(model);
		} else {
			if (anchor == null) {
				// No selection; add at top or bottom
				if (insertAtTop) {
					annotations.insertModel(0, model);
				}else {
					annotations.addModel(model);
				}
			} else if (ModelChecks.isGroupHeader(anchor)) {
				// Selected item is group header; add below
				if (insertAtTop) {
					int index = annotations.indexOfModel(anchor);
					annotations.insertModel(index + 1, model);
				} else {
					List<AnnotationModel> members = ModelChecks.findGroupMembers(anchor, annotations);
					int index;
					if (members != null && !members.isEmpty()) {
						index = annotations.indexOfModel(members.get(members.size() -1)) + 1;
					} else {
						index = annotations.indexOfModel(anchor) + 1;
					}
					annotations.insertModel(index, model);
				}
			} else {
				// Selected item is not group header; add below
				int index = annotations.indexOfModel(anchor);
				annotations.insertModel(index + 1, model);
			}
		}
	}
}
