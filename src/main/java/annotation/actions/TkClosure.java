package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class TkClosure implements ParameterUpdate<ImageSelectionParameter> {

    final ParameterEntry entry;
    final SetImageContrastAction outer;

    TkClosure(
            final SetImageContrastAction outer,
            final ParameterEntry entry
    ) {
        this.outer = outer;
        this.entry = entry;
    }

    @Override
    public void update(final ParameterValues<ImageSelectionParameter> values) {
        values.put(ImageSelectionParameter.contrastsParameter, (Comparable) entry.key, entry.value);
        //make sure the image is selected
        if (!values.contains(ImageSelectionParameter.activeParameter, entry.key)) {
            values.add(ImageSelectionParameter.activeParameter, entry.key);
        }
    }
}
