package blob.dto;

import blob.annotation.Exposed;

/**
 * A data value sent to a subscribed client; both are null when the value no longer exists.
 */
public class DataBody {
    @Exposed
    public Object data;
    @Exposed
    public String format;

    /**
     * Both values are stored as given; nothing checks that data matches format.
     */
    public DataBody(Object data, String format) {
        this.data = data;
        this.format = format;
    }
}
