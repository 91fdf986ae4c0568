package blob.address;

/**
 * A port: the address of its port group and the channel within it.
 */
public final class PortAddress {
    public final int address;
    public final int channel;

    public PortAddress(int address, int channel) {
        this.address = address;
        this.channel = channel;
    }

    /**
     * Reads a value that packs the group address (upper 24 bits) and the channel (lower 8 bits).
     */
    public static PortAddress decode(int raw) {
        // Example: 0x00012A05 gives address 0x12A and channel 5; the mask drops the sign bits of a
        // negative raw value.
        return new PortAddress(raw >> 8 & 0xFFFFFF, raw & 0xFF);
    }
}
