package blob.table;

/** A column of a {@link DataTable}: its title, whether a click on the title sorts by it, and its share of the width. */
public class Column {

    public final String name;

    public final boolean sortable;

    public final float weight;

    /** Bounds of the width the weight gives, 0 for none. */
    public float minWidth, maxWidth;

    /**
     * minWidth and maxWidth start at 0, so the weight alone sets the width until they are set.
     */
    public Column(String name, boolean sortable, float weight) {
        this.name = name;
        this.sortable = sortable;
        this.weight = weight;
    }
}
