/*
 * Builds commands that insert a new annotation on the slide currently displayed. The constructor
 * only stores its providers. Each execute reads the slide from slideProvider at that moment and
 * delegates to ModelChecks.insertAnnotation with the slide status, the location, relative-location
 * and zoom dispatchers, the filter and the action key.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Annotation insert action
 */
class AnnotationInsertAction implements ActionHandler {

	private final AnnotationModelCollection annotationModelProvider;
	/**
	 * Read at execution time, not when handle is called, so a command created earlier still
	 * targets whatever slide is shown when it runs.
	 */
	private final ObservableCollection<DisplayedSlideDescription> slideProvider;
	private final ModelFunction<AnnotationModel, Boolean> predicate;
	private final ActionDispatcher<MediaArea> locationProvider;
	private final ActionDispatcher<RelativeLocation> relativeLocationProvider;
	private final ActionDispatcher<Double> zoomProvider;

	/**
	 * Constructor
	 *
	 * @param annotationModelProvider        annotatin model collection
	 * @param slideProvider                slide provider
	 * @param locationProvider                location provider
	 * @param relativeLocationProvider        relative location provider
	 * @param zoomProvider                zoom provider
	 * @param predicate                    filter
	 */
	AnnotationInsertAction(AnnotationModelCollection annotationModelProvider,
			ObservableCollection<DisplayedSlideDescription> slideProvider,
			ActionDispatcher<MediaArea> locationProvider,
			ActionDispatcher<RelativeLocation> relativeLocationProvider,
			ActionDispatcher<Double> zoomProvider,
			ModelFunction<AnnotationModel, Boolean> predicate) {
		this.annotationModelProvider = annotationModelProvider;
		this.slideProvider = slideProvider;
		this.locationProvider = locationProvider;
		this.relativeLocationProvider = relativeLocationProvider;
		this.zoomProvider = zoomProvider;
		this.predicate = predicate;
	}

	/**
	 * The key is captured by the command and passed through unchanged to
	 * ModelChecks.insertAnnotation; handle itself has no side effects.
	 */
	public ActionCommand handle(final String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				final DisplayedSlideDescription slideData = slideProvider.get();

				// Only the slide status is passed on, not the whole slide description.
				ModelChecks.insertAnnotation(
						annotationModelProvider, slideData.getStatus(), locationProvider,
						relativeLocationProvider, zoomProvider, predicate, key);
			}
		};
	}
}
