package com.quatetix.mscope.viewer.component.navigation.rotation;

import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.widgets.AbstractTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.ValueConverter;

/**
 * Shows the rotation in degrees and takes a rotation typed in.
 */
@SuppressWarnings("serial")
class RotationTextField extends AbstractTextField<Rotation, Rotation> {
    private static final ValueConverter<Rotation, Rotation> DEGREES = new ValueConverter<Rotation, Rotation>() {
        @Override
        public String format(Rotation value) {
            return Math.round(Math.toDegrees(value.radians)) + "°";
        }

        @Override
        public Rotation parse(String text) throws IllegalArgumentException {
            return Rotation.fromRadians(Math.toRadians(Double.parseDouble(text.replace("°", "").trim())));
        }
    };

    private final Observable2<Rotation> rotation;
    private final ValueListener<Rotation> rotationListener = new ValueListener<Rotation>() {
        @Override
        public void valueChanged(Observable2<Rotation> source, Rotation value) {
            refresh();
        }
    };

    RotationTextField(ActionDispatcher<Rotation> rotateTo, Observable2<Rotation> rotation) {
        super(rotateTo, DEGREES);
        this.rotation = rotation;
        rotation.addListener(rotationListener);
        attach();
    }

    @Override
    protected Rotation readValue() {
        return rotation.get();
    }

    @Override
    public void destroy() {
        rotation.removeListener(rotationListener);
        super.destroy();
    }
}
