package blob.table;

/**
 * The values a mixer parameter steps through.
 */
public final class ValueTable {
}
