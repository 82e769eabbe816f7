package annotation.actions;

import com.quatetix.mscope.common.util.EqualityUtils;

/**
 * Two values held together.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) other;
        return EqualityUtils.areEqual(first, pair.first) && EqualityUtils.areEqual(second, pair.second);
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
