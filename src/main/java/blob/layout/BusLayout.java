package blob.layout;

import blob.bus.Bus;

/**
 * A mixer's bus groups, laid out one after another in its strip list in the order of the fields.
 */
public final class BusLayout {
    /**
     * Bus type of each group, in strip order.
     */
    private static final int[] TYPES = {0, 2, 5, 4, 3, 7, 6, 8};

    public final Bus[] buses = new Bus[TYPES.length];
    public final Bus inputs, fx, subs, aux, returns, matrix, main, vca;

    /**
     * @param counts strips per group, in strip order
     */
    public BusLayout(int[] counts) {
        // offset is the sum of the counts before each group. With counts starting 8, 4, fx starts
        // at 8. counts needs at least as many entries as TYPES.
        for (int i = 0, offset = 0; i < TYPES.length; offset += counts[i++])
            buses[i] = new Bus(TYPES[i], counts[i], offset);
        inputs = buses[0];
        fx = buses[1];
        subs = buses[2];
        aux = buses[3];
        returns = buses[4];
        matrix = buses[5];
        main = buses[6];
        vca = buses[7];
    }

    public int stripCount() {
        // vca is the last group, so its end is the total strip count.
        return vca.offset + vca.count;
    }
}
