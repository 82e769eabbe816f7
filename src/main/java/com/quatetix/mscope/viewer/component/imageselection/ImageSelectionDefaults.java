package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.StateTransaction;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Analyzes a slide geometry for defaults as appropriate for Image Selection. */
public class ImageSelectionDefaults {

  /** Reset state repopulating channels, flags, defaults etc. */
  public static void populateDefaults(PhysicalImageInfo geo,
      StateTransaction<ImageSelectionParameter> t) {

    // Set default display values per slide and collect the initially active channels.
    List<Integer> active = new ArrayList<Integer>(geo.getGroups().size());
    for (PhysicalLayerGroup s : geo.getGroups()) {
      int channel = s.getIndex();

      ImageType type = s.getImageType();
      boolean selected = type == ImageType.HR_BRIGHT_FIELD || type == ImageType.OVERVIEW;

      t.put(ImageSelectionParameter.opacitiesParameter, channel, 1.0);
      t.put(ImageSelectionParameter.contrastsParameter, channel, 0.0);
      t.put(ImageSelectionParameter.brightnessesParameter, channel, 0);

      if (selected) {
        active.add(channel);
      }
    }
    t.set(ImageSelectionParameter.activeParameter, active);

    // Populate the order list with the slide ids in sorted slide order.
    List<PhysicalLayerGroup> slides = CollectionUtils.toList(geo.getGroups());
    Collections.sort(slides, ImageRequest.IMAGE_ORDER);
    List<Integer> order = new LinkedList<Integer>();
    for (PhysicalLayerGroup slide : slides) {
      order.add(slide.getIndex());
    }
    t.set(ImageSelectionParameter.orderParameter, order);
  }
}
