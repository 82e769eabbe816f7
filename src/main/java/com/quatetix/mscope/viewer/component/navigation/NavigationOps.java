package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ModelReader;
import annotation.actions.StateTransaction;
import annotation.actions.Model;
import annotation.actions.ImageSourceFactory;
import annotation.actions.SlideLevel;
import annotation.actions.PixelFormat;
import annotation.actions.PixelFormatOps;
import annotation.actions.PixelFormatStep;
import annotation.actions.Triple;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * A helper class with methods used by the navigation component.
 * All methods that operate on the state take it as the final parameter.
 * Mutating methods are those that somehow alter the state provided.
 */
public class NavigationOps
{
    /**
     * Transformation assigned meaning "no transformation"
     */
    public static final AffineTransform IDENTITY = new AffineTransform();

    /**
     * A cache for the last calculated rotation transformation.
     */
    private static Triple<Rotation, AnchorPosition, AffineTransform>
        transformCache =
            new Triple<Rotation, AnchorPosition, AffineTransform>(
                Rotation.NONE,
                AnchorPosition.ZERO,
                IDENTITY
            );

    /**
     * Relative magnification change of a single zoom in or zoom out step.
     */
    public static final double MIN_SCALE =
        Math.max(0.05, 0.05);

    /**
     * The value passed along with the target magnification when zooming in
     * or out by a step.
     */
    public static final double SCALE_STEP = (2. * MIN_SCALE) / 3.;


    /**
     * Calculates "effective" magnification ratio between the two given levels.
     *
     * @param from The level to calculate the ratio from.
     * @param to The level to calculate the ratio to.
     *
     * @return The ratio of the given levels.
     */
    public static double magnificationRatio(
        PixelFormat from,
        PixelFormat to
    )
    {
        if (from.getParentImage().getMagnificationType() == MagnificationType.DIGITAL ||
            to.getParentImage().getMagnificationType() == MagnificationType.DIGITAL
        )
        {
            return 1.;
        }

        return to.getMagnificationLevel().getMagnification()
            / from.getMagnificationLevel().getMagnification();
    }


    /**
     * Returns whether the slide can move towards the given direction.
     *
     * @param direction The direction in which the check should be performed.
     * @param state The state on which to perform the operation.
     *
     * @return True if the slide can be moved towards the direction.
     */
    public static boolean canMove(
        Direction direction,
        ModelReader<NavigationParameter> state
    )
    {
        return canMoveFrom(
            direction,
            state.get(NavigationParameter.LOCATION),
            state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize(),
            state.get(NavigationParameter.ROTATION_KEY),
            state.get(NavigationParameter.VIEWPORT_SIZE)
        );
    }


    /**
     * Returns whether the slide can move towards the given direction from the
     * given position.
     *
     * @param direction The direction in which the check should be performed.
     * @param from The position from which the check is made.
     * @param size The base size of the slide (before rotation).
     * @param rotation The rotation of the slide.
     * @param viewport The viewport size.
     *
     * @return True if the slide can be moved towards the direction.
     */
    public static boolean canMoveFrom(
        Direction direction,
        RelativeLocation from,
        AnchorPosition size,
        Rotation rotation,
        AnchorPosition viewport
    )
    {
        AnchorPosition rotatedSize = rotatedBounds(size, rotation);
        PixelLocation slideLocation =
            rotatedPoint(from, size, rotation, rotatedSize);

        int hBorderOffset = Math.min(viewport.getWidth(), rotatedSize.getWidth()) / 2;
        int vBorderOffset = Math.min(viewport.getHeight(), rotatedSize.getHeight()) / 2;

        switch (direction) {
        case UP:
            return slideLocation.getY() > vBorderOffset;
        case RIGHT:
            return slideLocation.getX() < rotatedSize.getWidth() - hBorderOffset;
        case DOWN:
            return slideLocation.getY() < rotatedSize.getHeight() - vBorderOffset;
        case LEFT:
            return slideLocation.getX() > hBorderOffset;
        default:
            return true;
        }
    }


    /**
     * Moves the specified direction for an amount of a fixed portion of the
     * viewport size.
     *
     * @param direction The direction to move in.
     * @param state The state in which to operate.
     */
    public static void moveByStep(
        Direction direction,
        StateTransaction<NavigationParameter> state
    )
    {
        AnchorPosition viewSize = state.get(NavigationParameter.VIEWPORT_SIZE);
        final int hMoveBy = (int)Math.round(0.9 * viewSize.getWidth());
        final int vMoveBy = (int)Math.round(0.9 * viewSize.getHeight());

        AnchorPosition translation = AnchorPosition.ZERO;

        switch (direction) {
        case UP:
            translation = new AnchorPosition(0, -vMoveBy);
            break;
        case RIGHT:
            translation = new AnchorPosition(hMoveBy, 0);
            break;
        case DOWN:
            translation = new AnchorPosition(0, vMoveBy);
            break;
        case LEFT:
            translation = new AnchorPosition(-hMoveBy, 0);
            break;
        default:
        }

        translate(translation, state);
    }


    /**
     * Places the viewport to show a specific relative location of the slide.
     *
     * @param location The position in the slide to show.
     * @param state The state in which to operate.
     */
    public static void applyLocation(
        RelativeLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        final AnchorPosition baseSize =
            state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize();
        final Rotation rotation = state.get(NavigationParameter.ROTATION_KEY);
        final AnchorPosition rotatedSize = rotatedSize(baseSize, rotation);

        PixelLocation location2D = new PixelLocation(location, rotatedSize);

        // a location will be in the opposite direction as the corresponding
        // transformation to align rotation
        location2D =
            ImageSourceFactory.transform(
                location2D,
                invert(rotationTransform(baseSize, rotatedSize, rotation))
            );

        state.set(
            NavigationParameter.LOCATION,
            new RelativeLocation(location2D, baseSize)
        );
    }


    /**
     * Moves the slide displayed area so that the tracked location moves by the
     * given screen translation.
     *
     * @param translation The translation to apply.
     * @param state The state in which to operate.
     */
    public static void translate(
        AnchorPosition translation,
        StateTransaction<NavigationParameter> state
    )
    {
        state.set(NavigationParameter.LOCATION, translatedLocationOf(translation, state));
    }


    /**
     * Calculates the location in relative coordinates that when bound by the
     * anchor will be transformed by the given translation.
     *
     * @param translation The translation to apply.
     * @param state The state in which to operate.
     *
     * @return The translated location in relative format.
     */
    public static RelativeLocation translatedLocationOf(
        AnchorPosition translation,
        ModelReader<NavigationParameter> state
    )
    {
        return translatedLocation(
            state.get(NavigationParameter.LOCATION),
            translation,
            state
        );
    }


    /**
     * Calculates the location in relative coordinates that when bound by the
     * anchor will be transformed by the given translation.
     *
     * @param sourceLocation The original location.
     * @param translation The translation to apply.
     * @param state The state in which to operate.
     *
     * @return The translated location in relative format.
     */
    public static RelativeLocation translatedLocation(
        RelativeLocation sourceLocation,
        AnchorPosition translation,
        ModelReader<NavigationParameter> state
    )
    {
        final AnchorPosition baseSize =
            state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize();
        final Rotation rotation = state.get(NavigationParameter.ROTATION_KEY);
        final AnchorPosition rotatedSize = rotatedSize(baseSize, rotation);

        PixelLocation location2D =
            rotatedPoint(sourceLocation, baseSize, rotation, rotatedSize);
        location2D = location2D.translate(translation);

        if (rotation != Rotation.NONE)
        {
            location2D =
                ImageSourceFactory.transform(
                    location2D,
                    invert(rotationTransform(baseSize, rotatedSize, rotation))
                );
        }

        return new RelativeLocation(location2D, baseSize);
    }


    /**
     * Forcefully sets the tracked location on the slide to the given relative
     * location.
     *
     * @param location The location to track.
     * @param state The state in which to operate.
     */
    public static void setLocation(
        RelativeLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        state.set(NavigationParameter.LOCATION, location);
    }


    /**
     * Zooms in by a fixed step. The location is not altered.
     *
     * @param state The state in which to operate.
     */
    public static void zoomIn(StateTransaction<NavigationParameter> state)
    {
        PixelFormat zoomed = zoomedInState(state);
        if (zoomed != null) {
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Zooms to the next level. If not possible, nothing changes. The location is not altered.
     *
     * @param state The state in which to operate.
     */
    public static void zoomToNextLevel(StateTransaction<NavigationParameter> state)
    {
        final PixelFormat next = nextLevelState(state);
        if (next != null) {
            state.set(NavigationParameter.PIXEL_FORMAT, next);
        }
    }


    /**
     * Zooms out by a fixed step. The location is not altered.
     *
     * @param state The state in which to operate.
     */
    public static void zoomOut(StateTransaction<NavigationParameter> state)
    {
        PixelFormat zoomed = zoomedOutState(state);
        if (zoomed != null) {
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Zooms to the previous level. If not possible, nothing changes. The location is not altered.
     *
     * @param state The state in which to operate.
     */
    public static void zoomToPreviousLevel(StateTransaction<NavigationParameter> state)
    {
        final PixelFormat previous = previousLevelState(state);
        if (previous != null) {
            state.set(NavigationParameter.PIXEL_FORMAT, previous);
        }
    }


    /**
     * Zooms in by a fixed step so that the given location becomes the middle
     * of the new shown screen.
     *
     * @param location The location to zoom to.
     * @param state The state in which to operate.
     */
    public static void zoomInAt(
        PixelLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat zoomed = zoomedInState(state);

        if (zoomed != null &&
            !zoomed.equals(state.get(NavigationParameter.PIXEL_FORMAT)))
        {
            RelativeLocation relative =
                new RelativeLocation(
                    location,
                    state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize()
                );

            state.set(NavigationParameter.LOCATION, relative);
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Switches to the next level of magnification so that the given location
     * becomes the middle of the new shown screen.
     *
     * @param location The location to zoom to.
     * @param state The state in which to operate.
     */
    public static void nextLevelAt(
        PixelLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat zoomed = nextLevelState(state);
        if (zoomed != null &&
            !zoomed.equals(state.get(NavigationParameter.PIXEL_FORMAT)))
        {
            RelativeLocation relative =
                new RelativeLocation(
                    location,
                    state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize()
                );

            state.set(NavigationParameter.LOCATION, relative);
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Zooms out by a fixed step so that the given location becomes the middle
     * of the new shown screen.
     *
     * @param location The location to zoom to.
     * @param state The state in which to operate.
     */
    public static void zoomOutAt(
        PixelLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat zoomed = zoomedOutState(state);
        if (zoomed != null) {
            RelativeLocation relative =
                new RelativeLocation(
                    location,
                    state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize()
                );

            state.set(NavigationParameter.LOCATION, relative);
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Switches to the previous level of magnification so that the given location
     * becomes the middle of the new shown screen.
     *
     * @param location The location to zoom to.
     * @param state The state in which to operate.
     */
    public static void previousLevelAt(
        PixelLocation location,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat zoomed = previousLevelState(state);
        if (zoomed != null) {
            RelativeLocation relative =
                new RelativeLocation(
                    location,
                    state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize()
                );

            state.set(NavigationParameter.LOCATION, relative);
            state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
        }
    }


    /**
     * Sets the magnification on the image, keeping the current level.
     *
     * @param magnification The magnification to set.
     * @param state The state in which to operate.
     */
    public static void setMagnification(
        double magnification,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat current = state.get(NavigationParameter.PIXEL_FORMAT);
        state.set(
            NavigationParameter.PIXEL_FORMAT,
            current.getParentImage().createLayer(magnification, current.getZLevel())
        );
    }


    /**
     * Sets the absolute level displayed by the control.
     *
     * @param level The level to set.
     * @param state The state in which to operate.
     */
    public static void setLevel(
        SlideLevel level,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat current = state.get(NavigationParameter.PIXEL_FORMAT);
        state.set(
            NavigationParameter.PIXEL_FORMAT,
            current.getParentImage().createLayer(level.getMagnification(), current.getZLevel())
        );
    }


    /**
     * Scales the slide by the given change in magnification.
     *
     * @param scale the change between the new and old image sizes.
     * @param state The state in which to operate.
     */
    public static void scaleBy(double scale, StateTransaction<NavigationParameter> state)
    {
        scale =
            PixelFormatOps.scaleToMagnification(
                scale,
                state.get(NavigationParameter.PIXEL_FORMAT).getParentImage()
            );

        state.set(
            NavigationParameter.PIXEL_FORMAT,
            withMagnification(scale, state)
        );
    }


    /**
     * Zooms to the given magnification.
     * @param magnification The magnification to be set.
     * @param state The state in which to operate.
     */
    public static void zoomTo(double magnification, StateTransaction<NavigationParameter> state)
    {
        state.set(
            NavigationParameter.PIXEL_FORMAT,
            withMagnification(magnification, state)
        );
    }


    /**
     * Rotates the slide by the given angle (in degrees).
     * @param angle Angle that the slide should be rotated by (in degrees).
     * @param state The state in which to operate.
     */
    public static void rotateBy(int angle, StateTransaction<NavigationParameter> state)
    {
        angle = (int)Math.round(Math.toDegrees(state.get(NavigationParameter.ROTATION_KEY).radians))
                    + angle;
        angle %= 360;

        double angleRadians = Math.toRadians(angle);

        state.set(NavigationParameter.ROTATION_KEY, Rotation.fromRadians(angleRadians));
    }


    /**
     * Changes the magnification of the image and puts the region's center
     * into the middle so that the region fits inside the view.
     *
     * @param region The region to fit in.
     * @param state The state in which to operate.
     */
    public static void fitInView(
        MediaArea region,
        StateTransaction<NavigationParameter> state
    )
    {
        AnchorPosition rotatedSize =
            new MediaRegion(
                region,
                state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize()
            ).getSize();
        rotatedSize = ImageSourceFactory.rotate(rotatedSize, state.get(NavigationParameter.ROTATION_KEY));

        AnchorPosition vsize = state.get(NavigationParameter.VIEWPORT_SIZE);

        final double hmag = (double)vsize.getWidth() / rotatedSize.getWidth();
        final double vmag = (double)vsize.getHeight() / rotatedSize.getHeight();
        final double mag = Math.min(hmag, vmag);

        PixelFormatStep step =
            PixelFormatOps.findStep(
                state.get(NavigationParameter.PIXEL_FORMAT).getRelativeMagnification() * mag,
                SlideUtils.RoundingMode.FLOOR,
                state.get(NavigationParameter.PIXEL_FORMAT).getParentImage()
            );

        PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT).applyStep(step);

        state.set(NavigationParameter.LOCATION, region.getCenter());
        state.set(NavigationParameter.PIXEL_FORMAT, level);
    }


    /**
     * Resizes the image by changing its magnification to fill the entire view.
     *
     * @param region The region to fill in.
     * @param state The state in which to operate.
     */
    public static void fillView(
        MediaArea region,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT);
        AnchorPosition vsize = state.get(NavigationParameter.VIEWPORT_SIZE);

        // calculate real size of the source after rotation
        AnchorPosition rotatedSize =
            rotatedBounds(
                level.getSize().getSize(),
                state.get(NavigationParameter.ROTATION_KEY)
            );

        final double hmag = (double)vsize.getWidth() / (region.getWidth() * rotatedSize.getWidth());
        final double vmag = (double)vsize.getHeight() / (region.getHeight() * rotatedSize.getHeight());
        final double mag = Math.min(hmag, vmag);
        PixelFormat zoomed = withMagnification(level.getRelativeMagnification() * mag, state);

        PixelLocation base =
            new PixelLocation(
                region.getCenter(),
                rotatedSize
            );

        base = ImageSourceFactory.transform(base, inverseTransform(state));

        state.set(
            NavigationParameter.LOCATION,
            new RelativeLocation(
                base,
                level.getSize().getSize()
            )
        );
        state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
    }


    /**
     * Resizes the image by changing its magnification to fill the entire view,
     * rounding the magnification to a step of the source.
     *
     * @param region The region to fill in.
     * @param state The state in which to operate.
     */
    public static void fillViewAtLevel(
        MediaArea region,
        StateTransaction<NavigationParameter> state
    )
    {
        PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT);
        AnchorPosition vsize = state.get(NavigationParameter.VIEWPORT_SIZE);

        // calculate real size of the source after rotation
        AnchorPosition rotatedSize =
            rotatedBounds(
                level.getSize().getSize(),
                state.get(NavigationParameter.ROTATION_KEY)
            );

        final double hmag = (double)vsize.getWidth() / (region.getWidth() * rotatedSize.getWidth());
        final double vmag = (double)vsize.getHeight() / (region.getHeight() * rotatedSize.getHeight());
        final double mag = Math.min(hmag, vmag);

        // find a step to reach the target magnification
        PixelFormatStep step =
            PixelFormatOps.findStep(
                level.getRelativeMagnification() * mag,
                SlideUtils.RoundingMode.FLOOR,
                state.get(NavigationParameter.PIXEL_FORMAT).getParentImage()
            );

        PixelFormat zoomed = state.get(NavigationParameter.PIXEL_FORMAT).applyStep(step);

        PixelLocation base =
            new PixelLocation(
                region.getCenter(),
                rotatedSize
            );

        base = ImageSourceFactory.transform(base, inverseTransform(state));

        state.set(
            NavigationParameter.LOCATION,
            new RelativeLocation(
                base,
                level.getSize().getSize()
            )
        );
        state.set(NavigationParameter.PIXEL_FORMAT, zoomed);
    }


    /**
     * Returns the current pixel format changed to the given magnification.
     *
     * @param magnification The magnification for the slide.
     * @param state The original model state.
     * @return New pixel format at the given magnification.
     */
    private static PixelFormat withMagnification(
        double magnification,
        ModelReader<NavigationParameter> state
    )
    {
        return PixelFormatOps.forMagnification(
            magnification,
            state.get(NavigationParameter.PIXEL_FORMAT)
        );
    }


    /**
     * Inverses the transformation.
     *
     * @param transformation The transformation to invert.
     *
     * @return The inverse of the transformation.
     */
    private static AffineTransform invert(
        AffineTransform transformation
    )
    {
        try {
            return transformation.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns a transformation that can be used to map a location after
     * rotation back to the location prior to rotation.
     *
     * @param state State to read the data from.
     */
    private static AffineTransform inverseTransform(
        StateTransaction<NavigationParameter> state
    )
    {
        final Rotation rotation = state.get(NavigationParameter.ROTATION_KEY);

        // optimization for standard case
        if (rotation == Rotation.NONE) {
            return IDENTITY;
        }

        try {
            final AnchorPosition baseSize =
                state.get(NavigationParameter.PIXEL_FORMAT).getSize().getSize();
            final AnchorPosition rotatedSize =
                rotatedBounds(baseSize, rotation);
            return rotationTransform(baseSize, rotatedSize, rotation)
                .createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns a transformation that maps a point from its original position
     * defined by the base size to the one defined by rotated size.
     *
     * @param baseSize The size before rotation.
     * @param rotatedSize The size after rotation.
     * @param rotation The used rotation.
     *
     * @return The newly calculated or cached transformation.
     */
    static AffineTransform rotationTransform(
        AnchorPosition baseSize,
        AnchorPosition rotatedSize,
        Rotation rotation
    )
    {
        // optimization for standard case
        if (rotation == Rotation.NONE) {
            return IDENTITY;
        }

        // use previous calculation based on equality of rotation and base size
        Triple<Rotation, AnchorPosition, AffineTransform> cache =
            transformCache;

        if (EqualityUtils.areEqual(
                cache.first,
                rotation
            )
            &&
            EqualityUtils.areEqual(
                cache.second,
                baseSize
            ))
        {
            return cache.third;
        }

        // otherwise calculate from scratch
        AffineTransform transform =
            AffineTransform.getTranslateInstance(
                (double)(rotatedSize.getWidth() - baseSize.getWidth()) / 2.,
                (double)(rotatedSize.getHeight() - baseSize.getHeight()) / 2.
            );

        transform.concatenate(
            AffineTransform.getRotateInstance(
                -rotation.radians,
                baseSize.getWidth() / 2,
                baseSize.getHeight() / 2
            )
        );

        transformCache = new Triple<Rotation, AnchorPosition, AffineTransform>(
            rotation,
            baseSize,
            transform
        );

        return transform;
    }


    /**
     * Calculates the pixel format one zoom step above the current one, with
     * the magnification capped at 1000.
     *
     * @param state The state in which to operate.
     *
     * @return The zoomed pixel format.
     */
    private static PixelFormat zoomedInState(ModelReader<NavigationParameter> state)
    {
        PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT);

        return PixelFormatOps.forMagnificationSnapped(
            Math.min(level.getRelativeMagnification() * (1. + MIN_SCALE), 1000.),
            level,
            SCALE_STEP
        );
    }


    /**
     * Calculates the pixel format one zoom step below the current one.
     * The current one is returned if the zoomed size would be 100 or less in
     * either dimension.
     *
     * @param state The state in which to operate.
     *
     * @return The zoomed pixel format or the current one.
     */
    private static PixelFormat zoomedOutState(
        ModelReader<NavigationParameter> state
    )
    {
        PixelFormat current = state.get(NavigationParameter.PIXEL_FORMAT);
        PixelFormat next = PixelFormatOps.forMagnificationSnapped(
            current.getRelativeMagnification() * (1. / (1 + MIN_SCALE)),
            current,
            SCALE_STEP
        );

        if (next.getSize().getWidth() <= 100 ||
            next.getSize().getHeight() <= 100)
        {
            // we don't allow that much of a zoom out
            return current;
        }

        return next;
    }


    /**
     * Calculates a level one step below the current one.
     *
     * @param state The state in which to operate.
     *
     * @return The level one step under current or null if no such exists.
     */
    private static PixelFormat previousLevelState(ModelReader<NavigationParameter> state)
    {
        final PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT);
        final SlideLevel slideLevel = level.getMagnificationLevel();

        if (!slideLevel.isExact()) {
            return level.applyStep(slideLevel.previousStep());
        }

        if (slideLevel.isExact()) {
            PixelFormat minLevel = level.applyStep(slideLevel.previousStep());

            if (minLevel.getMagnificationLevel().isExact()) {
                return minLevel;
            }
        }

        return null;
    }


    /**
     * Calculates a level one step over the current one.
     *
     * @param state The state in which to operate.
     *
     * @return The level one step over current or null if no such exists.
     */
    private static PixelFormat nextLevelState(ModelReader<NavigationParameter> state)
    {
        PixelFormat level = state.get(NavigationParameter.PIXEL_FORMAT);
        SlideLevel slideLevel = level.getMagnificationLevel();

        if (!slideLevel.isLast()) {
            return level.applyStep(slideLevel.nextStep());
        }
        return null;
    }


    /**
     * Calculates the size of the source after applying the given rotation.
     *
     * @param sourceSize The size before rotation.
     * @param rotation The rotation to perform.
     *
     * @return The size of the rotated source.
     */
    private static AnchorPosition rotatedSize(
        AnchorPosition sourceSize,
        Rotation rotation
    ) {
        return ImageSourceFactory.rotate(sourceSize, rotation);
    }


    /**
     * Calculates the bounding box for the rotated image.
     *
     * @param baseSize The size before rotation.
     * @param rotation The rotation to apply.
     *
     * @return The bounding box for the rotated image.
     */
    private static AnchorPosition rotatedBounds(
        AnchorPosition baseSize,
        Rotation rotation
    ) {
        return ImageSourceFactory.rotate(baseSize, rotation);
    }


    /**
     * Returns a location in the rotated image source coordinates.
     *
     * @param slideLocation The relative location in the untransformed source.
     * @param slideSize The size of the untransformed source.
     * @param rotation The transformation rotation that can be applied to the source.
     * @param rotatedSize The size of the transformed source.
     *
     * @return The location in the transformed source 2D coordinates.
     */
    private static PixelLocation rotatedPoint(
        RelativeLocation slideLocation,
        AnchorPosition slideSize,
        Rotation rotation,
        AnchorPosition rotatedSize
    )
    {
        if (rotation == Rotation.NONE) {
            return new PixelLocation(slideLocation, rotatedSize);
        }

        final AffineTransform transform =
            rotationTransform(slideSize, rotatedSize, rotation);

        Point2D point = new Point2D.Double(
            slideLocation.getX() * slideSize.getWidth(),
            slideLocation.getY() * slideSize.getHeight()
        );
        point = transform.transform(point, null);

        return new PixelLocation(
            (int)Math.round(point.getX()),
            (int)Math.round(point.getY())
        );
    }
}
