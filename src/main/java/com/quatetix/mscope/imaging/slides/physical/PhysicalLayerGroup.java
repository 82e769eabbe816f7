package com.quatetix.mscope.imaging.slides.physical;

import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * One image of a slide as a group of layers, by its index among the slide's images: the layers
 * from the full resolution one down.
 */
public class PhysicalLayerGroup implements PhysicalImage {

    private final int index;

    private final ImageType imageType;

    private final List<PhysicalLayer> layers = new ArrayList<PhysicalLayer>();

    public PhysicalLayerGroup(int index, ImageType imageType) {
        this.index = index;
        this.imageType = imageType;
    }

    /** A group of the same index and kind, with no layers yet. */
    public PhysicalLayerGroup copy() {
        return new PhysicalLayerGroup(index, imageType);
    }

    /** Adds the next layer down, as the layer of this group at its place. */
    public void addLayer(TileInfo2 layer) {
        layer.setPhysicalImage(this, layers.size());
        layers.add(layer);
    }

    /** The name shown for the image: its kind and its place among the images of its slide. */
    public String getName() {
        return imageType + " " + (index + 1);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ImageType getImageType() {
        return imageType;
    }

    @Override
    public List<PhysicalLayer> getLayers() {
        return layers;
    }

    public PhysicalLayer getLayer(int index) {
        return layers.get(index);
    }

    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public AnchorPosition getSourceType() {
        return TileUtils.ZERO_SIZE;
    }
}
