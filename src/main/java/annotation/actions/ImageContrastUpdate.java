/*
 * Sets the contrast of one image, keyed by the pair's integer, to the pair's double inside a state
 * transaction. The image is also made active, so the contrast applies to an image that is shown.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class ImageContrastUpdate implements StateUpdate<ImageSelectionParameter> {

    final Pair<Integer, Double> entry;
    final SetImageContrastAction outer;

    ImageContrastUpdate(
            final SetImageContrastAction outer,
            final Pair<Integer, Double> entry
    ) {
        this.outer = outer;
        this.entry = entry;
    }

    @Override
    public void apply(final StateTransaction<ImageSelectionParameter> values) {
        values.put(ImageSelectionParameter.contrastsParameter, entry.first, entry.second);
        //make sure the image is selected
        if (!values.contains(ImageSelectionParameter.activeParameter, entry.first)) {
            values.add(ImageSelectionParameter.activeParameter, entry.first);
        }
    }
}
