/*
 * Checks which level MagnificationHelper.selectSlide returns for a magnification setting and the
 * level the view shows. The slide is 512 x 256 with levels 512, 256 and 128 pixels wide. Each call
 * builds a fresh parameter model holding only the chosen magnification, and reads the
 * magnification of the level returned.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import annotation.actions.ImageStatus;
import annotation.actions.SlideLevel;
import annotation.actions.StateModelImpl;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The level the magnifier shows, for the view's level and the magnification chosen, on a slide of three levels. */
class MagnificationHelperTest {

    @Test
    void stepsTowardsTheFullResolutionNoFurtherThanItAndResolvesMagnificationsToTheClosestLevel() {
        PhysicalImageInfo info = new PhysicalImageInfo(new AnchorPosition(512, 256), ImageType.PRIMARY, 20);
        // Widths 512, 256 and 128, each half the last and half as tall as wide, all with 128-pixel
        // tiles.
        for (int width = 512; width >= 128; width /= 2) {
            info.addLayer(new AnchorPosition(width, width / 2), new AnchorPosition(128, 128));
        }
        ImageStatus status = VirtualImageBuilder.create(info);
        List<SlideLevel> levels = CollectionUtils.<SlideLevel>toList(status.getLevels());
        SlideLevel quarter = levels.get(2);
        // From the quarter level, -1 steps one level finer to 0.5, and -3 stops at the full
        // resolution 1.0 rather than going past it; 0.0 also gives 1.0.
        assertEquals(0.5, shown(-1.0, quarter, status), 1e-9);
        assertEquals(1.0, shown(-3.0, quarter, status), 1e-9);
        assertEquals(1.0, shown(0.0, quarter, status), 1e-9);
        // 0.3 is no level's magnification, so the closest level, at 0.25, is chosen.
        assertEquals(0.25, shown(0.3, levels.get(0), status), 1e-9);
    }

    /**
     * Nothing but the magnification is set, so selectSlide sees default values for every other
     * magnifier parameter.
     */
    private static double shown(double magnification, SlideLevel view, ImageStatus status) {
        StateModelImpl<MagnifierParameter> parameters = new StateModelImpl<MagnifierParameter>(MagnifierParameter.ALL_PARAMETERS);
        parameters.update(t -> t.set(MagnifierParameter.DIGITAL_PARAMETER, magnification));
        return MagnificationHelper.selectSlide(parameters, view, status).getMagnification();
    }
}
