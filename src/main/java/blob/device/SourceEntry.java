package blob.device;

import blob.property.Property;

/**
 * One entry of a source page: the property naming the source and a second one beside it, or
 * null.
 */
public final class SourceEntry {
    /** The entry that stands for no source */
    public static final SourceEntry NONE = new SourceEntry(null, null);

    /**
     * Null in NONE, and secondary may be null in any entry, so both must be checked before use.
     */
    public final Property<?> primary;
    public final Property<?> secondary;

    public SourceEntry(Property<?> primary, Property<?> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
