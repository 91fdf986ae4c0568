package blob.patch;

/**
 * A source a port can be patched to: the value written to the port and its label.
 */
public final class Option {
    public final int value;
    public final String label;

    /**
     * BusOptions builds these with 1-based labels over 0-based channels.
     */
    public Option(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
