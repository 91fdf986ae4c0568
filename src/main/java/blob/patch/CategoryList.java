/*
 * An ordered list of categories whose entries share one type.
 */
package blob.patch;

import java.util.ArrayList;

public final class CategoryList<T> extends ArrayList<Category<T>> {
}
