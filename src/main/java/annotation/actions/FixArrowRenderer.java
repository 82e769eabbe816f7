/*
 * Renders an arrow stored as a fixed target location, direction and length, unlike ArrowRenderer,
 * which derives these from two points. Each value is read straight from the shape.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;

import java.text.NumberFormat;

public class FixArrowRenderer extends RotatedShapeRenderer
{
	public FixArrowRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected PixelLocation getCenter(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		return new PixelLocation(((FixArrowShape)aShape).getTargetLocation(), anchor);
	}

	@Override
	protected double getRotation(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		// The stored direction is returned unchanged as the rotation, with no conversion.
		return ((FixArrowShape)aShape).getDirection();
	}

	@Override
	protected double getHeight(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		// The stored length is used as is, not measured from points.
		return ((FixArrowShape)aShape).getLength();
	}
}
