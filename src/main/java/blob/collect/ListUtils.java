package blob.collect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ListUtils {
    private ListUtils() {}

    public static <T, R> List<R> map(List<T> list, Function<T, R> fn) {
        final List<R> out = new ArrayList<>(list.size());
        for (T t : list) out.add(fn.apply(t));
        return out;
    }

    /** Moves the element at from to index to, shifting the ones between. */
    public static <T> void move(List<T> list, int from, int to) {
        // remove shifts later elements down first, so to counts in the shorter list: moving 0 to 2
        // in [a, b, c] gives [b, c, a].
        list.add(to, list.remove(from));
    }
}
