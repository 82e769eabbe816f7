package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ActionGroup;
import annotation.actions.ActionSetHandle;
import annotation.actions.ActionSlot;
import annotation.actions.ActionSlotSource;
import annotation.actions.DicomBackgroundColor;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageViewContext;
import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.ParameterProperty;
import annotation.actions.ParameterStateFactory;
import annotation.actions.SettableProperty;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;
import annotation.actions.ValueProperty;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;
import annotation.actions.WritableParameter;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.DisplayMode;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.StateBinding;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.windows.TitledWindowModel;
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
    private final ActionSlot<MagnifierAction> actions = register(new ActionSlotSource<MagnifierAction>(MagnifierAction.ALL_ACTIONS));
    private final WritableParameter<MagnifierParameter> parameters = register(new ParameterProperty<MagnifierParameter>(MagnifierParameter.ALL_PARAMETERS));
    private final SettableProperty<DisplayedSlideDescription> slideProperty = register(new ValueProperty<DisplayedSlideDescription>(DisplayedSlideDescription.NONE));
    private final SettableProperty<DisplayMode> displayModeProperty = register(new ValueProperty<DisplayMode>(DisplayMode.NONE));
    private final SettableProperty<ImageData> imageSetProperty = register(new ValueProperty<ImageData>(ImageData.EMPTY));
    private final SettableProperty<ImageRequest> valueProperty = register(new ValueProperty<ImageRequest>(ImageRequest.NONE));

    private MagnifierView(ComponentContainer container, ViewerContext viewerContext) {
      super(viewerContext, container);
      WindowModel windowModel = register(new TitledWindowModel(MessageBundle.getString("viewer.views.tools.magnifier.title", new Object[0])));
      ActionSetHandle<GlobalMagnifierAction> actionHandle = register(GlobalMagnifierAction.createActions(windowModel));
      register(viewerContext.createToggle("magnifier", actionHandle.actionFor(GlobalMagnifierAction.TOGGLE_ACTION), register(new StateBinding(windowModel))));
      register(viewerContext.createKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), actionHandle.actionFor(GlobalMagnifierAction.TOGGLE_ACTION)));
      Observable2<ImagePosition> position = register(new MagnifiedImageProvider(displayModeProperty, parameters, slideProperty, imageSetProperty, register(new StateBinding(windowModel))));
      MagnifierDisplay display = register(new MagnifierDisplay(slideProperty, position, valueProperty, new DicomBackgroundColor(slideProperty), viewerContext.getSessionProvider(), viewerContext.getImageProvider()));
      MagnificationComboModel magnificationModel = register(new MagnificationComboModel(parameters, slideProperty, actions.dispatcherFor(MagnifierAction.SET_MAGNIFICATION_ACTION)));
      register(display.createOverlay(register(new MagnificationSelector(magnificationModel)), OverlayComponentPosition.NE, InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));
      AnchorPosition size = MagnifiedImageProvider.DEFAULT_SIZE;
      SwingThreads.setSizeOnEdt(display.getComponent(), size.getWidth(), size.getHeight());
      register(viewerContext.createWindow("magnifier", display.getComponent(), windowModel, actionHandle.actionFor(GlobalMagnifierAction.HIDE_ACTION)));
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
        private final ValueListener<DisplayMode> slideListener;

        private MagnifierPageView(ImageViewContext context) {
          super(context, MagnifierImageView.this);
          this.slide = context;
          final StateModel<MagnifierParameter> parameterState = register(new ParameterStateFactory<MagnifierParameter>(MagnifierParameter.ALL_PARAMETERS));
          final ActionGroup<MagnifierAction> actionGroup = register(MagnifierAction.createAction(parameterState, slide.getSlideDescription(), slide.getDisplayState()));
          // Points the shared magnifier at this view's slide whenever its display mode is set
          this.slideListener = new ValueListener<DisplayMode>() {
            @Override
            public void valueChanged(Observable2<DisplayMode> source, DisplayMode mode) {
              if (mode != DisplayMode.NONE) {
                slideProperty.set(slide.getSlideDescription());
                imageSetProperty.set(slide.getImageData());
                displayModeProperty.set(slide.getDisplayMode());
                parameters.set(parameterState);
                actions.set(actionGroup);
                valueProperty.set(slide.getMagnification());
              }
            }
          };
          slide.getDisplayMode().addListener(slideListener);
        }

        protected void onDetach() {
          slide.getDisplayMode().removeListener(slideListener);
        }
      }
    }
  }
}
