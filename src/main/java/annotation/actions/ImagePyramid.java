package annotation.actions;

import java.util.ArrayList;
import java.util.List;

import shared.MetadataBase;

/**
 * The metadata of a slide seen as a pyramid: a layer per scan or channel, each with its levels.
 */
public abstract class ImagePyramid extends MetadataBase {

    private final List<PyramidLayer> layers = new ArrayList<PyramidLayer>();

    protected ImagePyramid(int width, int height, double resolution) {
        super(width, height, resolution);
    }

    public void addLayer(PyramidLayer layer) {
        layers.add(layer);
    }

    public PyramidLayer getLayer(int index) {
        return layers.get(index);
    }
}
