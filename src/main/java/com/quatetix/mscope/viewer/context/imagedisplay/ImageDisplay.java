/*
 * Shows one slide image and manages the add-on components that react to it. Two observable
 * properties hold the current media set and the displayed slide description. The constructor
 * builds the image view, actions and context around those properties. loadComponents must then be
 * called once to start the components, create per-image-source listeners and hand them parameters
 * and action sets. After that, every change to either property runs updateState. updateState moves
 * a four-step state machine and pushes media, slide request and slide description to components
 * and listeners in that order. destroy undoes the wiring and finally destroys everything
 * registered in disposables.
 */
package com.quatetix.mscope.viewer.context.imagedisplay;

import annotation.actions.ActionSet;
import annotation.actions.AllConditions;
import annotation.actions.ActionCondition;
import annotation.actions.WindowContext;
import annotation.actions.DicomBackgroundColor;
import annotation.actions.ImageRenderer;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MessageBundle;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.SlideModel;
import annotation.actions.ValueListener;
import annotation.actions.EventListener;
import annotation.actions.DefaultImageRenderer;
import annotation.actions.ImageView;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ViewerDefaults;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerListener;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.DefaultImageDisplayContext;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageProductionErrorHandler;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.SlideImageSource;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ImageDisplay implements Disposable {
	/**
	 * Collects owned objects; register hands back a value of the registered type, so objects are
	 * created and registered in one expression, and destroy() destroys them all at its very end.
	 */
	private final ButtonRegistry disposables = new ButtonRegistry();

	private final ViewerContext viewerContext;
	private final ImageView imageView;
	protected final ActionSet<ImageDisplayAction> actions;
	private final DefaultImageDisplayContext imageDisplayContext;
	private final List<NoOpState> components = new LinkedList<NoOpState>();
	private final List<ViewerListener> viewerListeners = new LinkedList<ViewerListener>();
	private final AllConditions collaborationCollection;
	private final Observable2<MediaSetItem> mediaSetHolder;
	private final Observable2<DisplayedSlideDescription> slideDescriptionHolder;
	private final EventListener<ProductionKey, ImageProductionEvent> errorHandler;

	/**
	 * Until loadComponents finishes, updateState and the notify methods return at once, so
	 * property changes during construction or loading reach no component.
	 */
	private volatile boolean initialized = false;
	/**
	 * Last slide request sent by notifySlideChanged; with currentSlidePrepared it suppresses
	 * repeated notifications and is reset to NONE by pauseComponents.
	 */
	private MediaRequest currentMedia = MediaRequest.NONE;
	private MediaRequest currentSlidePrepared = MediaRequest.NONE;

	private final static Logger LOG = Logger.getLogger(ImageDisplay.class);

	/**
	 * The steps run in a fixed order: properties and listeners, then the image view over a
	 * SlideImageSource reading both holders, then context, actions and error handler. Registration
	 * with the viewer context comes last, once everything it may reach exists.
	 */
	public ImageDisplay(final ViewerContext viewerContext, final MediaRequest initialMedia, final WindowContext windowContext) {
		this.viewerContext = viewerContext;
		ViewerContext services = viewerContext;
		MutableProperty<MediaSetItem> mediaSetProperty = disposables
				.register(new MutableProperty<MediaSetItem>(MediaSetItem.EMPTY));
		this.mediaSetHolder = mediaSetProperty;
		// Instance field initializers, including the listener fields declared at the end of the
		// class, run before this constructor body, so the listener is not null here.
		this.mediaSetHolder.addListener(mediaSetListener);
		MutableProperty<DisplayedSlideDescription> slideDescriptionProperty = disposables
				.register(new MutableProperty<DisplayedSlideDescription>(DisplayedSlideDescription.NONE));
		this.slideDescriptionHolder = slideDescriptionProperty;
		this.slideDescriptionHolder.addListener(this.slideDescriptionListener);
		this.imageView = this.disposables.register(createImageView(
						this.disposables.register(new SlideImageSource(
								this.disposables.register(new DefaultImageRenderer()),
								this.mediaSetHolder, this.slideDescriptionHolder)),
						this.slideDescriptionHolder,
						services.getProductionSettings(),
						viewerContext.getProductionTarget()));
		this.collaborationCollection = this.disposables.register(new AllConditions());

		this.imageDisplayContext = this.disposables.register(new DefaultImageDisplayContext(
				viewerContext,
				this.mediaSetHolder, this.slideDescriptionHolder, this.imageView,
				initialMedia, windowContext));

		// The actions receive the mutable properties themselves, while the rest of the class sees
		// them only as read-only Observable2 holders.
		this.actions = ImageDisplayAction.createActions(mediaSetProperty, slideDescriptionProperty,
				services.getSlideDescriptions(),
				services.getDocumentSource(),
				this.collaborationCollection, this.imageDisplayContext
				.getPolicyManager(), viewerContext.getEventBus());
		this.errorHandler = new ImageProductionErrorHandler(viewerContext
				.getEventBus());
		// Production events from the image view go to the error handler until destroy removes it.
		this.imageView.getEvents().addListener(this.errorHandler);

		viewerContext.registerListener(this.imageDisplayContext);
	}

	@Override
	public void destroy() {
		this.viewerContext.unregisterListener(this.imageDisplayContext);
		this.mediaSetHolder.removeListener(this.mediaSetListener);
		this.mediaSetListener = null;
		this.slideDescriptionHolder.removeListener(this.slideDescriptionListener);
		this.slideDescriptionListener = null;
		for (ViewerListener component : this.viewerListeners) {
			component.stop();
			component.setMediaSet(MediaSetItem.EMPTY);
			component.dispose();
		}
		this.viewerListeners.clear();
		for (NoOpState component : this.components) {
			component.stop();
			component.setMediaSet(MediaSetItem.EMPTY);
			component.dispose();
		}
		this.components.clear();
		this.imageView.getEvents().removeListener(this.errorHandler);
		this.disposables.destroy();
	}

	public ImageViewContext getRenderer() {
		return this.imageDisplayContext;
	}

	public JComponent getComponent() {
		return this.imageView.getSwingComponent();
	}

	/**
	 * Registers the context's actions and parameter bindings with disposables, so they are
	 * released on destroy.
	 */
	public void loadComponents(
			final Iterable<ComponentResolver> componentResolvers) {
		this.disposables.register(this.imageDisplayContext
				.addAction(this.actions
						.getDispatcher(ImageDisplayAction.switchMediaAction)));
		this.disposables.register(this.imageDisplayContext
				.addAction(this.actions
						.getDispatcher(ImageDisplayAction.switchMediaByIdentifierAction)));
		this.disposables.register(this.imageDisplayContext
				.addAction(this.actions.getDispatcher(ImageDisplayAction.switchSlideAction)));
		this.disposables.register(this.imageDisplayContext
				.addAction(this.actions.getAction(ImageDisplayAction.resetInitialViewAction)));
		this.disposables.register(this.imageDisplayContext.imageIdParameter()
				.bind(this.imageDisplayContext,
						this.imageDisplayContext.getImageId()));
		this.disposables.register(this.imageDisplayContext.slideIdParameter()
				.bind(this.imageDisplayContext,
						this.imageDisplayContext.getSlideId()));
		this.disposables.register(this.imageDisplayContext.primaryNumberFormatParameter()
				.bind(this.imageDisplayContext,
						this.imageView.getPrimaryNumberFormat()));
		this.disposables.register(this.imageDisplayContext.secondaryNumberFormatParameter()
				.bind(this.imageDisplayContext,
						this.imageView.getSecondaryNumberFormat()));
		this.disposables.register(this.imageDisplayContext
				.currentSlideParameter()
				.bind(this.imageDisplayContext,
						this.imageDisplayContext.getCurrentSlide()));
		// Order matters: components must be in the list before createComponentStates iterates
		// them, and parameters reach them before action sets.
		startComponents(componentResolvers);
		createComponentStates(this.imageDisplayContext.getImageSources());
		dispatchParameters(this.imageDisplayContext.getParameters());
		dispatchEvents(this.imageDisplayContext.getActionSets());
		// Set only after everything is wired. The following updateState then applies, in one pass,
		// any media or slide already set before loading.
		this.initialized = true;
		updateState();
	}

	/**
	 * Runs two passes: select for every resolver, skipping the NO_COMPONENT sentinel, then attach
	 * for each kept component. A failure in either pass is reported and the loop goes on, so a
	 * component whose attach failed stays in the list.
	 */
	private void startComponents(
			final Iterable<ComponentResolver> componentResolvers) {
		for (ComponentResolver resolver : componentResolvers) {
			try {
				NoOpState started = resolver
						.select(this.imageDisplayContext);
				if (started != NoOpState.NO_COMPONENT)
					this.components.add(started);
			} catch (Exception e) {
				String componentName = resolver.getDisplayName();
				this.imageDisplayContext.reportFailure(
						MessageBundle.getString("viewer.startup.failure.component", componentName),
						componentName, e);
			}
		}
		for (NoOpState component : this.components) {
			try {
				component.attach();
			} catch (Exception e) {
				String componentName = component.getDisplayName();
				this.imageDisplayContext.reportFailure(
						MessageBundle.getString("viewer.startup.failure.component",
								componentName), componentName, e);
			}
		}
	}

	/**
	 * Asks every component for a listener for every image source. For example, 2 sources and 3
	 * components give up to 6 listeners; NONE results and failing calls add nothing.
	 */
	private void createComponentStates(Iterable<ImageSource2> imageModels) {
		for (ImageSource2 imageModel : imageModels) {
			for (NoOpState component : this.components) {
				try {
					ViewerListener aViewerListener = component.resolveAction(imageModel);
					if (aViewerListener != ViewerListener.NONE)
						this.viewerListeners.add(aViewerListener);
				} catch (Exception e) {
					String componentName = component.getDisplayName();
					this.imageDisplayContext.reportFailure(
							MessageBundle.getString("viewer.startup.failure.component",
									componentName), componentName, e);
				}
			}
		}
	}

	/**
	 * Every parameter goes to every component. Those named collaboration are also added to
	 * collaborationCollection, which the actions were created with.
	 */
	private void dispatchParameters(
			final Iterable<Pair<String, ActionCondition>> parameters) {
		for (Pair<String, ActionCondition> parameter : parameters) {
			// Calling equals on the literal means a null name is simply not matched.
			if ("collaboration".equals(parameter.first))
				this.collaborationCollection.add(parameter.second);
			for (NoOpState component : this.components) {
				try {
					component.findChild(parameter.first, parameter.second);
				} catch (Exception e) {
					String componentName = component.getDisplayName();
					this.imageDisplayContext.reportFailure(
							MessageBundle.getString("viewer.startup.failure.component",
									componentName), componentName, e);
				}
			}
		}
	}

	/**
	 * Each action set from the context is offered to each component; a failure is reported and the
	 * remaining components still receive it.
	 */
	private void dispatchEvents(final Iterable<actions.ActionSpec> aViewerEvents) {
		for (actions.ActionSpec aViewerEvent : aViewerEvents) {
			for (NoOpState component : this.components) {
				try {
					component.getChild(aViewerEvent);
				} catch (Exception e) {
					String componentName = component.getDisplayName();
					this.imageDisplayContext.reportFailure(
							MessageBundle.getString("viewer.startup.failure.component",
									componentName), componentName, e);
				}
			}
		}
	}

	private enum State {
		CLOSED, MEDIA_OPEN, SLIDE_PREPARED, SLIDE_OPEN
	}

	/**
	 * Read and written only inside synchronized updateState.
	 */
	private State state = State.CLOSED;

	/**
	 * Checks run in sequence, and each one sees the state set by the one before, so one call can
	 * climb several steps. Example: from CLOSED with a media request, a slide request and a slide
	 * model all set, it notifies media, slide and description, runs the system policy, and ends in
	 * SLIDE_OPEN. The later checks then change nothing, because the slide request is not NONE and
	 * the media is not EMPTY.
	 */
	private synchronized void updateState() {
		if (!this.initialized)
			return;
		LOG.debug("Updating state: Starting");
		try {
			MediaSetItem mediaSetItem = this.mediaSetHolder.get();
			if (this.state == State.CLOSED
					&& mediaSetItem.getRequest() != MediaRequest.NONE) {
				notifyMediaChanged(mediaSetItem);
				this.state = State.MEDIA_OPEN;
			}
			DisplayedSlideDescription slideDescription = this.slideDescriptionHolder
					.get();
			if (this.state == State.MEDIA_OPEN
					&& slideDescription.getSlideRequest() != MediaRequest.NONE) {
				notifySlideChanged(slideDescription.getSlideRequest());
				this.state = State.SLIDE_PREPARED;
			}
			// The holder is read again rather than reusing slideDescription, so a change made
			// during the earlier notifications is seen here.
			DisplayedSlideDescription preparedSlide = this.slideDescriptionHolder
					.get();
			if (this.state == State.SLIDE_PREPARED
					&& preparedSlide.getSlideModel() != SlideModel.NONE) {
				// The state becomes SLIDE_OPEN even when notifySlideDescriptionChanged returns
				// early because of its duplicate checks.
				notifySlideDescriptionChanged(preparedSlide, mediaSetItem);
				this.state = State.SLIDE_OPEN;
				// The system policy runs each time SLIDE_OPEN is entered.
				this.imageDisplayContext.getPolicyManager().handle("system").execute();
			}
			preparedSlide = this.slideDescriptionHolder.get();
			// A cleared slide request stops everything and drops back to MEDIA_OPEN, so a later
			// request is sent again.
			if ((this.state == State.SLIDE_PREPARED || this.state == State.SLIDE_OPEN)
					&& preparedSlide.getSlideRequest() == MediaRequest.NONE) {
				if (this.state == State.SLIDE_PREPARED
						|| this.state == State.SLIDE_OPEN)
					pauseComponents();
				this.state = State.MEDIA_OPEN;
			}
			// Compares with the EMPTY instance itself, using the value read at the start of the
			// pass. From any open state, components get the empty media set and the state returns
			// to CLOSED.
			if (mediaSetItem == MediaSetItem.EMPTY) {
				if (this.state == State.SLIDE_PREPARED
						|| this.state == State.SLIDE_OPEN)
					pauseComponents();
				if (this.state != State.CLOSED)
					resumeComponents();
				this.state = State.CLOSED;
			}
			LOG.debug("Update state: Complete");
		} catch (Exception e) {
			e.printStackTrace();
			ImageDisplay.LOG.error("Error while displaying image (update state)",
					e);
		}
	}

	private synchronized void notifyMediaChanged(final MediaSetItem mediaSetItem) {
		MediaRequest mediaRequest = mediaSetItem.getRequest();
		if (!this.initialized || mediaRequest == MediaRequest.NONE)
			return;
		for (NoOpState component : this.components) {
			component.setMediaSet(mediaSetItem);
		}
		for (ViewerListener e : this.viewerListeners)
			e.setMediaSet(mediaSetItem);
	}

	/**
	 * Returns early when the request equals currentMedia. currentMedia is set before anyone is
	 * notified, so a retry of the same request after a failed notification also returns early.
	 */
	private synchronized void notifySlideChanged(final MediaRequest mediaRequest) {
		if (!this.initialized || mediaRequest == MediaRequest.NONE)
			return;
		if (this.currentMedia.equals(mediaRequest))
			return;
		this.currentMedia = mediaRequest;
		for (NoOpState component : this.components) {
			component.handleRequest(mediaRequest);
		}
		for (ViewerListener e : this.viewerListeners)
			e.handleRequest(mediaRequest);
	}

	/**
	 * Sends a description only for the slide last sent by notifySlideChanged, and only once.
	 * Example: with currentMedia A, a first description for A is sent, a second is skipped, and
	 * one for B is skipped.
	 */
	private synchronized void notifySlideDescriptionChanged(
			final DisplayedSlideDescription slideDescription,
			final MediaSetItem mediaSetItem) {
		MediaRequest mediaRequest = slideDescription.getSlideRequest();
		if (!this.initialized || mediaRequest == MediaRequest.NONE)
			return;
		if (this.currentSlidePrepared.equals(mediaRequest) || !this.currentMedia.equals(mediaRequest))
			return;

		this.currentSlidePrepared = mediaRequest;

		for (NoOpState component : this.components) {
			component.setSlideDescription(slideDescription, mediaSetItem);
		}
		for (ViewerListener e : this.viewerListeners)
			e.setSlideDescription(slideDescription, mediaSetItem);
	}

	/**
	 * Resetting both duplicate checks to NONE lets the same slide be sent again after reopening.
	 */
	private synchronized void pauseComponents() {
		this.currentMedia = MediaRequest.NONE;
		this.currentSlidePrepared = MediaRequest.NONE;
		for (NoOpState component : this.components) {
			component.stop();
		}
		for (ViewerListener e : this.viewerListeners)
			e.stop();
	}

	/**
	 * Despite the name, this gives each component and listener the empty media set.
	 */
	private synchronized void resumeComponents() {
		for (NoOpState component : this.components) {
			component.setMediaSet(MediaSetItem.EMPTY);
		}
		for (ViewerListener e : this.viewerListeners)
			e.setMediaSet(MediaSetItem.EMPTY);
	}

	/**
	 * The new value is ignored; updateState reads both holders itself. Not final because destroy
	 * clears it.
	 */
	private ValueListener<DisplayedSlideDescription> slideDescriptionListener = new ValueListener<DisplayedSlideDescription>() {
		@Override
		public void valueChanged(Observable2<DisplayedSlideDescription> mediaProvider,
				DisplayedSlideDescription newImage) {
			updateState();
		}
	};

	private ValueListener<MediaSetItem> mediaSetListener = new ValueListener<MediaSetItem>() {
		@Override
		public void valueChanged(Observable2<MediaSetItem> mediaProvider,
				MediaSetItem newMedia) {
			updateState();
		}
	};

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized. The description source also feeds the background color.
	 */
	protected ImageView createImageView(
			ImageRenderer mainImageSource,
			Observable2<DisplayedSlideDescription> descriptionSource,
			ProductionProvider productionSettings,
			ProductionTarget productionTarget) {

		return new ImageView(mainImageSource,
				descriptionSource,
				new DicomBackgroundColor(
						descriptionSource),
				productionSettings,
				productionTarget, ViewerDefaults.PRIMARY_DEFAULT,
				ViewerDefaults.SECONDARY_DEFAULT);
	}
}
