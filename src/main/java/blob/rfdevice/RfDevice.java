package blob.rfdevice;

import blob.annotation.Exposed;

/**
 * A wireless receiver the user added, with how to reach it.
 */
public class RfDevice {
    /**
     * RfManager.addDevice raises this above every uid already in its list.
     */
    @Exposed
    public int uid;
    @Exposed
    public final Config config = new Config();

    public static class Config {
        @Exposed
        public String searchId;
        @Exposed
        public String hostname;
        @Exposed
        public String connectorId;
    }
}
