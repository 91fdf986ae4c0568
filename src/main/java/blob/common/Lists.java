package blob.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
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
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> void removeIf(List<T> list, Predicate<? super T> condition) {
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (condition.test(it.next())) it.remove();
        }
    }

    public static <T> void swap(List<T> list, int i, int j) {
        list.set(i, list.set(j, list.get(i)));
    }
}
