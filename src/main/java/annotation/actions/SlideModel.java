package annotation.actions;

import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * The model of a slide loaded for a request: its levels and where their tiles are fetched from.
 */
public class SlideModel {

	/** The crop region that shows the whole slide. */
	public static final Pair<RelativeLocation, RelativeLocation> FULL_REGION = new Pair<RelativeLocation, RelativeLocation>(
			RelativeLocation.ORIGIN, new RelativeLocation(1, 1));

	/** No slide. */
	public static final SlideModel NONE = new SlideModel(MediaRequest.NONE,
			new Slide("", 0, 0, 0, 0, Collections.<Level>emptyList(), 0, "", "",
					Collections.<com.quatetix.mscope.common.util.NameValuePair>emptyList()), null);

	private final MediaRequest request;
	private final Slide slide;
	private final URL tileUrl;
	private volatile ImageStatus status;
	private volatile PhysicalImageInfo geometry;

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

	/**
	 * The slide's levels as an image of virtual layers (the layers the views navigate over); the default virtual
	 * image without levels.
	 */
	public ImageStatus getStatus() {
		ImageStatus built = status;
		if (built == null) {
			if (slide.getLevels().isEmpty()) {
				built = VirtualImageBuilder.DEFAULT_STATUS;
			} else {
				PhysicalImageInfo info = new PhysicalImageInfo(getSize(), ImageType.PRIMARY, slide.getMagnification());
				for (Level level : slide.getLevels()) {
					info.addLayer(new AnchorPosition(level.getWidth(), level.getHeight()),
							new AnchorPosition(level.getTileWidth(), level.getTileHeight()));
				}
				built = VirtualImageBuilder.create(info);
			}
			status = built;
		}
		return built;
	}

	/** The kind of slide file (its extension, upper case). */
	/**
	 * The images of the slide: the first with the described levels, then the others the description lists.
	 */
	public PhysicalImageInfo getGeometry() {
		PhysicalImageInfo built = geometry;
		if (built == null) {
			List<PhysicalLayerGroup> images = slide.getImages();
			built = new PhysicalImageInfo(getSize(), images.isEmpty() ? ImageType.PRIMARY : images.get(0).getImageType(),
					slide.getMagnification());
			for (Level level : slide.getLevels()) {
				built.addLayer(new AnchorPosition(level.getWidth(), level.getHeight()),
						new AnchorPosition(level.getTileWidth(), level.getTileHeight()));
			}
			for (int i = 1; i < images.size(); i++) {
				built.addGroup(images.get(i));
			}
			geometry = built;
		}
		return built;
	}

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
