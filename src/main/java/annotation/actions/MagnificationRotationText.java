package annotation.actions;

/**
 * A text area that display the current magnification and rotation of the image.
 *
 */
class MagnificationRotationText extends ValueBinding<String> implements ValueListener<ImageData> {

    private final ObservableValue<ImageData> stateSource;

    MagnificationRotationText(ObservableValue<ImageData> stateSource) {
        this.stateSource = stateSource;
        stateSource.addListener(this);
    }

    @Override
    public void destroy() {
        try {
            stateSource.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public String getValue()
    {
        ImageData state = stateSource.getValue();
        return String.format(
                "%s: %s, %s: %s",
                MessageBundle.getMessage("viewer.magnification.short"),
                state.getView().getMagnification().getLabel(),
                MessageBundle.getMessage("viewer.rotation.short"),
                state.getRotation().getLabel());
    }

    @Override
    public void valueChanged(ObservableValue<ImageData> source,
                             ImageData value)
    {
        fireValueChanged();
    }
}
