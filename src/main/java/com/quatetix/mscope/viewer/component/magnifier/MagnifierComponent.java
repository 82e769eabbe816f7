/*
 * Builds the magnifier tool: one floating window per view that shows a magnified copy of the
 * current page around the viewer's centre, with a drop-down to pick the magnification.
 * MagnifierView creates the window, its toggle button and F10 key, the image provider, the display
 * and the combo, all reading shared properties and ports. Each image page gets a MagnifierPageView
 * with its own parameter state and actions. When that page's image data becomes non-empty, the
 * page repoints the shared properties and ports at itself, so the one window follows whichever
 * page last reported data.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import annotation.actions.DicomBackgroundColor;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageViewContext;
import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.MutableProperty;
import annotation.actions.ParameterBinding;
import annotation.actions.StateModelImpl;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.StateBinding;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModelImpl;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MagnifierComponent extends BaseComponent2 {
  @Override
  public String getName() {
    return "magnifier";
  }

  @Override
  public Component2 createComponent(ViewerContext viewerContext) {
    return new MagnifierView(this, viewerContext);
  }

  private static class MagnifierView extends ComponentView {
    /**
     * A port whose source each page replaces in its listener; it starts from
     * MagnifierAction.ALL_ACTIONS.
     */
    private final ActionSetProperty.Port<MagnifierAction> actions = register(new ActionSetProperty<MagnifierAction>(MagnifierAction.ALL_ACTIONS).createPort());
    /**
     * Likewise a port over the current page's parameter state; the image provider and combo model
     * listen to this port rather than to any one page.
     */
    private final ParameterBinding.Port<MagnifierParameter> parameters = register(new ParameterBinding<MagnifierParameter>(MagnifierParameter.ALL_PARAMETERS).createPort());
    /**
     * These properties start empty and are filled only by a page's listener, so the magnifier has
     * nothing to show until a page reports image data.
     */
    private final MutableProperty<DisplayedSlideDescription> slideProperty = register(new MutableProperty<DisplayedSlideDescription>(DisplayedSlideDescription.NONE));
    private final MutableProperty<ImagePosition> displayModeProperty = register(new MutableProperty<ImagePosition>(ImagePosition.EMPTY));
    private final MutableProperty<ImageData> imageSetProperty = register(new MutableProperty<ImageData>(ImageData.EMPTY));
    private final MutableProperty<ImageRequest> valueProperty = register(new MutableProperty<ImageRequest>(ImageRequest.DEFAULT));

    private MagnifierView(ComponentContainer container, ViewerContext viewerContext) {
      super(viewerContext, container);
      WindowModel windowModel = register(new WindowModelImpl(MessageBundle.getString("viewer.views.tools.magnifier.title", new Object[0])));
      ActionSet<GlobalMagnifierAction> actionHandle = register(GlobalMagnifierAction.createActions(windowModel));
      // The button's state comes from a binding over the same window model, and F10 fires the same
      // toggle action.
      register(viewerContext.addToggleButton("magnifier", actionHandle.getAction(GlobalMagnifierAction.TOGGLE_ACTION), register(new StateBinding(windowModel))));
      register(viewerContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), actionHandle.getAction(GlobalMagnifierAction.TOGGLE_ACTION)));
      // The window model's state is the provider's enabled flag, so the magnified position stays
      // EMPTY while that state is false.
      Observable2<ImagePosition> position = register(new MagnifiedImageProvider(displayModeProperty, parameters, slideProperty, imageSetProperty, register(new StateBinding(windowModel))));
      MagnifierDisplay display = register(new MagnifierDisplay(slideProperty, position, valueProperty, new DicomBackgroundColor(slideProperty), viewerContext.getProductionSettings(), viewerContext.getProductionTarget()));
      // Combo selections are dispatched through the action port, so they reach whichever page's
      // parameter binder is current.
      MagnificationComboModel magnificationModel = register(new MagnificationComboModel(parameters, slideProperty, actions.getView().getDispatcher(MagnifierAction.SET_MAGNIFICATION_ACTION)));
      register(display.addOverlayComponent(register(new MagnificationSelector(magnificationModel)), OverlayComponentPosition.NE, InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));
      AnchorPosition size = MagnifiedImageProvider.DEFAULT_SIZE;
      // Fixed to DEFAULT_SIZE so the widget matches the 300 by 300 area the provider requests.
      SwingThreads.setFixedSize(display.getComponent(), size.getWidth(), size.getHeight());
      register(viewerContext.openWindow("magnifier", display.getComponent(), windowModel, actionHandle.getAction(GlobalMagnifierAction.HIDE_ACTION)));
    }

    protected ComponentResolver resolveState(WindowContext windowContext) {
      return new MagnifierImageView(windowContext);
    }

    private class MagnifierImageView extends WrappingComponent {

      private MagnifierImageView(WindowContext windowContext) {
        super(windowContext, MagnifierView.this);
      }

      @Override
      protected NoOpState buildState(ImageViewContext imageContext) {
        return new MagnifierPageView(imageContext);
      }

      private class MagnifierPageView extends ModelledComponent {
        private final ImageViewContext slide;
        private final ValueListener<ImageData> slideListener;

        private MagnifierPageView(ImageViewContext context) {
          super(context, MagnifierImageView.this);
          this.slide = context;
          // Each page keeps its own parameters, so the chosen magnification is held per page and
          // is in place again when the page becomes current.
          final StateModel<MagnifierParameter> parameterState = register(new StateModelImpl<MagnifierParameter>(MagnifierParameter.ALL_PARAMETERS));
          final ActionSet<MagnifierAction> actionGroup = register(MagnifierAction.createAction(parameterState, slide.getSlideDescription(), slide.getState()));
          // Points the shared magnifier at this view's slide whenever its display mode is set
          this.slideListener = new ValueListener<ImageData>() {
            @Override
            public void valueChanged(Observable2<ImageData> source, ImageData mode) {
              // Empty image data is ignored, so a page losing its data does not clear the shared
              // state.
              if (mode != ImageData.EMPTY) {
                slideProperty.set(slide.getSlideDescription().get());
                imageSetProperty.set(mode);
                displayModeProperty.set(slide.getImagePosition().get());
                // Switching the parameter and action sources makes the combo and the provider read
                // this page's state, and makes the combo write to it.
                parameters.setSource(parameterState);
                actions.setSource(actionGroup);
                valueProperty.set(slide.getImageRequest().get());
              }
            }
          };
          slide.getImageData().addListener(slideListener);
        }

        protected void onStop() {
          // Stops this page from taking over the shared magnifier; values it already set stay in
          // place.
          slide.getImageData().removeListener(slideListener);
        }
      }
    }
  }
}
