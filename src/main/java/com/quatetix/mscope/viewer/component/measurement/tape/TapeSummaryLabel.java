/*
 * Observable text giving the sum and average of all tape lengths. It notifies its own observers
 * when the model's tape list changes. Each get() rebuilds the text from the current tapes, so no
 * value is cached.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.MessageBundle;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.text.NumberFormat;

public class TapeSummaryLabel extends AbstractObservable<String>
        implements ModelListener<MediaMeasurementParameter> {
    private final Model<MediaMeasurementParameter> model;
    private final NumberFormat format;

    public TapeSummaryLabel(final Model<MediaMeasurementParameter> model,
                            final NumberFormat format) {
        this.model = model;
        this.format = format;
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

    public String buildSummary() {
        double sum = 0;
        int count = 0;
        // Every tape counts toward the average, including tapes whose length is still the default
        // zero.
        for (Model<TapeParameter> tape : model.get(MediaMeasurementParameter.tapesParameter)) {
            sum += tape.get(TapeParameter.lengthParameter);
            ++count;
        }
        // A total of zero shows as a dash for both values; for example, lengths 3.0, 0.0 and 6.0
        // give a sum of 9 and an average of 3.
        return localize("viewer.tape.sum", sum > 0 ? format.format(sum) : "-")
                + ", "
                + localize("viewer.tape.avg",
                count > 0 && sum > 0 ? format.format(sum / count) : "-");
    }

    @Override
    public void modelChanged(Model<MediaMeasurementParameter> model, ChangeSet<MediaMeasurementParameter> change) {
        if (change.contains(MediaMeasurementParameter.tapesParameter)) notifyChanged();
    }

    protected String localize(final String key, final String value) {
        // The value is passed as the single format argument of the message stored under the key.
        return MessageBundle.getString(key, new Object[]{value});
    }

    @Override
    public String get() {
        return buildSummary();
    }
}
