/*
 * Exercises the image-selection actions, and the request they lead to, on a slide built in memory
 * of one bright-field image and two fluorescence channels, indices 0, 1 and 2. The first test
 * drives the actions through a shared parameter model. It checks the active set, order, opacities
 * and contrasts they leave. The second turns the same model into a SelectiveImageRequest through
 * ImageSelectionSource and checks which images it selects from a proxied level. The displayed
 * slide is an anonymous description whose slide model returns the chosen geometry.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import actions.DefaultParameterModel;
import actions.ImageEntry;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;
import annotation.actions.MutableProperty;
import annotation.actions.Pair;
import annotation.actions.PixelFormat;
import annotation.actions.SlideModel;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.State;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.imaging.util.SelectiveImageRequest;

import framework.SlideFilter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of image selection: its defaults, its actions and which images a selection draws, on a slide of a
 * bright-field image and two fluorescence channels.
 */
class ImageSelectionRulesTest {

    /**
     * Shared by the slide description and the proxied level, so both see the same three images.
     */
    private final PhysicalImageInfo geometry = geometry();

    /**
     * JUnit creates a fresh instance for each test method, so each test starts from a new model.
     */
    private final DefaultParameterModel<ImageSelectionParameter> model =
            new DefaultParameterModel<ImageSelectionParameter>(ImageSelectionParameter.parameters);

    /** Defaults show the bright-field image only, in image order; the actions act only while an image is shown. */
    @Test
    void actionsMoveToggleAndAdjustImagesWhileAnImageIsShown() {
        MutableProperty<State> state = new MutableProperty<State>(State.NO_IMAGE);
        SlideFilter actions = SlideFilter.create(model, new MutableProperty<DisplayedSlideDescription>(shown()), state);
        // With no image shown, reset does nothing, so the order is still empty.
        actions.getAction(ImageSelectionAction.resetAction).perform("test");
        assertEquals(Arrays.asList(), list(model.get(ImageSelectionParameter.orderParameter)));
        state.set(State.IMAGE_READY);
        actions.getAction(ImageSelectionAction.resetAction).perform("test");
        // Reset activates only image 0, the bright-field one, and puts the images in index order.
        assertEquals(Arrays.asList(0), list(model.get(ImageSelectionParameter.activeParameter)));
        assertEquals(Arrays.asList(0, 1, 2), list(model.get(ImageSelectionParameter.orderParameter)));
        // moving stops at either end of the order
        actions.getDispatcher(ImageSelectionAction.moveToFrontParameter).dispatch(0, "test");
        // The first move takes 0, 1, 2 to 0, 2, 1; the second finds 1 already last and leaves it
        // there.
        actions.getDispatcher(ImageSelectionAction.moveToBackParameter).dispatch(1, "test");
        actions.getDispatcher(ImageSelectionAction.moveToBackParameter).dispatch(1, "test");
        assertEquals(Arrays.asList(0, 2, 1), list(model.get(ImageSelectionParameter.orderParameter)));
        // showing an image of no opacity shows it opaque; a contrast shows the image it is set for
        actions.getDispatcher(ImageSelectionAction.opacityParameter).dispatch(new Pair<Integer, Double>(1, 0.0), "test");
        actions.getDispatcher(ImageSelectionAction.toggleActivationParameter).dispatch(1, "test");
        assertEquals(1.0, model.getEntry(ImageSelectionParameter.opacitiesParameter, 1));
        // Toggling 0 deactivates it; setting a contrast on 2 then activates 2, leaving 1 and 2
        // active.
        actions.getDispatcher(ImageSelectionAction.toggleActivationParameter).dispatch(0, "test");
        actions.getDispatcher(ImageSelectionAction.contrastParameter).dispatch(new Pair<Integer, Double>(2, 1.5), "test");
        assertEquals(Arrays.asList(1, 2), list(model.get(ImageSelectionParameter.activeParameter)));
        assertEquals(1.5, model.getEntry(ImageSelectionParameter.contrastsParameter, 2));
    }

    /** The selected images are drawn top first, down to an opaque bright-field image, which hides the rest. */
    @Test
    void selectionDrawsTheActiveImagesInOrderDownToAnOpaqueBrightField() {
        MutableProperty<State> state = new MutableProperty<State>(State.IMAGE_READY);
        SlideFilter actions = SlideFilter.create(model, new MutableProperty<DisplayedSlideDescription>(shown()), state);
        actions.getAction(ImageSelectionAction.resetAction).perform("test");
        // Index 7 is no image of this slide; it sits in both lists but is never selected.
        actions.getDispatcher(ImageSelectionAction.activeImagesParameter).dispatch(Arrays.asList(0, 1, 2, 7), "test");
        actions.getDispatcher(ImageSelectionAction.orderParameter).dispatch(Arrays.asList(1, 7, 0, 2), "test");
        ImageSelectionSource source = new ImageSelectionSource(model, new MutableProperty<DisplayedSlideDescription>(shown()));
        SelectiveImageRequest request = (SelectiveImageRequest) source.get();
        // Top first: 1 is drawn and 7 is skipped. Then 0, an opaque bright-field image, ends the
        // list, so 2 under it is left out.
        assertEquals(Arrays.asList(1, 0), indices(request.findSelected(format())));
        // a bright-field image drawn see-through lets the ones under it show; one of no opacity is not drawn
        actions.getDispatcher(ImageSelectionAction.opacityParameter).dispatch(new Pair<Integer, Double>(0, 0.5), "test");
        actions.getDispatcher(ImageSelectionAction.opacityParameter).dispatch(new Pair<Integer, Double>(1, 0.0), "test");
        request = (SelectiveImageRequest) source.get();
        assertEquals(Arrays.asList(0, 2), indices(request.findSelected(format())));
        // The request reports the bright-field opacity of 0.5 as the gain for level 0 of the
        // geometry.
        assertEquals(0.5, request.getGain(geometry.getLevel(0)));
        // a slide of one image is drawn as it is stored
        assertSame(ImageRequest.DEFAULT, new ImageSelectionSource(model,
                new MutableProperty<DisplayedSlideDescription>(shown(new PhysicalImageInfo(new AnchorPosition(8, 8))))).get());
    }

    /**
     * Image 0 is the bright-field group the geometry is created with on an 8 x 8 slide; the two
     * fluorescence groups are added as 1 and 2.
     */
    private static PhysicalImageInfo geometry() {
        PhysicalImageInfo geometry = new PhysicalImageInfo(new AnchorPosition(8, 8), ImageType.HR_BRIGHT_FIELD, 1);
        geometry.addGroup(new PhysicalLayerGroup(1, ImageType.HR_FLUORESCENCE));
        geometry.addGroup(new PhysicalLayerGroup(2, ImageType.HR_FLUORESCENCE));
        return geometry;
    }

    private DisplayedSlideDescription shown() {
        return shown(geometry);
    }

    /**
     * getSlideModel returns the slide built here, and the media state is always AVAILABLE. Every
     * other member returns a fixed empty or none value. The source therefore sees a loaded slide
     * with the given geometry.
     */
    private static DisplayedSlideDescription shown(final PhysicalImageInfo geometry) {
        // Only getGeometry is overridden, to return the geometry passed in.
        final SlideModel slide = new SlideModel(MediaRequest.NONE, SlideModel.NONE.getSlide(), null) {
            @Override
            public PhysicalImageInfo getGeometry() {
                return geometry;
            }
        };
        return new DisplayedSlideDescription() {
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
                return slide;
            }

            public ImageStatus getStatus() {
                return VirtualImageBuilder.DEFAULT_STATUS;
            }
        };
    }

    /** A level holding every image of the slide over the whole slide. */
    private PixelFormat format() {
        // One entry per group, each covering the whole image size, so every image is there to
        // select.
        final List<ImageEntry> images = new ArrayList<ImageEntry>();
        for (PhysicalLayerGroup image : geometry.getGroups()) {
            images.add(new ImageEntry(image, new MediaRegion(geometry.getImageSize()), geometry.getImageSize()));
        }
        // The proxy answers getImages with that list and every other method with null. This works
        // only while findSelected calls nothing on it that returns a primitive, since a null there
        // throws a NullPointerException.
        return (PixelFormat) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PixelFormat.class },
                (proxy, method, args) -> method.getName().equals("getImages") ? images : null);
    }

    /**
     * Maps the selected entries to their image indices, keeping their order.
     */
    private static List<Integer> indices(List<ImageEntry> entries) {
        List<Integer> indices = new ArrayList<Integer>();
        for (ImageEntry entry : entries) {
            indices.add(entry.getImage().getIndex());
        }
        return indices;
    }

    /**
     * Copies the model's iterable into a list, because List.equals matches only another List, so
     * the expected Arrays.asList values can be compared.
     */
    private static <T> List<T> list(Iterable<T> values) {
        List<T> list = new ArrayList<T>();
        for (T value : values) {
            list.add(value);
        }
        return list;
    }
}
