/*
 * Lets the TIFF registry recognise a variant format: the first directory's Artist field is
 * searched for the variant's pattern, and on a match the registry is given a new TiffImageVariant
 * to load.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.sun.media.jai.codec.TIFFField;

import java.util.regex.Matcher;

final class TiffImageVariantDetector extends TiffImageRegistry.Factory {
	@Override
	public boolean accepts (Iterable<TIFFDirectory2GB> dirs)
	{
		// tag 315 is the TIFF Artist field
		TIFFField artist = dirs.iterator().next().getField(315);
		if (artist != null) {
			Matcher matcher = TiffImageVariant.pattern().matcher(artist.getAsString(0));
			// find succeeds on a match anywhere in the field, not only on the whole string.
			return matcher.find();
		}

		return false;
	}

	@Override
	protected TiffImage createImage ()
	{
		return new TiffImageVariant();
	}
}
