/*
 * Static list helpers that hand their work to the standard collection methods.
 */
package blob.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public final class Lists {
    private Lists() {
    }

    /**
     * A modifiable list of the items, nulls included.
     */
    @SafeVarargs
    public static <T> List<T> of(T... items) {
        // Arrays.asList alone gives a fixed-size view backed by the array; copying it into an
        // ArrayList lets callers add and remove.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> void removeIf(List<T> list, Predicate<? super T> condition) {
        list.removeIf(condition);
    }

    public static <T> void swap(List<T> list, int i, int j) {
        Collections.swap(list, i, j);
    }
}
