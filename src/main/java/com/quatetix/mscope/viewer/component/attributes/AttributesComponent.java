/*
 * Builds the attributes part of the viewer. When settings enable it, the view loads each entry's
 * metadata through an AttributesLoader and adds a sidebar, a tool option and an overlay toggle. It
 * then creates one slide view per window, and each slide view creates one overlay view per image
 * view. When settings disable it, a stub view fills the same tool slots with empty menus and a
 * toggle fixed at false. In each overlay view, the entry model (loaded attributes and permissions)
 * and the slide model (overlay state) are shared by the row model, the actions and the overlays.
 * createLoader fills the entry model first, onMediaSet refills it when the shown media changes,
 * and onSlideDescription adds the image's own attributes.
 */
package com.quatetix.mscope.viewer.component.attributes;

import core.ScopedValue;
import annotation.actions.ActionSetProperty;
import annotation.actions.ActionSet;
import actions.ParameterModel;
import annotation.actions.ValueWrapper;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MessageBundle;
import actions.EntryKey;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import core.ParameterObservable;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.StateModel;
import annotation.actions.SubImageOptionBase;
import annotation.actions.ViewerContext;
import annotation.actions.ViewerSettings;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApiImpl;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeRowsModel;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeTableOverlay;
import com.quatetix.mscope.viewer.component.attributes.overlays.ManufacturerLogoOverlay;
import com.quatetix.mscope.viewer.component.attributes.overlays.MultiLineTextOverlay;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * View of an Attributes editor for an image. The editor allows the user to make local, in-memory
 * modifications to an image's metadata. Local modifications can be communicated back to the Media
 * Server via the {@link AttributesApi}.
 */
public class AttributesComponent extends BaseComponent2 {

  private static final Logger LOGGER = Logger.getLogger(AttributesComponent.class);

  /**
   * Shared by AttributesView, NoAttributesView and every overlay view: the edition side uses all
   * AttributeParameter keys, and the display side uses the state parameters with
   * AttributeStateCodec as serializer.
   */
  private static final ComponentSettings<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> PARAMETERS =
      new ComponentBuilder<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter>()
          .setEditionCodec(AttributeParameter.allParameters)
          .setDisplayCodec(AttributeStateParameter.stateParameters)
          .setDisplaySerializer(new AttributeStateCodec())
          .build();

  @Override
  public Component2 createComponent(ViewerContext viewerContext) {
    // With attributes disabled a view is still returned, and NoAttributesView registers the same
    // tool option, init option and toggle button with empty content.
    if (viewerContext.getSettings().isAttributesEnabled()) {
      return new AttributesView(viewerContext, this);
    } else {
      return new NoAttributesView(viewerContext, this);
    }
  }

  @Override
  public String getName() {
    return "attributes";
  }

  static class AttributesView extends
      ComponentView<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {

    /**
     * Holds the configured overlay attribute names from getOverlayAttributes, which each overlay
     * view writes into overlayAttributesParam of its slide model.
     */
    private final Iterable<String> excludedNames;
    /**
     * Decides, for every overlay view built later, whether a manufacturer logo overlay is added at
     * the bottom.
     */
    private final Boolean showManufacturerLogo;
    /**
     * Holds one action set per context: the set read at the viewer context feeds the sidebar and
     * toggle, and each overlay view binds its own set to its image view context.
     */
    private final ScopedValue<ContextKey, ActionSet<AttributeAction>> actionState;
    /**
     * When StringUtils2.isEmpty reports this as empty, no multi-line text overlay is added.
     */
    private final String overlayUrl;

    /**
     * Used by createLoader for the first load of an entry and by every overlay view's onMediaSet
     * for later loads, so all loads report failures through the one handler built in the
     * constructor.
     */
    private final AttributesLoader attributesLoader;
    private final AttributesApi attributesApi;

    /**
     * Steps follow the data they need: the loader needs attributesApi, the sidebar needs the
     * viewer-level actions, and the toggle needs both those actions and the state model.
     */
    AttributesView(final ViewerContext viewerContext, AttributesComponent component) {
      super(PARAMETERS, viewerContext, component);

      actionState = viewerContext.bindProperty(new ActionSetProperty<AttributeAction>(AttributeAction.actionRegistry));
      overlayUrl = viewerContext.getSettings().getOverlayUrl();
      excludedNames = viewerContext.getSettings().getOverlayAttributes();
      showManufacturerLogo = viewerContext.getSettings().isManufacturerLogoShown();
      // Read once here and shared by the loader and the sidebar, whereas onSlideDescription reads
      // the filter again from the settings.
      AttributeFilter excludeFilter = viewerContext.getSettings().getAttributeFilter();
      attributesApi = component.createAttributesApi(viewerContext.getSettings(), viewerContext.getMediaChannel());
      attributesLoader = register(new AttributesLoader(attributesApi, viewerContext.getDocumentSource(),
          new FailureHandler() {
            @Override
            public void handleFailure(ProcessExecutable task, Exception e) {
              // Failed permission and attribute fetches both end here and are reported with the
              // exception under the "attributes" source.
              viewerContext.reportError("Failed to retrieve attributes", "attributes", e);
            }
          }, viewerContext.getTaskSink(), excludeFilter));

      ActionSet<AttributeAction> actions = actionState.get(viewerContext);

      // The model listener wraps the viewer-level entry model, so the sidebar follows that model.
      OptionMenu sidebarView = register(component.createSidebarView(
          register(new AttributeModelListener(getEntryModels().get(viewerContext))), actions, excludeFilter));

      SubImageOptionBase tool = register(
          new SubImageOptionBase("attributes",
              MessageBundle.getString("viewer.views.tools.attributes.label"),
              MessageBundle.getString("viewer.views.tools.attributes")));

      // The tool option with its sidebar goes into the exit lifecycle, and the slide description
      // view with its content into the init lifecycle; NoAttributesView fills the same two slots.
      register(viewerContext.getExitLifecycle().addOption(tool, sidebarView));

      SubImageOptionBase imageContent = register(new SlideDescriptionView(viewerContext.getSlideDescription()));
      OptionMenu maybeContent = register(component.createSidebarContent(viewerContext));

      register(viewerContext.getInitLifecycle().addOption(imageContent, maybeContent));
      // The toggle's state follows showOverlayParam of the viewer-level state model, exposed
      // through a ParameterObservable.
      register(viewerContext.addToggleButton("attributeOverlay", actions.getAction(AttributeAction.toggleOverlayKey),
              register(new ParameterObservable(AttributeStateParameter.showOverlayParam, getStateModels().get(viewerContext)))));
    }

    @Override
    protected Pair<ParameterModel<AttributeParameter>, Disposable> createLoader(EntryKey context) {
      // Returns at once with a model that is still empty; the fetch runs on the task sink and
      // fills it later, and nothing extra is disposed per entry.
      return new Pair<ParameterModel<AttributeParameter>, Disposable>(attributesLoader.loadAttributes(context), Disposable.NONE);
    }

    protected AttributesSlideView createSlideView(WindowContext windowContext) {
      return new AttributesSlideView(windowContext);
    }

    /**
     * Called per window, so each window gets its own AttributesSlideView, whose buildState creates
     * one AttributesOverlayView per image view.
     */
    protected ComponentResolver resolveState(WindowContext context) {
      return createSlideView(context);
    }

    public class AttributesSlideView extends WrappingComponent<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {

      AttributesSlideView(WindowContext windowContext) {
        super(windowContext, AttributesView.this);
      }

      protected AttributesSlideView.AttributesOverlayView createOverlayView(ImageViewContext imageViewContext) {
        return new AttributesOverlayView(imageViewContext);
      }

      @Override
      protected NoOpState buildState(ImageViewContext imageViewContext) {
        return createOverlayView(imageViewContext);
      }


      public class AttributesOverlayView extends ModelledComponent<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {

        private ImageViewContext slideContext;
        /** The media whose attributes the entry model holds, at first those that {@code createLoader} loads. */
        private MediaRequest loaded;

        AttributesOverlayView(ImageViewContext imageViewContext) {
          super(PARAMETERS, imageViewContext, AttributesSlideView.this);
          slideContext = imageViewContext;
          // Taken from the document source for this view's entry key, which matches what
          // createLoader loaded, so onMediaSet can tell the initial media from a change.
          loaded = imageViewContext.getWindowContext().getViewerContext().getDocumentSource().get()
              .getEntry(imageViewContext.getMediaRequest().getKey()).getRequest();

          Observable2<DisplayedSlideDescription> slideDescription = imageViewContext.getSlideDescription();

          StateModel<AttributeParameter> slideDescEntries = getEntryModel();
          StateModel<AttributeStateParameter> attributesModel = getSlideModel();

          // Seeds the slide model with the configured overlay attribute names before the row model
          // and overlays below read it.
          attributesModel.update(new StateUpdate<AttributeStateParameter>() {
            @Override
            public void apply(StateTransaction<AttributeStateParameter> building) {
              building.set(AttributeStateParameter.overlayAttributesParam, excludedNames);
            }
          });

          // One row model per overlay view, combining entry data with slide state and shared by
          // the actions and the table overlay.
          AttributeRowsModel attributeRowsModel = register(
              new AttributeRowsModel(slideDescEntries, attributesModel));

          final ActionSet<AttributeAction> attributeActions = register(AttributeAction.createActions(slideDescEntries,
              attributesModel, attributeRowsModel, slideDescription, attributesApi, imageViewContext,
              imageViewContext.getWindowContext().getViewerContext().getTaskSink(), imageViewContext.getWindowContext()));
          // Makes this view's own action set the one actionState yields for this image view
          // context.
          register(actionState.bind(imageViewContext, attributeActions));

          // The text overlay is added only when an overlay URL is configured, whereas the table
          // overlay below is always added.
          if (!StringUtils2.isEmpty(overlayUrl)) {
              register(imageViewContext.addClipRequest(
                      register(new MultiLineTextOverlay(overlayUrl, slideDescEntries))
              ));
          }

          register(imageViewContext
              .addClipRequest(register(new AttributeTableOverlay(
                  attributesModel,
                  attributeRowsModel
              ))));

          if (showManufacturerLogo) {
            register(imageViewContext
                    .addOverlayComponent("attributes",
                        register(new ManufacturerLogoOverlay(slideDescription)),
                        OverlayComponentPosition.S,
                        InteractiveImageDisplayContext.VisibilityOption.HIDE_ON_MOUSE_OVER)
            );
          }
        }

        @Override
        protected void onMediaSet(MediaSetItem mediaSetItem) {
          // Example: if the first item set has the request loaded at construction, nothing is
          // cleared or fetched; a later item with another request clears and reloads; switching
          // back to the first request reloads too, because loaded now holds the second.
          if (mediaSetItem.getRequest().equals(loaded)) {
            // loaded already (by createLoader at the start): a second answer would undo the edits made meanwhile
            return;
          }
          // Set before the asynchronous load starts, so a repeated call with the same request
          // while the fetch runs returns early instead of starting a second load.
          loaded = mediaSetItem.getRequest();
          // the attributes of the media shown, in place of those of the media before
          getEntryModel().update(new StateUpdate<AttributeParameter>() {
            @Override
            public void apply(StateTransaction<AttributeParameter> transaction) {
              // Cleared before loading so the loader's puts do not mix with the previous media's
              // values; permissions are not cleared and are replaced by set when the new
              // permissions arrive.
              transaction.clear(AttributeParameter.mscopeAttributesKey);
              transaction.clear(AttributeParameter.writableMscopeAttributesKey);
              transaction.clear(AttributeParameter.imageAttributesKey);
            }
          });
          // Loads into the existing entry model rather than a new one, so everything already built
          // on that model sees the new values.
          attributesLoader.loadAttributes(mediaSetItem.getRequest(), getEntryModel());
        }

        @Override
        protected void onSlideDescription(final DisplayedSlideDescription slideDescription, MediaSetItem mediaSetItem) {
          final StateModel entryModel = getEntryModel();
          // only refresh when the item changed or the image attributes were not loaded yet
          if (!(!entryModel.contains(AttributeParameter.imageAttributesParam) &&
                  slideDescription.getSlideModel().getSlide().hasAttributes())) {
            return;
          }

          entryModel.update(new StateUpdate<AttributeParameter>() {
            @Override
            public void apply(StateTransaction<AttributeParameter> transaction) {
              // Cleared first so that only the puts below make up the image attributes.
              transaction.clear(AttributeParameter.imageAttributesKey);
              // Read from the settings on each update instead of using the filter held by the
              // loader.
              final AttributeFilter excludeFilter = slideContext.getWindowContext()
                  .getViewerContext().getSettings().getAttributeFilter();
              // With image attributes disabled, the key stays cleared and nothing is added.
              if (excludeFilter.isImageAttributesEnabled()) {
                // The double cast turns the slide's raw attribute collection into NameValuePair
                // items, unchecked.
                for (NameValuePair pair : (Iterable<NameValuePair>) (Iterable) slideDescription.getSlideModel().getSlide().getAttributes()) {
                  List excludedNames = excludeFilter.getExcludedNames();
                  String attribute = pair.getName();
                  // Names on the exclusion list are skipped, and every other pair is put under
                  // imageAttributesKey with its value.
                  if (!excludedNames.contains(attribute)) {
                    transaction.put(AttributeParameter.imageAttributesKey,
                            attribute, pair.getValue());
                  }
                }
              }
            }
          });
        }
      }
    }
  }

  static class NoAttributesView extends
      ComponentView<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {
    /**
     * Same lifecycle options and toggle as AttributesView, but with OptionMenu.NONE in place of
     * sidebars, the action taken from the static registry instead of a bound action set, and a
     * toggle value fixed at false.
     */
    NoAttributesView(ViewerContext viewerContext, AttributesComponent component) {
      super(PARAMETERS, viewerContext, component);

      register(viewerContext.getExitLifecycle().addOption(new SubImageOptionBase("attributes",
              MessageBundle.getString("viewer.views.tools.attributes.label"),
              MessageBundle.getString("viewer.views.tools.attributes")),
              OptionMenu.NONE));

      register(viewerContext.getInitLifecycle().addOption(SlideDescriptionView.TOOL, OptionMenu.NONE));

      register(viewerContext.addToggleButton("attributeOverlay",
              AttributeAction.actionRegistry.getAction(AttributeAction.toggleOverlayKey),
              new ValueWrapper<Boolean>(false)));
    }

    protected ComponentResolver resolveState(WindowContext context) {
      // No per-window components, so no loader, overlays or overlay actions exist when attributes
      // are disabled.
      return ComponentResolver.NO_COMPONENT;
    }
  }

  /**
   * Factory method for creating {@link AttributesApi}
   *
   * @param settings  The viewer configuration
   * @param mediaComm The media communication service
   * @return The created {@link AttributesApi}
   */
  protected AttributesApi createAttributesApi(ViewerSettings settings, MediaChannel mediaComm) {
    // Falls back to NO_ATTRIBUTES_API when the setting is empty or unparsable; for example
    // "attributes/api" has no scheme, so new URL throws MalformedURLException, which is logged as
    // a warning and not rethrown.
    String apiUrlString = settings.getAttributesApiUrl();
    if (!StringUtils2.isEmpty(apiUrlString)) {
      try {
        URL attrApiUrl = new URL(apiUrlString);
        return new AttributesApiImpl(mediaComm.createClient(attrApiUrl, "Attributes"));
      } catch (MalformedURLException e) {
        LOGGER.warn("Invalid attributes API URL: " + apiUrlString);
      }
    }
    return AttributesApi.NO_ATTRIBUTES_API;
  }

  protected OptionMenu createSidebarView(
      AttributeModelListener modelListener,
      ActionSet<AttributeAction> actions,
      final AttributeFilter excludeFilter) {
    // The sidebar gets the update dispatcher and the select-overlay-attributes action from the
    // viewer-level action set, plus the filter the loader also uses.
    return new AttributeSidebarView(
        modelListener,
        actions.getDispatcher(AttributeAction.updateKey),
        actions.getAction(AttributeAction.selectOverlayAttributesKey),
        excludeFilter);
  }

  protected OptionMenu createSidebarContent(ViewerContext viewerContext) {
    return new SlideDescriptionSidebarContent(viewerContext.getSlideDescription());
  }
}
