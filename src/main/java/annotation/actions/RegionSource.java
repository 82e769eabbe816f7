package annotation.actions;

/**
 * A source of the regions of a slide, which a {@link SlideRegionFilter} accepts or rejects.
 */
public interface RegionSource {
}
