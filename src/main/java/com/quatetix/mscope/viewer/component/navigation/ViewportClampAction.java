/*
 * Keeps the view centre within the image: it reads the centre, layer size, viewport and rotation
 * from the transaction, clamps the centre in rotated pixel space and writes it back only if it
 * moved.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ImageSourceFactory;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;

import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Action which clamps the viewport to within the image if it is too far outside it
 */
public class ViewportClampAction implements StateUpdate<NavigationParameter> {
	@Override
	public void apply(StateTransaction<NavigationParameter> updateTarget) {
		RelativeLocation original = updateTarget.get(NavigationParameter.CENTER_KEY);
		RelativeLocation location = clampLocation(original,
				updateTarget.get(NavigationParameter.VIRTUAL_LAYER_KEY).getSize().getSize(),
				updateTarget.get(NavigationParameter.VIEWPORT_KEY),
				updateTarget.get(NavigationParameter.ROTATION_KEY));

		if (!location.equals(original)) {
			updateTarget.set(NavigationParameter.CENTER_KEY, location);
		}
	}

	private RelativeLocation clampLocation(
			RelativeLocation location, AnchorPosition imageSize,
			AnchorPosition viewportSize, Rotation rotation) {
		AnchorPosition rotatedImageSize = ImageSourceFactory.rotate(imageSize, rotation);

		// When the rotated image fits in the viewport on both axes, the centre snaps to (0.5,
		// 0.5).
		if (rotatedImageSize.getWidth() <= viewportSize.getWidth()
				&& rotatedImageSize.getHeight() <= viewportSize.getHeight()) {
			return NavigationParameter.CENTER_LOCATION;
		}

		// The relative centre is scaled to raw pixels and rotated into display orientation, where
		// the clamping happens.
		AffineTransform transform = NavigationOps.rotationTransform(imageSize,
				rotatedImageSize, rotation);
		Point2D rawLocation = transform.transform(
				new Point2D.Double(location.getX() * imageSize.getWidth(),
						location.getY() * imageSize.getHeight()), null);

		// Half extents use the smaller of viewport and image, so each axis is limited to [half,
		// size - half]; an image 1000 wide in a 400-wide viewport allows x in [200, 800].
		int rawHalfWidth = Math.min(viewportSize.getWidth(), rotatedImageSize.getWidth()) / 2;
		int rawHalfHeight = Math.min(viewportSize.getHeight(),
				rotatedImageSize.getHeight()) / 2;

		// Only a rounded point outside that range is clamped and mapped back through the inverse
		// transform; otherwise the original location is returned unchanged, so rounding alone
		// never moves the centre.
		int x = (int) Math.round(rawLocation.getX());
		int y = (int) Math.round(rawLocation.getY());
		if (x < rawHalfWidth
				|| x > rotatedImageSize.getWidth() - rawHalfWidth
				|| y < rawHalfHeight
				|| y > rotatedImageSize.getHeight() - rawHalfHeight) {
			x = IntegerUtils.clamp(x, rawHalfWidth,
					rotatedImageSize.getWidth() - rawHalfWidth);
			y = IntegerUtils.clamp(y, rawHalfHeight,
					rotatedImageSize.getHeight() - rawHalfHeight);
			Point2D clampedLocation;
			try {
				clampedLocation = transform.createInverse().transform(
						new Point2D.Double(x, y), null);
			} catch (NoninvertibleTransformException e) {
				throw new RuntimeException(e);
			}

			// Dividing by the unrotated size returns the point to relative image coordinates.
			return new RelativeLocation(clampedLocation.getX()
					/ imageSize.getWidth(), clampedLocation.getY()
					/ imageSize.getHeight());
		} else {
			return location;
		}
	}
}
