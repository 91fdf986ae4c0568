package blob.linking;

/**
 * The channels linked together, such as a stereo pair, as a bit mask.
 */
public class LinkGroup {
    public int mask;

    public LinkGroup(int mask) {
        this.mask = mask;
    }

    public boolean matches(int mask) {
        // True when the masks share any bit: 0b0011 matches 0b0010, not 0b0100.
        return (this.mask & mask) != 0;
    }
}
