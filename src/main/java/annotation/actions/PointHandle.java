/*
 * A drag handle tied to one vertex of a measurable annotation: move forwards the new location to
 * the owner's moveVertex with the stored point. Handles are equal for the same owner instance and
 * points with equal coordinates.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.geom.Point2D;

class PointHandle
implements HandleTarget
{
	private final Point2D.Double point;
	private final MeasurableAnnotationModel owner;

	protected PointHandle(final Point2D.Double point, final MeasurableAnnotationModel owner)
	{
		this.point = point;
		this.owner = owner;
	}

	public void move(final RelativeLocation location) { this.owner.moveVertex(location, this.point); }

	public Point2D.Double getPoint()
	{
		return this.point;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof PointHandle))
		{
			return false;
		}
		final PointHandle ph = (PointHandle)obj;
		return (this.owner == ph.owner) &&
				(this.point != null ? this.point.equals(ph.point) : ph.point == null);
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = this.point != null ? this.point.hashCode() : 0;
		result = 31 * result + (this.owner != null ? this.owner.hashCode() : 0);

		return result;
	}
}
