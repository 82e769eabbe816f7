/*
 * Formats measurement values for display by rounding them, converting them into a unit through a
 * wrapped number format and appending the unit, or a pixel suffix when the current slide level is
 * not calibrated. Each format or parse call looks up the current level through the
 * slide-description observable, so one instance follows whichever slide is shown. Parsing reverses
 * the unit conversion that formatting applies. The static factories pick the plain or scientific
 * decimal pattern and the distance or area unit from a NumberFormatting choice.
 */
package com.quatetix.mscope.commonviewer.common.view.rendering;

import annotation.actions.ObservableCollection;
import annotation.actions.Level;

import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.math.AreaUnit;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.common.media.math.Unit;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Delegates to a {@link NumberFormat} and appends appropriate units to the formatted
 * values.
 */
public class ImageDisplayMeasurementNumberFormat extends NumberFormat {
    /**
     * Lays out the digits; this class only rounds, scales and adds the suffix around it.
     */
    private final NumberFormat delegate;
    private final Unit unit;
    /**
     * Read on every format and parse call rather than cached, and left out of equals and hashCode.
     */
    private final ObservableCollection<DisplayedSlideDescription> slideDescriptionProvider;

    public ImageDisplayMeasurementNumberFormat(NumberFormat delegate, Unit unit, ObservableCollection<DisplayedSlideDescription> slideDescriptionProvider) {
        this.delegate = delegate;
        this.unit = unit;
        this.slideDescriptionProvider = slideDescriptionProvider;
    }

    /**
     * Creates a fixed-format decimal formatter which displays up to 9 digits after the decimal
     * place.
     */
    public static NumberFormat createPlainFormat() {
        // Groups thousands and keeps at least one integer digit, so 1234.5 shows as 1,234.5 and
        // trailing zeros in the fraction are dropped.
        return new DecimalFormat("#,##0.#########");
    }

    /**
     * Creates a scientific formatter which displays up to 9 digits of mantissa.
     */
    public static NumberFormat createScientificFormat() {
        // One integer digit in the mantissa, so 12345 shows as 1.2345E4.
        return new DecimalFormat("0.#########E0");
    }

    @Override
    public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
        final Level level = slideDescriptionProvider.get().getSlideModel().getLevel();
        if (level.isCalibrated()) {
            final double layerSpacing = level.getLayerSpacing();
            // Rounds to the power of ten at or above the layer spacing: a spacing of 0.05 gives
            // log10 of about -1.3, ceiling -1, granularity 0.1, so 3.14159 becomes 31.4159, rounds
            // to 31 and comes back as 3.1. A positive layer spacing is needed for a finite
            // granularity.
            final double granularity = Math.pow(10, Math.ceil(Math.log10(layerSpacing)));
            value = granularity * Math.round(value / granularity);
            // Rounding happens before the unit division, so the granularity applies to the
            // incoming value, not to the displayed number.
            return delegate.format(value / unit.factor(), buffer, field).append(" ").append(unit);
        } else {
            // Uncalibrated values are shown as whole pixels with no unit conversion.
            return delegate.format(Math.round(value), buffer, field).append(" px");
        }
    }

    @Override
    public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
        // Longs take the double path so they get the same rounding and suffix; magnitudes above
        // 2^53 lose precision in the cast.
        return format((double) value, buffer, field);
    }

    @Override
    public Number parse(String string, ParsePosition parse) {
        final Level level = slideDescriptionProvider.get().getSlideModel().getLevel();
        // NumberFormat.parse stops at the first character it cannot read and advances the
        // ParsePosition only over what it consumed, so a trailing unit suffix is left unparsed
        // rather than rejected.
        final Number parsed = delegate.parse(string, parse);
        // Multiplying by the unit factor reverses the division in format; a failed parse (null)
        // and uncalibrated pixel values come back unchanged.
        return parsed != null && level.isCalibrated() ? parsed.doubleValue() * unit.factor() : parsed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // The superclass check compares the shared NumberFormat settings of both instances.
        if (!super.equals(o))
            return false;

        ImageDisplayMeasurementNumberFormat that = (ImageDisplayMeasurementNumberFormat) o;

        // Two formatters with equal delegate and unit are equal even when bound to different slide
        // providers.
        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (delegate != null ? delegate.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    /**
     * Returns formatter for distance based on NumberFormatting
     */
    public static NumberFormat distanceFormat(NumberFormatting formatting, ObservableCollection<DisplayedSlideDescription> slideDescriptionProvider) {
        // Scientific best fit maps to micrometers like the explicit micrometer scientific choice,
        // and the default branch gives plain micrometers for every other constant. A null
        // formatting throws from the switch.
        switch (formatting) {
            case BEST_FIT_SCIENTIFIC:
            case MICROMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormat(), DistanceUnit.MICROMETER, slideDescriptionProvider);
            case MILLIMETERS:
                return new ImageDisplayMeasurementNumberFormat(createPlainFormat(), DistanceUnit.MILLIMETER, slideDescriptionProvider);
            case MILLIMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormat(), DistanceUnit.MILLIMETER, slideDescriptionProvider);
            default:
                return new ImageDisplayMeasurementNumberFormat(createPlainFormat(), DistanceUnit.MICROMETER, slideDescriptionProvider);
        }
    }

    /**
     * Returns formatter for area based on NumberFormatting
     */
    public static NumberFormat areaFormat(NumberFormatting formatting, ObservableCollection<DisplayedSlideDescription> slideDescriptionProvider) {
        // Mirrors distanceFormat with area units, so both switches must be changed together to
        // keep distance and area in step.
        switch (formatting) {
            case BEST_FIT_SCIENTIFIC:
            case MICROMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormat(), AreaUnit.MICROMETER, slideDescriptionProvider);
            case MILLIMETERS:
                return new ImageDisplayMeasurementNumberFormat(createPlainFormat(), AreaUnit.MILLIMETER, slideDescriptionProvider);
            case MILLIMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormat(), AreaUnit.MILLIMETER, slideDescriptionProvider);
            default:
                return new ImageDisplayMeasurementNumberFormat(createPlainFormat(), AreaUnit.MICROMETER, slideDescriptionProvider);
        }
    }
}
