/*
 * Checks two navigation pieces against a state built from one 4000 x 3000 image layer shown in a
 * 1000 x 1000 viewport. ViewportLimitNavigation pulls a centre that would put the view past the
 * image edge back inside and leaves a centre already inside alone. SlideNavigationAvailability
 * allows scrolling only once a slide is shown. Its condition holds with a 5000 x 5000 view and not
 * with a 1000 x 1000 one.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import org.junit.jupiter.api.Test;

/**
 * The navigation actions over the view's place on a 4000 x 3000 image in a 1000 x 1000 view.
 */
class ViewportNavigationTest {

    private static StateModel<NavigationParameter> state() {
        PhysicalImageInfo info = new PhysicalImageInfo(new AnchorPosition(4000, 3000), ImageType.PRIMARY, 20);
        info.addLayer(new AnchorPosition(4000, 3000), new AnchorPosition(256, 256));
        StateModel<NavigationParameter> state = new StateModelImpl<>(NavigationParameter.PARAMETER_SET);
        state.update(t -> {
            t.set(NavigationParameter.VIEWPORT_KEY, new AnchorPosition(1000, 1000));
            t.set(NavigationParameter.VIRTUAL_LAYER_KEY, VirtualImageBuilder.create(info).createLayer(1, null));
        });
        return state;
    }

    @Test
    void limitNavigationKeepsTheViewOnTheImage() throws Exception {
        StateModel<NavigationParameter> state = state();
        state.update(t -> t.set(NavigationParameter.CENTER_KEY, new RelativeLocation(0.99, 0.01)));
        new ViewportLimitNavigation(state, s -> { }).handle("user").execute();
        // Half the view is 500 pixels, so the centre is clamped to 500..3500 in x and 500..2500 in
        // y. x = 0.99 * 4000 = 3960 becomes 3500, y = 0.01 * 3000 = 30 becomes 500, and both are
        // divided back by the image size.
        assertEquals(new RelativeLocation(3500 / 4000.0, 500 / 3000.0), state.get(NavigationParameter.CENTER_KEY));
        // a view already on the image stays where it is
        state.update(t -> t.set(NavigationParameter.CENTER_KEY, new RelativeLocation(0.3, 0.4)));
        new ViewportLimitNavigation(state, s -> { }).handle("user").execute();
        assertEquals(new RelativeLocation(0.3, 0.4), state.get(NavigationParameter.CENTER_KEY));
    }

    @Test
    void slideNavigationIsOffWhileTheWholeSlideFitsTheView() {
        // The layer's parent image, handed to the slide description below so availability can
        // weigh it against the view.
        final ImageStatus image = state().get(NavigationParameter.VIRTUAL_LAYER_KEY).getParentImage();
        MutableProperty<DisplayedSlideDescription> slide = new MutableProperty<>(DisplayedSlideDescription.NONE);
        MutableProperty<AnchorPosition> view = new MutableProperty<>(new AnchorPosition(1000, 1000));
        SlideNavigationAvailability availability = new SlideNavigationAvailability(slide, view);
        // With no slide shown, scrolling is off.
        assertFalse(availability.getCanScroll());
        slide.set(new DisplayedSlideDescription() {
            public MediaState getMediaState() {
                return MediaState.AVAILABLE;
            }

            public MediaSetItem getMediaSetItem() {
                return MediaSetItem.EMPTY;
            }

            public MediaRequest getSlideRequest() {
                return MediaRequest.NONE;
            }

            public SlideModel getSlideModel() {
                return SlideModel.NONE;
            }

            public ImageStatus getStatus() {
                return image;
            }
        });
        // Showing an AVAILABLE slide turns scrolling on.
        assertTrue(availability.getCanScroll());
        // At a 1000 x 1000 view the 4000 x 3000 image does not fit, so the condition is not met.
        assertFalse(availability.evaluate(null, "user"));
        view.set(new AnchorPosition(5000, 5000));
        // A 5000 x 5000 view holds the whole image, so the condition is met.
        assertTrue(availability.evaluate(null, "user"));
    }
}
