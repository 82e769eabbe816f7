/*
 * Sets the model's font style to the metadata id of the image the entry's supplier gives when
 * execute runs; a supplied object that is not ImageData fails the cast.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ImageFontCommand
implements ActionCommand
{
	final AnnotationModel model;
	final ImageFontEntry owner;

	ImageFontCommand(final ImageFontEntry entry, final AnnotationModel model)
	{
		owner = entry;this.model = model;
	}

	@Override
	public void execute() throws Exception
	{
		model.setFontStyle(((ImageData)ImageFontEntry.getImageSupplier(owner).get()).getMetadata()
				.getId());
	}
}
