package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.net.URL;
import java.util.Collections;

/**
 * The model of a slide loaded for a request: its levels and where their tiles are fetched from.
 */
public class SlideModel {

	/** The crop region that shows the whole slide. */
	public static final Pair<RelativeLocation, RelativeLocation> FULL_REGION = new Pair<RelativeLocation, RelativeLocation>(
			RelativeLocation.ORIGIN, new RelativeLocation(1, 1));

	/** No slide. */
	public static final SlideModel NONE = new SlideModel(MediaRequest.NONE,
			new Slide("", 0, 0, 0, 0, Collections.<Level>emptyList()), null);

	private final MediaRequest request;
	private final Slide slide;
	private final URL tileUrl;

	public SlideModel(MediaRequest request, Slide slide, URL tileUrl) {
		this.request = request;
		this.slide = slide;
		this.tileUrl = tileUrl;
	}

	public MediaRequest getRequest() {
		return request;
	}

	/** The slide's levels, the largest first, as the media server describes them. */
	public Slide getSlide() {
		return slide;
	}

	/** Where the tiles of the slide's levels are fetched from. */
	public URL getTileUrl() {
		return tileUrl;
	}

	/** The size of the slide in pixels. */
	public AnchorPosition getSize() {
		return new AnchorPosition(slide.getWidth(), slide.getHeight());
	}

	/** The full resolution level. */
	public Level getLevel() {
		return slide.getLevels().isEmpty() ? new Level(0, slide.getWidth(), slide.getHeight(), 0, 0, 0, 0, 0, 0,
				Collections.<Tile>emptyList()) : slide.getLevels().get(0);
	}

	/** The slide as an image of its size; {@link ImageStatus#NONE} for no slide. */
	public ImageStatus getStatus() {
		return getSize().getWidth() > 0 ? VirtualImageBuilder.createVirtual(getSize()) : ImageStatus.NONE;
	}

	/** The kind of slide file (its extension, upper case). */
	public String getType() {
		String path = request.getUrl() != null ? request.getUrl().getPath() : "";
		return path.substring(path.lastIndexOf('.') + 1).toUpperCase();
	}

	public Rotation getRotation() {
		return Rotation.NONE;
	}

	public Pair<RelativeLocation, RelativeLocation> getCrop() {
		return FULL_REGION;
	}

	/** Whether the slide was derived from another (cropped or rotated). */
	public boolean isDerived() {
		return getRotation() != Rotation.NONE || getCrop() != FULL_REGION;
	}
}
