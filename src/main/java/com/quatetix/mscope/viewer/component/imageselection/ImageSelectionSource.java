/*
 * Publishes an ImageRequest that describes which layer groups of the displayed slide are selected
 * and with which gain, level and offset. A change in either the parameter model or the displayed
 * slide triggers refresh. refresh reloads the cached, sorted layer-group list when the slide
 * changed and then picks a request: a SelectionValue built from the parameters when there is more
 * than one layer group, otherwise NONE for no slide or DEFAULT. Listeners are registered in the
 * constructor and removed in destroy. A new value is published through notifyChanged only when it
 * is a different object.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import actions.ImageEntry;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.PixelFormat;
import annotation.actions.ValueListener;
import annotation.actions.SlideModel;

import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.imaging.util.SelectiveImageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Observable image request derived from the image selection parameters and the displayed slide. */
class ImageSelectionSource extends AbstractObservable<ImageRequest> {

  /** Image selection parameters. */
  private final Model<ImageSelectionParameter> parameters;

  /** Provides slide of interest. */
  private final Observable2<DisplayedSlideDescription> slideDescriptions;

  /** Current request; listeners are notified when it is replaced. */
  private volatile ImageRequest value = ImageRequest.NONE;

  /** Cached slide collection that must be invalidated on slide changes. */
  private volatile List<PhysicalLayerGroup> slides = Collections.emptyList();

  /** Listens for parameter changes. */
  private ModelListener<ImageSelectionParameter> parameterListener =
      new ModelListener<ImageSelectionParameter>() {
        @Override
        public void modelChanged(Model<ImageSelectionParameter> parameters,
            ChangeSet<ImageSelectionParameter> changes) {
          refresh();
        }
      };

  /** Listens for slide changes. */
  private ValueListener<DisplayedSlideDescription> slideListener =
      new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable,
            DisplayedSlideDescription value) {
          refresh();
        }
      };

  /**
   * Initializes a new instance.
   *
   * @param parameters image selection parameters
   * @param slideDescriptions provides slide of interest
   */
  ImageSelectionSource(Model<ImageSelectionParameter> parameters,
      Observable2<DisplayedSlideDescription> slideDescriptions) {
    this.parameters = parameters;
    this.slideDescriptions = slideDescriptions;
    parameters.addListener(parameterListener);
    slideDescriptions.addListener(slideListener);
    // Computes the initial request right away instead of waiting for the first change; the
    // listeners are attached before this, so later changes are caught.
    refresh();
  }

  @Override
  public void destroy() {
    // Listener fields are nulled after removal; super.destroy runs in finally, so base cleanup
    // happens even if a removal throws.
    try {
      slideDescriptions.removeListener(slideListener);
      slideListener = null;
      parameters.removeListener(parameterListener);
      parameterListener = null;
    } finally {
      super.destroy();
    }
  }

  public ImageRequest get() {
    return value;
  }

  /** Called when values may have changed. */
  private void refresh() {
    List<PhysicalLayerGroup> slides = loadSlides();
    // With zero or one layer group there is nothing to choose between, so no per-channel selection
    // is built; for example, two groups yield a SelectionValue, and one group on a real slide
    // yields DEFAULT.
    ImageRequest value =
        (slides.size()) > 1 ? new SelectionValue(parameters, slides)
            : (slideDescriptions.get()).getSlideModel() == SlideModel.NONE ?
                ImageRequest.NONE : ImageRequest.DEFAULT;
    // This is a reference comparison: a fresh SelectionValue is always a new object, so every
    // refresh with more than one group notifies listeners even when the parameters are unchanged.
    if (this.value != value) {
      this.value = value;
      notifyChanged();
    }
  }

  /** Gets current slide collection re-populating it if necessary. */
  private List<PhysicalLayerGroup> loadSlides() {
    List<PhysicalLayerGroup> slides = this.slides;
    PhysicalImageInfo geo = slideDescriptions.get().getSlideModel().getGeometry();
    // The cache is rebuilt when it is empty or when its first element is not the same object as
    // level 0 of the current geometry; this is how a slide switch is detected.
    if (slides.isEmpty() || slides.get(0) != geo.getLevel(0)) {
      slides = CollectionUtils.toList(geo.getGroups());
      // Sorting with IMAGE_ORDER fixes the positions that SelectionValue uses channel numbers to
      // index into.
      Collections.sort(slides, ImageRequest.IMAGE_ORDER);
      this.slides = slides;
    }
    return this.slides;
  }

  /**
   * Returns the same request as get.
   */
  public Object getCurrent() {
    return get();
  }

  /** Selection value for given request parameter collection. */
  private static class SelectionValue extends SelectiveImageRequest {

    /** Gains per slide; slides without an entry default to 1. */
    private final Map<PhysicalLayerGroup, Double> gains = new HashMap<PhysicalLayerGroup, Double>();

    /** Levels per slide; slides without an entry default to 0. */
    private final Map<PhysicalLayerGroup, Integer> levels = new HashMap<PhysicalLayerGroup, Integer>();

    /** Offsets per slide; slides without an entry default to 0. */
    private final Map<PhysicalLayerGroup, Double> offsets = new HashMap<PhysicalLayerGroup, Double>();

    /** Selected slides, if any, in order of precedence. */
    private final List<PhysicalLayerGroup> selectedSlides = new LinkedList<PhysicalLayerGroup>();

    /** Cache of matching images. */
    private Pair<PixelFormat, List<ImageEntry>> cache = null;

    /** Builds a instance. */
    private SelectionValue(Model<ImageSelectionParameter> parameters,
        List<PhysicalLayerGroup> slides) {
      // Only active, in-range channels store gain, level and offset; all other slides report the
      // getter defaults. A channel number is an index into the sorted slides list.
      for (Integer channel : parameters.get(ImageSelectionParameter.activeParameter)) {
        if (!isValidChannel(channel, slides)) {
          continue;
        }
        PhysicalLayerGroup slide = slides.get(channel);

        Double gain = parameters.getEntry(ImageSelectionParameter.opacitiesParameter, channel);
        if (gain != null) {
          gains.put(slide, gain);
        }

        Integer level = parameters.getEntry(ImageSelectionParameter.brightnessesParameter, channel);
        if (level != null) {
          levels.put(slide, level);
        }

        Double offset = parameters.getEntry(ImageSelectionParameter.contrastsParameter, channel);
        if (offset != null) {
          offsets.put(slide, offset);
        }
      }

      // Walks the order list so selectedSlides ends up in precedence order. For example, with
      // three groups, order [2, 0] and active [0, 2, 5], channel 5 is skipped as out of range and
      // selectedSlides becomes [slides[2], slides[0]]. An active channel absent from the order is
      // never selected.
      for (Integer channel : parameters.get(ImageSelectionParameter.orderParameter)) {
        if (!isValidChannel(channel, slides)) {
          continue;
        }
        PhysicalLayerGroup slide = slides.get(channel);
        if (parameters.contains(ImageSelectionParameter.activeParameter, channel)) {
          selectedSlides.add(slide);
        }
      }
    }

    /** Tells whether the given channel refers to an element of the slide list. */
    private static boolean isValidChannel(Integer channel, List<PhysicalLayerGroup> slides) {
      // Null, negative or too-large channels are rejected before slides.get is called, so they
      // cannot cause an index error.
      return channel != null && channel >= 0 && channel < slides.size();
    }

    @Override
    public boolean isSelected(PhysicalLayerGroup slide) {
      // A slide in the selection whose gain is zero or negative counts as not selected.
      return selectedSlides.contains(slide) && getGain(slide) > 0.0;
    }

    @Override
    public double getGain(PhysicalLayerGroup slide) {
      Double gain = gains.get(slide);
      return gain != null ? gain : 1.0;
    }

    @Override
    public int getLevel(PhysicalLayerGroup slide) {
      Integer level = levels.get(slide);
      return level != null ? level : 0;
    }

    @Override
    public double getOffset(PhysicalLayerGroup slide) {
      Double offset = offsets.get(slide);
      return offset != null ? offset : 0.0;
    }

    @Override
    public List<ImageEntry> findSelected(PixelFormat pixelFormat) {
      // The cached list is reused only for the identical PixelFormat object; any other format
      // object recomputes.
      Pair<PixelFormat, List<ImageEntry>> cache = this.cache;
      if (cache != null && cache.first == pixelFormat) {
        return cache.second;
      }

      // The list is pre-filled with nulls so each image can be placed at its slide's precedence
      // position with set; if several images share a slide, the last one wins.
      ArrayList<ImageEntry> images = new ArrayList<ImageEntry>(selectedSlides.size());
      for (int i = 0; i < selectedSlides.size(); ++i) {
        images.add(null);
      }
      for (ImageEntry image : pixelFormat.getImages()) {
        int index = selectedSlides.indexOf(image.getImage());
        if (index >= 0) {
          images.set(index, image);
        }
      }

      List<ImageEntry> selected = new LinkedList<ImageEntry>();
      for (ImageEntry entry : images) {
        // Slots with no matching image, or whose entry gain is not above zero (NaN included), are
        // skipped.
        if (entry == null || !(getEntryGain(entry) > 0.0)) {
          continue;
        }
        selected.add(entry);
        // We only want one full-res image.
        if (isFullResolution(entry)) {
          // A full-resolution entry whose region starts at the origin and spans the whole slide
          // ends the list. For example, with precedence [A, B], where A is such an entry, the
          // result is [A].
          MediaRegion region = entry.getRegion();
          if (region.getOrigin().getX() == 0 && region.getOrigin().getY() == 0
              && region.getSize().equals(entry.getSlideSize())) {
            break;
          }
        }
      }

      // Stores the result for the next call with this same format object.
      this.cache = new Pair<PixelFormat, List<ImageEntry>>(pixelFormat, selected);
      return selected;
    }

    @Override
    public Iterable select(PixelFormat from) {
      // Returns the same list as findSelected, including its cached result.
      return findSelected(from);
    }
  }
}
