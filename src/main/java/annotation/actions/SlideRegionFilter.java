package annotation.actions;

/**
 * A SlideRegionFilter is an {@link ImageStatus} that accepts or
 * rejects region sources and provides the matching layers.
 */
public interface SlideRegionFilter extends ImageStatus {
	
	boolean accepts(RegionSource source);
	LayerSpec acceptedLayer(RegionSource source);
	boolean rejects(RegionSource source);
	LayerSpec rejectedLayer(RegionSource source);
	
}
