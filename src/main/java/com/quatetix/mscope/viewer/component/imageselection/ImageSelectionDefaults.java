package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.StateTransaction;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Analyzes a slide geometry for defaults as appropriate for Image Selection. */
public class ImageSelectionDefaults {

  /** Reset state repopulating channels, flags, defaults etc. */
  public static void populateDefaults(ImageGeometry geo,
      StateTransaction<ImageSelectionParameter> t) {

    // Set default display values per slide and collect the initially active channels.
    List<Integer> active = new ArrayList<Integer>(geo.getSlideCount());
    for (PhysicalSlide s : geo.getSlides()) {
      int channel = s.getId();

      ImageType type = s.getType();
      boolean selected = type == ImageType.HR_BRIGHT_FIELD || type == ImageType.OVERVIEW;

      t.set(ImageSelectionParameter.opacitiesParameter, channel, 1.0);
      t.set(ImageSelectionParameter.contrastsParameter, channel, 0.0);
      t.set(ImageSelectionParameter.brightnessesParameter, channel, 0);

      if (selected) {
        active.add(channel);
      }
    }
    t.set(ImageSelectionParameter.activeParameter, active);

    // Populate the order list with the slide ids in sorted slide order.
    List<PhysicalSlide> slides = CollectionUtils.toList(geo.getSlides());
    Collections.sort(slides, ImageRequest.ID_ORDER);
    List<Integer> order = new LinkedList<Integer>();
    for (PhysicalSlide slide : slides) {
      order.add(slide.getId());
    }
    t.set(ImageSelectionParameter.orderParameter, order);
  }
}
