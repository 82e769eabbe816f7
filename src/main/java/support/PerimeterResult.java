package support;

/**
 * The perimeter of a shape, and how precise it is (the length of one pixel at the resolution measured).
 */
public class PerimeterResult {

    public final Double perimeter;
    public final Double precision;

    public PerimeterResult(double perimeter, double precision) {
        this.perimeter = perimeter;
        this.precision = precision;
    }
}
