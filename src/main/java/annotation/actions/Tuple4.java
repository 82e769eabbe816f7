package annotation.actions;

/**
 * Four values held together.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 * @param <C> type of the third value
 * @param <D> type of the fourth value
 */
public class Tuple4<A, B, C, D> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Tuple4(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
