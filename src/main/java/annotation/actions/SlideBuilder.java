/*
 * Gathers the attributes, name-value pairs, image groups and levels of one slide and then creates
 * a Slide. Scalar values are set through chained setters, while list values grow with each add
 * call. build passes the levels and attributes to the Slide constructor and appends the images to
 * the slide's own image list afterwards.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.LinkedList;
import java.util.List;

class SlideBuilder implements Builder<Slide> {

    private final List<Level> levels = new LinkedList<Level>();

    private String id;
    private int background;
    private double magnification;
    private int width;
    private int height;
    private int imageCount;
    private String description;
    private String manufacturer;
    private final List<NameValuePair> attributes = new LinkedList<NameValuePair>();
    private final List<PhysicalLayerGroup> images = new LinkedList<PhysicalLayerGroup>();

    public SlideBuilder setId(String value) {
        this.id = value;
        return this;
    }

    public SlideBuilder setBackground(int value) {
        this.background = value;
        return this;
    }

    public SlideBuilder setMagnification(double value) {
        this.magnification = value;
        return this;
    }

    public SlideBuilder setWidth(int value) {
        this.width = value;
        return this;
    }

    public SlideBuilder setHeight(int value) {
        this.height = value;
        return this;
    }

    public SlideBuilder setImageCount(Integer value) {
        // A missing image count is stored as zero, so setImageCount(null) leaves imageCount at 0.
        this.imageCount = value != null ? value : 0;
        return this;
    }

    public SlideBuilder setDescription(String value) {
        // Null text becomes an empty string; if this setter is never called, the field stays null.
        this.description = value != null ? value : "";
        return this;
    }

    public SlideBuilder setManufacturer(String value) {
        this.manufacturer = value != null ? value : "";
        return this;
    }

    public SlideBuilder addAttribute(NameValuePair value) {
        attributes.add(value);
        return this;
    }

    public SlideBuilder addImage(PhysicalLayerGroup value) {
        images.add(value);
        return this;
    }

    public SlideBuilder addLevel(Level value) {
        levels.add(value);
        return this;
    }

    @Override
    public Slide build() throws IncompleteDataException {
        Slide slide = new Slide(id, background, magnification, width, height, levels, imageCount, description,
                manufacturer, attributes);
        // Images are not a constructor argument, so they are added to the new slide's list with
        // addAll, in the order they were added here.
        slide.getImages().addAll(images);
        return slide;
    }

}
