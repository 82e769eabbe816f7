/*
 * Keeps several registered navigation models in step with the model of the active viewer, by
 * replaying that model's changes onto the others as deltas measured from stored snapshots.
 * registerView links a model and its window in the maps and returns an Overlay that undoes the
 * link. While synchronizing is on, viewListener passes each change of the active model to
 * synchronizeFrom, which derives the pan, zoom and rotation deltas and writes a ViewUpdate into
 * every other model. Snapshots are retaken when synchronizing turns on, when the active viewer
 * changes and after synchronizeViews. A user toggle action turns synchronizing off.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.ActionCondition;
import annotation.actions.Model;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;
import annotation.actions.EventSource;
import annotation.actions.ImageStatus;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.ObserverList;
import annotation.actions.PixelFormat;
import annotation.actions.PixelFormatOps;
import annotation.actions.PixelFormatStep;
import annotation.actions.SlideSetObserver;
import annotation.actions.StateModel;
import annotation.actions.Transforms;
import annotation.actions.ValueListener;
import annotation.actions.Vector2D;
import annotation.actions.Offset;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LocationOffset;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

class SynchronizationManager implements EventSource<SlideSetObserver<SynchronizationManager>>, Disposable {

    /**
     * Fired on each registerView and on each real change of the synchronizing flag.
     */
    private final ObserverList<SynchronizationManager> listeners = new ObserverList<SynchronizationManager>();

    /**
     * When true, destination scales follow the source magnification (EXACT steps or
     * forMagnification); when false, they snap to the nearest step.
     */
    private final ObservableCollection<Boolean> syncEnabled;
    private final Observable2<WindowContext> activeViewer;
    private final ActionCondition userActions;

    /**
     * Holds every registered model. A value is null only for a model registered while not
     * synchronizing. Turning synchronizing on refreshes all entries, so every entry has a snapshot
     * whenever synchronizeFrom runs.
     */
    private final Map<StateModel<NavigationParameter>, ViewSnapshot> viewSnapshots =
            new HashMap<StateModel<NavigationParameter>, ViewSnapshot>();
    /**
     * Used by viewListener to test whether a changed model belongs to the active viewer.
     */
    private final Map<Model<NavigationParameter>, WindowContext> keyToViewer =
            new HashMap<Model<NavigationParameter>, WindowContext>();
    /**
     * Used by synchronizeViews to find the model of the active viewer.
     */
    private final Map<WindowContext, StateModel<NavigationParameter>> viewerToKey =
            new HashMap<WindowContext, StateModel<NavigationParameter>>();

    private boolean synchronizing;

    SynchronizationManager(ObservableCollection<Boolean> syncEnabled,
                           Observable2<WindowContext> activeViewer,
                           ActionCondition userActions) {
        this.syncEnabled = syncEnabled;
        this.activeViewer = activeViewer;
        this.userActions = userActions;
        // The listener fields are declared below, but instance initializers run before the
        // constructor body, so they are already set here.
        activeViewer.addListener(viewerListener);
        userActions.addObserver(actionListener);
    }

    @Override
    public void destroy() {
        listeners.destroy();
        activeViewer.removeListener(viewerListener);
        viewerListener = null;
        userActions.removeObserver(actionListener);
        actionListener = null;
        // Unhooks viewListener from each model that is still registered.
        for (Model<NavigationParameter> model : viewSnapshots.keySet()) {
            model.removeListener(viewListener);
        }
        keyToViewer.clear();
        viewSnapshots.clear();
    }

    public Overlay registerView(final StateModel<NavigationParameter> model, final WindowContext window) {
        // A view that joins during synchronization gets a snapshot of its current state, so it
        // follows later deltas from here on.
        viewSnapshots.put(model, synchronizing
                ? new ViewSnapshot(model.get(NavigationParameter.VIRTUAL_LAYER_KEY),
                        model.get(NavigationParameter.CENTER_KEY),
                        model.get(NavigationParameter.ROTATION_KEY))
                : null);
        keyToViewer.put(model, window);
        viewerToKey.put(window, model);
        model.addListener(viewListener);
        listeners.fire(this);
        return new Overlay() {
            @Override
            public void dispose() {
                model.removeListener(viewListener);
                viewerToKey.remove(window);
                keyToViewer.remove(model);
                viewSnapshots.remove(model);
            }
        };
    }

    public boolean hasMultipleViews() {
        return viewSnapshots.size() > 1;
    }

    public boolean isSynchronizing() {
        return synchronizing;
    }

    public void synchronizeViews() {
        // If the active viewer has no registered model, nothing is changed and snapshots are kept.
        Model<NavigationParameter> sourceKey = viewerToKey.get(activeViewer.get());
        if (sourceKey != null) {
            double sourceScale = sourceKey.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification();
            RelativeLocation sourceLocation = sourceKey.get(NavigationParameter.CENTER_KEY);
            Rotation sourceMedia = sourceKey.get(NavigationParameter.ROTATION_KEY);
            for (Map.Entry<WindowContext, StateModel<NavigationParameter>> entry : viewerToKey.entrySet()) {
                StateModel<NavigationParameter> destKey = entry.getValue();
                // Identity comparison skips the source model itself.
                if (destKey != sourceKey) {
                    PixelFormat destPixelFormat = destKey.get(NavigationParameter.VIRTUAL_LAYER_KEY);
                    PixelFormat newPixelFormat;
                    if (syncEnabled.get()) {
                        newPixelFormat = PixelFormatOps.forMagnification(sourceScale, destPixelFormat);
                    } else {
                        // Without syncEnabled, the destination moves to the step nearest the
                        // source magnification within its own parent image.
                        ImageStatus status = destPixelFormat.getParentImage();
                        newPixelFormat = destPixelFormat.applyStep(
                                PixelFormatOps.findStep(sourceScale, SlideUtils.RoundingMode.NEAREST, status));
                    }
                    ViewUpdate update = new ViewUpdate(sourceLocation, newPixelFormat, sourceMedia);
                    // This fires viewListener on the destination, but it does nothing because that
                    // model's viewer is not the active one.
                    destKey.update(update);
                }
            }
            // The aligned state becomes the new baseline, so later deltas do not re-apply the old
            // offsets.
            refreshSnapshots();
        }
    }

    public void setSynchronizing(boolean synchronize) {
        // Listeners are fired only when the value actually changes.
        if (synchronizing != synchronize) {
            synchronizing = synchronize;
            if (synchronize) {
                refreshSnapshots();
            }
            listeners.fire(this);
        }
    }

    private void refreshSnapshots() {
        for (StateModel<NavigationParameter> key : viewSnapshots.keySet()) {
            viewSnapshots.put(key, new ViewSnapshot(key.get(NavigationParameter.VIRTUAL_LAYER_KEY),
                    key.get(NavigationParameter.CENTER_KEY),
                    key.get(NavigationParameter.ROTATION_KEY)));
        }
    }

    /**
     * The center delta since the snapshot is given in relative units. It is scaled to source
     * pixels by the layer size and rotated by the source rotation. For example, (0.01, -0.02) on a
     * 10000x8000 layer gives (100, -160) before rotation.
     */
    private void synchronizeFrom(Model<NavigationParameter> key) {
        PixelFormat pixelFormat = key.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        ViewSnapshot snapshot = viewSnapshots.get(key);

        LocationOffset locationDelta = new LocationOffset(
                snapshot.getLocation(), key.get(NavigationParameter.CENTER_KEY));
        Vector2D pixelDelta = Transforms.of(AffineTransform.getRotateInstance(key.get(NavigationParameter.ROTATION_KEY).radians))
                .apply(new Vector2D(locationDelta.getX() * pixelFormat.getSize().getWidth(),
                        locationDelta.getY() * pixelFormat.getSize().getHeight()));
        // Current magnification over snapshot magnification. For example, 2.0 now against 1.0 at
        // the snapshot gives a ratio of 2.0.
        double scalingRatio = pixelFormat.getRelativeMagnification() / snapshot.getScale().getRelativeMagnification();

        for (Map.Entry<StateModel<NavigationParameter>, ViewSnapshot> entry : viewSnapshots.entrySet()) {
            if (entry.getKey() == key) {
                continue;
            }
            StateModel<NavigationParameter> destKey = entry.getKey();
            ViewSnapshot destSnapshot = entry.getValue();
            // Each destination is computed from its own snapshot, not its current state, so
            // repeated events replace earlier results instead of piling up rounding error.
            RelativeLocation location = computeLocation(pixelDelta, pixelFormat, destKey, destSnapshot);
            PixelFormat destFormat = computeScale(scalingRatio, destKey, destSnapshot);
            Rotation destMedia = computeMedia(key, snapshot, destSnapshot);
            destKey.update(new ViewUpdate(location, destFormat, destMedia));
        }
    }

    private RelativeLocation computeLocation(Offset pixelDelta, PixelFormat sourceFormat,
                                             StateModel<NavigationParameter> destKey, ViewSnapshot destSnapshot) {
        PixelFormat destFormat = destKey.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        // The source pixel delta is converted to destination pixels and rounded to whole pixels.
        // With (100, -160) and a ratio of 0.5, the anchor becomes (50, -80).
        double magnificationRatio = NavigationOps.magnificationRatio(sourceFormat, destFormat);
        AnchorPosition destAnchor = new AnchorPosition(
                (int) Math.round(pixelDelta.getX() * magnificationRatio),
                (int) Math.round(pixelDelta.getY() * magnificationRatio));
        // With no rotation, the pixel offset is added as a fraction of the destination layer size,
        // then normalized.
        if (destKey.get(NavigationParameter.ROTATION_KEY) == Rotation.NONE) {
            return destSnapshot.getLocation().plus(new LocationOffset(destAnchor, destFormat.getSize().getSize())).normalize();
        } else if (destAnchor.getWidth() == 0 && destAnchor.getHeight() == 0) {
            return destSnapshot.getLocation();
        } else {
            // With rotation, translatedLocation takes the destination model so it can apply that
            // model's rotation to the anchor.
            return NavigationOps.translatedLocation(
                    destSnapshot.getLocation(), destAnchor, destKey);
        }
    }

    private PixelFormat computeScale(double scalingRatio, StateModel<NavigationParameter> destKey,
                                     ViewSnapshot destSnapshot) {
        // For example, a destination snapshot at 0.5 with a scalingRatio of 2.0 asks for 1.0.
        double newDestScale = destSnapshot.getScale().getRelativeMagnification() * scalingRatio;
        PixelFormat destPixelFormat = destKey.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        ImageStatus status = destPixelFormat.getParentImage();
        if (syncEnabled.get()) {
            PixelFormatStep semiDest = PixelFormatOps.findStep(
                    newDestScale, SlideUtils.RoundingMode.EXACT, status);
            // findStep may return null when no step hits the magnification exactly;
            // forMagnification then builds a format for that value.
            if (semiDest != null) {
                return destPixelFormat.applyStep(semiDest);
            } else {
                return PixelFormatOps.forMagnification(newDestScale, destPixelFormat);
            }
        } else {
            PixelFormatStep intDest = PixelFormatOps.findStep(
                    newDestScale, SlideUtils.RoundingMode.NEAREST, status);
            // With NEAREST the result is snapped to an existing step.
            return destPixelFormat.applyStep(intDest);
        }
    }

    private Rotation computeMedia(Model<NavigationParameter> key, ViewSnapshot snapshot, ViewSnapshot destSnapshot) {
        Rotation sourceMedia = key.get(NavigationParameter.ROTATION_KEY);
        // If the source rotation has not changed since the snapshot, the destination keeps its
        // snapshot rotation.
        if (EqualityUtils.areEqual(sourceMedia, snapshot.getMedia())) {
            return destSnapshot.getMedia();
        } else {
            // Otherwise the source change is added to the destination snapshot. For example, a
            // source moving from 0.5 to 0.8 rad turns a destination snapshot of 1.0 into 1.3.
            double rotationDelta = sourceMedia.radians - snapshot.getMedia().radians;
            return Rotation.fromRadians(destSnapshot.getMedia().radians + rotationDelta);
        }
    }

    @Override
    public void addListener(SlideSetObserver<SynchronizationManager> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SlideSetObserver<SynchronizationManager> listener) {
        listeners.remove(listener);
    }

    private ModelListener<NavigationParameter> viewListener = new ModelListener<NavigationParameter>() {
        @Override
        public void modelChanged(Model<NavigationParameter> key, ChangeSet<NavigationParameter> changeSet) {
            // Only changes of the active viewer's model spread. The updates this pushes into other
            // models therefore do not bounce back.
            if (synchronizing && keyToViewer.get(key) == activeViewer.get()) {
                synchronizeFrom(key);
            }
        }
    };

    private ValueListener<WindowContext> viewerListener = new ValueListener<WindowContext>() {
        @Override
        public void valueChanged(Observable2<WindowContext> value, WindowContext oldValue) {
            // A new active viewer measures its deltas from its current state, so every snapshot is
            // retaken.
            if (synchronizing) {
                refreshSnapshots();
            }
        }
    };

    private SlideSetObserver<ActionCondition> actionListener = new SlideSetObserver<ActionCondition>() {
        @Override
        public void onChanged(ActionCondition condition) {
            // A toggle command met for "user" always switches synchronizing off, never on.
            if (condition.isMet(SynchronizationAction.toggleCommand, "user")) {
                setSynchronizing(false);
            }
        }
    };

    /**
     * Immutable baseline of one model's layer, center and rotation at the last refresh.
     */
    private static class ViewSnapshot {

        private final PixelFormat scale;
        private final RelativeLocation location;
        private final Rotation media;

        private ViewSnapshot(PixelFormat scale, RelativeLocation location, Rotation media) {
            this.scale = scale;
            this.location = location;
            this.media = media;
        }

        public PixelFormat getScale() {
            return scale;
        }

        public RelativeLocation getLocation() {
            return location;
        }

        public Rotation getMedia() {
            return media;
        }

    }

    /**
     * Carries the three values that synchronizeViews and synchronizeFrom compute for one
     * destination model.
     */
    private class ViewUpdate implements StateUpdate<NavigationParameter> {

        private final RelativeLocation location;
        private final PixelFormat scale;
        private final Rotation media;

        private ViewUpdate(RelativeLocation location, PixelFormat scale, Rotation media) {
            this.location = location;
            this.scale = scale;
            this.media = media;
        }

        @Override
        public void apply(StateTransaction<NavigationParameter> editor) {
            editor.set(NavigationParameter.CENTER_KEY, location);
            editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, scale);
            editor.set(NavigationParameter.ROTATION_KEY, media);
        }

    }

}
