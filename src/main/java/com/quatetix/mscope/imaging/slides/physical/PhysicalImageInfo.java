package com.quatetix.mscope.imaging.slides.physical;

import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The geometry of a slide as groups of tiled layers, by default one image (a primary one): a pyramid
 * of layers, the full resolution one first, on one focal plane. No objective magnification is known,
 * so magnifications are relative to the full resolution layer.
 */
public class PhysicalImageInfo implements ImageGeometry {

    private final AnchorPosition size;

    private final ImageType imageType;

    private final double resolution;

    private final List<PhysicalLayerGroup> groups = new ArrayList<PhysicalLayerGroup>();

    public PhysicalImageInfo(AnchorPosition size) {
        this(size, ImageType.PRIMARY, 0);
    }

    /**
     * @param resolution the size of a full resolution pixel, in microns, or 0 when not known
     */
    public PhysicalImageInfo(AnchorPosition size, ImageType imageType, double resolution) {
        this.size = size;
        this.imageType = imageType;
        this.resolution = resolution;
        groups.add(new PhysicalLayerGroup(0, imageType));
    }

    /** A geometry of the same size and resolution, with no groups yet. */
    public PhysicalImageInfo copy() {
        PhysicalImageInfo copy = new PhysicalImageInfo(size, imageType, resolution);
        copy.groups.clear();
        return copy;
    }

    /** Adds the next layer down the pyramid of the first image. */
    public void addLayer(AnchorPosition layerSize, AnchorPosition tileSize) {
        double scale = (double) layerSize.getWidth() / size.getWidth();
        groups.get(0).addLayer(new TileInfo2(layerSize, tileSize, scale, scale, resolution / scale,
                new TreeSet<Integer>(Collections.singleton(0))));
    }

    public void addGroup(PhysicalLayerGroup group) {
        groups.add(group);
    }

    public List<PhysicalLayerGroup> getGroups() {
        return groups;
    }

    /** The number of images whose brightness and contrast can be adjusted: the fluorescence channels. */
    public int getAdjustableImageCount() {
        int count = 0;
        for (PhysicalLayerGroup group : groups) {
            if (group.getImageType() == ImageType.HR_FLUORESCENCE) {
                count++;
            }
        }
        return count;
    }

    /** The group of the given index. */
    public PhysicalLayerGroup getLevel(int index) {
        return groups.get(index);
    }

    @Override
    public Iterable<PhysicalImage> getImages() {
        return Collections.<PhysicalImage>unmodifiableList(groups);
    }

    @Override
    public AnchorPosition getImageSize() {
        return size;
    }

    @Override
    public MagnificationType getMagnificationType() {
        return MagnificationType.DIGITAL;
    }

    @Override
    public ZLevelType getZLevelType() {
        return ZLevelType.SINGLE_PLANE;
    }

    @Override
    public double getMagnification() {
        return 1.0;
    }

    @Override
    public double getZStep() {
        return 0.0;
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getRow() {
        return 0;
    }

    @Override
    public int getRows() {
        return 1;
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public double getResolution() {
        return resolution;
    }
}
