package blob.bus;

/**
 * A group of strips of one bus type (0 input, 2 FX, 3 FX return, 4 aux, 5 sub, 6 main, 7 matrix,
 * 8 VCA): count strips from offset on in the mixer's strip list.
 */
public final class Bus {
    public final int type;
    public final int count;
    public final int offset;

    public Bus(int type, int count, int offset) {
        this.type = type;
        this.count = count;
        this.offset = offset;
    }
}
