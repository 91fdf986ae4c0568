package blob.metering;

import java.util.ArrayList;
import java.util.List;

/**
 * Meter values a client wants at an interval, sent to address under the client's id.
 */
public class MeteringSubscription {
    public String address;
    public int id;
    public List<String> targets = new ArrayList<>();
    public boolean binary;
    private int interval = 100;

    public void setInterval(int interval) {
        // Zero or negative values are ignored, and the previous interval (100 at first) stays.
        if (interval > 0)
            this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }
}
