/*
 * Label named "tape" whose enabled state follows whether the measurement model holds an active
 * tape. It registers with the model when constructed, re-evaluates on every model change, and
 * unregisters in destroy before the superclass cleanup runs.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractLabel;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeLengthLabel extends AbstractLabel
        implements ModelListener<MediaMeasurementParameter> {

    private final Model<MediaMeasurementParameter> model;

    public TapeLengthLabel(final Model<MediaMeasurementParameter> model) {
        this.model = model;
        model.addListener(this);
    }

    @Override
    public void destroy() {
        try {
            model.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public String getName() {
        return "tape";
    }

    @Override
    public void modelChanged(Model<MediaMeasurementParameter> model, ChangeSet<MediaMeasurementParameter> change) {
        // Reads the stored model field rather than the argument, and runs for any change, not only
        // for changes to the active tape.
        setEnabled(this.model.contains(MediaMeasurementParameter.activeTapeParameter));
    }
}
