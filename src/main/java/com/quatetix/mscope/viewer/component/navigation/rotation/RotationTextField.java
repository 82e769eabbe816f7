/*
 * A text field bound to a rotation: it shows the observed rotation and dispatches a typed-in one
 * through the rotate dispatcher, converting in both directions with a degree converter.
 */
package com.quatetix.mscope.viewer.component.navigation.rotation;

import annotation.actions.Observable2;

import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.widgets.ProviderTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.ValueConverter;

/**
 * Shows the rotation in degrees and takes a rotation typed in.
 */
@SuppressWarnings("serial")
class RotationTextField extends ProviderTextField<Rotation, Rotation> {
    private static final ValueConverter<Rotation, Rotation> DEGREES = new ValueConverter<Rotation, Rotation>() {
        @Override
        public String format(Rotation value) {
            // Rounded to whole degrees; for example, 0.5 radians is 28.6 degrees and shows as
            // "29°".
            return Math.round(Math.toDegrees(value.radians)) + "°";
        }

        @Override
        public Rotation parse(String text) throws IllegalArgumentException {
            // Accepts text with or without the degree sign and with surrounding spaces.
            // Non-numeric text makes parseDouble throw NumberFormatException, which is an
            // IllegalArgumentException.
            return Rotation.fromRadians(Math.toRadians(Double.parseDouble(text.replace("°", "").trim())));
        }
    };

    RotationTextField(ActionDispatcher<Rotation> rotateTo, Observable2<Rotation> rotation) {
        super(rotateTo, rotation, DEGREES);
    }
}
