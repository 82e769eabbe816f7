/*
 * Keeps the entry's slide id in step with the observed image data: when the metadata id differs
 * from the stored one, it stores the new id and refreshes the entry.
 */
package annotation.actions;

class SlideIdChangeListener
implements ValueListener<ImageData>
{
	final SlideAnnotationEntry owner;

	SlideIdChangeListener(final SlideAnnotationEntry entry)
	{
		owner = entry;
	}

	@Override
	public void valueChanged(final Observable2<ImageData> imageDataObservable, final ImageData data) {
		// An unchanged id causes no refresh.
		if (SlideAnnotationEntry.getSlideId(owner) != data.getMetadata().getId())
		{
			SlideAnnotationEntry.setSlideId(owner, data.getMetadata().getId());
			SlideAnnotationEntry.refresh(owner);
		}
	}
}
