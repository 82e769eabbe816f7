package annotation.actions;

import java.text.DecimalFormat;

/**
 * A magnification, shown as its factor: "20x", "2.5x".
 */
public final class Magnification {

    private final double factor;

    public Magnification(double factor) {
        this.factor = factor;
    }

    public double getFactor() {
        return factor;
    }

    public String getLabel() {
        return new DecimalFormat("0.##").format(factor) + "x";
    }
}
