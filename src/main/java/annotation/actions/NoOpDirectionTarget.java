/*
 * A DirectionTarget that ignores every move and gives a null direction, so callers must cope with
 * null.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

final class NoOpDirectionTarget
implements DirectionTarget
{
	public void moveTo(final RelativeLocation location, final AnchorPosition anchor)
	{
	}

	public AnnotationShape.Direction getDirection()
	{
		return null;
	}
}
