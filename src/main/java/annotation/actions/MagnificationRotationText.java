/*
 * Supplies a status-bar string of the form "<magnification label>: <value>, <rotation label>:
 * <value>", with labels from the message bundle and values read from the current image data. Any
 * image-data change only notifies this observable's listeners, and the string is rebuilt on each
 * get rather than stored.
 */
package annotation.actions;

/**
 * A text area that display the current magnification and rotation of the image.
 *
 */
class MagnificationRotationText extends AbstractObservable<String> implements ValueListener<ImageData> {

    private final Observable2<ImageData> stateSource;

    MagnificationRotationText(Observable2<ImageData> stateSource) {
        this.stateSource = stateSource;
        stateSource.addListener(this);
    }

    @Override
    public void destroy() {
        try {
            // Detaches from the source before the base teardown so no further changes are
            // forwarded.
            stateSource.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public String get()
    {
        ImageData state = stateSource.get();
        return String.format(
                "%s: %s, %s: %s",
                MessageBundle.getString("viewer.magnification.short"),
                state.getView().getMagnification().getLabel(),
                MessageBundle.getString("viewer.rotation.short"),
                state.getRotation().getLabel());
    }

    @Override
    public void valueChanged(Observable2<ImageData> source,
                             ImageData value)
    {
        notifyChanged();
    }
}
