/*
 * Pair of channel numbers exposed under the keys c and lc, defaulting to 1 and 2.
 */
package blob.layout3;

import blob.annotation.Exposed;

public final class ChannelPair {
    @Exposed(name = "c") public int channel = 1;
    @Exposed(name = "lc") public int linkedChannel = 2;
}
