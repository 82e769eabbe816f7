/*
 * Renders a two-point arrow through the rotated-shape base. The first point is the pivot, the
 * angle points towards the second point, and the length is the pixel distance between them.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;

import java.text.NumberFormat;

public class ArrowRenderer extends RotatedShapeRenderer
{
	public ArrowRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected PixelLocation getCenter(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		final Arrow arrow = (Arrow)aShape;
		return new PixelLocation(arrow.getFirstPoint(), anchor);
	}

	@Override
	protected double getRotation(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		final Arrow arrow = (Arrow)aShape;
		final PixelLocation loc1 = new PixelLocation(arrow.getFirstPoint(), anchor);
		final PixelLocation loc2 = new PixelLocation(arrow.getSecondPoint(), anchor);

		final double distance = distance(loc1, loc2);
		final double sin = (loc1.getY() - loc2.getY()) / distance;
		// acos gives an angle in [0, π]. The sign of the vertical offset picks the half-plane.
		// Screen y grows downwards, so a second point below the first (sin < 0) gives a positive
		// angle. First (0,0) and second (0,10) give acos(0) = π/2, returned as +π/2. Second
		// (0,-10) gives -π/2. If both points coincide, distance is 0 and the result is NaN.
		final double angle = Math.acos((loc2.getX() - loc1.getX()) / distance);
		return sin < 0 ? angle : -angle;
	}

	@Override
	protected double getHeight(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		final Arrow arrow = (Arrow)aShape;
		final PixelLocation loc1 = new PixelLocation(arrow.getFirstPoint(), anchor);
		final PixelLocation loc2 = new PixelLocation(arrow.getSecondPoint(), anchor);

		// The arrow's height is its pixel length. Points (0,0) and (3,4) give 5.
		return distance(loc1, loc2);
	}

	private double distance(final PixelLocation p1, final PixelLocation p2)
	{
		return Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getY() - p1.getY(), 2));
	}
}
