package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.AbstractCompositeComponent;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerListener;
import com.quatetix.mscope.viewer.component.WrappingComponent;

import java.awt.Container;

public class StatusView extends ComponentView {
    private final MousePositionText positionText;
    private final MessageStatusText messageText;
    private final MagnificationRotationText magnificationText;
    private final boolean useAlternateLayout;

    StatusView(ViewerContext ctx, ComponentContainer parent) {
        super(ctx, parent);

        useAlternateLayout = ctx.getSettings().isDerivedImageWarningEnabled();

        positionText = new MousePositionText(ctx.getMousePosition(), ctx.getImageState());
        messageText = new MessageStatusText(ctx.getViewerEvents());
        magnificationText = new MagnificationRotationText(ctx.getImageState());

        addRegistration(ctx.registerStatusValue("mouse", positionText));
        addRegistration(ctx.registerStatusValue("magnification", magnificationText));
        addRegistration(ctx.registerStatusValue("messages", messageText));
        addRegistration(ctx.registerStatusItem("imageAcquisition", ctx.getAcquisitionStatus()));

        Container alertParent = ViewerApplication.getInstance().getMainWindow();
        manage(new ErrorMessageNotifier(ctx.getViewerEvents(), alertParent));
    }

    protected void onDestroy() {
        messageText.destroy();
        magnificationText.destroy();
        positionText.destroy();
    }

    protected ComponentResolver resolveState(WindowContext ctx) {
        return new SlideLayer(ctx);
    }

    private class SlideLayer extends WrappingComponent {
        private SlideLayer(WindowContext ctx) {
            super(ctx, StatusView.this);
        }

        @Override
        protected NoOpState buildState(final ImageViewContext ctx) {
            return new SlideItemLayer(ctx);
        }

        private class SlideItemLayer extends ModelledComponent {
            private final ClipRequest slideItem;

            private SlideItemLayer(ImageViewContext ctx) {
                super(ctx, SlideLayer.this);

                slideItem = manage(new ExtractionRegionOverlay(ctx.getSlideDescription()));

                Observable2<Boolean> slideEdited = manage(new SlideEditedFlag(ctx.getImageState(), ctx.getSlideDescription()));

                if(useAlternateLayout) {
                    ClipRequest warning = manage(new DerivedImageWarning(slideEdited, ctx.getMousePosition()));
                    addRegistration(ctx.registerOverlay(warning));
                }

                addRegistration(ctx.registerOverlay(slideItem));
            }


            @Override
            protected ViewerListener createViewer(ImageSource2 parent) {
                return new AbstractCompositeComponent(new Overlay[]{parent.registerOverlay(slideItem)}) { };
            }
        }
    }
}
