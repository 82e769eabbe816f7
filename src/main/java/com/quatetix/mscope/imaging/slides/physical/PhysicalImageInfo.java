package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geometry of a slide that is one image (by default a primary one): a pyramid of tiled layers,
 * the full resolution one first, on one focal plane. No objective magnification is known,
 * so magnifications are relative to the full resolution layer.
 */
public class PhysicalImageInfo implements ImageGeometry, PhysicalImage {

    private final AnchorPosition size;

    private final ImageType imageType;

    private final double resolution;

    private final List<PhysicalLayer> layers = new ArrayList<PhysicalLayer>();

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
    }

    /** Adds the next layer down the pyramid. */
    public void addLayer(AnchorPosition layerSize, AnchorPosition tileSize) {
        layers.add(new Layer(layers.size(), layerSize, tileSize));
    }

    @Override
    public Iterable<PhysicalImage> getImages() {
        return Collections.<PhysicalImage>singletonList(this);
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

    @Override
    public ImageType getImageType() {
        return imageType;
    }

    @Override
    public Iterable<PhysicalLayer> getLayers() {
        return layers;
    }

    @Override
    public AnchorPosition getSourceType() {
        return TileUtils.ZERO_SIZE;
    }

    /** One level of the pyramid. */
    private class Layer implements PhysicalLayer {

        private final int index;

        private final AnchorPosition layerSize;

        private final AnchorPosition tileSize;

        Layer(int index, AnchorPosition layerSize, AnchorPosition tileSize) {
            this.index = index;
            this.layerSize = layerSize;
            this.tileSize = tileSize;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public double getResolution() {
            return (double) layerSize.getWidth() / size.getWidth();
        }

        @Override
        public double getMagnification() {
            return getResolution();
        }

        @Override
        public AnchorPosition getImageSize() {
            return layerSize;
        }

        @Override
        public AnchorPosition getTileSize() {
            return tileSize;
        }

        @Override
        public PhysicalImage getPhysicalImage() {
            return PhysicalImageInfo.this;
        }

        @Override
        public LevelRequest getLevelRequest() {
            return new LevelRequest(index);
        }

        @Override
        public int compareTo(Object o) {
            return TileUtils.compare(this, (PhysicalLayer) o);
        }

        @Override
        public String toString() {
            return "layer " + index + " " + layerSize + " tiles " + tileSize;
        }
    }
}
