/*
 * Lets a drag resize an annotation from one side or corner: each handler binds a resize direction
 * to a model, and moveTo forwards a new location to that model's resize with the bound direction.
 * Two handlers are equal only for the same model instance and an equal direction.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationDirectionHandler
implements DirectionTarget
{
	private final AnnotationShape.Direction direction;
	private final AnnotationModel model;

	AnnotationDirectionHandler(final AnnotationShape.Direction direction, final AnnotationModel model)
	{
		this.direction = direction;
		this.model = model;
	}

	public void moveTo(final RelativeLocation location, final AnchorPosition anchor) { this.model.resize(location, this.direction, anchor); }

	public AnnotationShape.Direction getDirection()
	{
		return this.direction;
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
		if (!(obj instanceof AnnotationDirectionHandler))
		{
			return false;
		}
		final AnnotationDirectionHandler dh = (AnnotationDirectionHandler)obj;
		// The model is compared by identity, while direction may be null on both sides; hashCode
		// mixes the same two fields.
		return (this.model == dh.model) &&
				(this.direction != null ? this.direction.equals(dh.direction) : dh.direction == null);
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = this.direction != null ? this.direction.hashCode() : 0;
		// Identical model instances give identical hashCode values, so this stays consistent with
		// the identity check in equals.
		result = 31 * result + (this.model != null ? this.model.hashCode() : 0);

		return result;
	}
}
