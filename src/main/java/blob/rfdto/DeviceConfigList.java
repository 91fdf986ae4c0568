/*
 * The added devices for the web API, each entry holding a device's uid beside its config fields.
 */
package blob.rfdto;

import blob.annotation.Exposed;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigList {
    @Exposed
    public List<Entry> devices = new ArrayList<>();

    public static class Entry {
        @Exposed
        public int uid;
        @Exposed
        public String searchId;
        @Exposed
        public String hostname;
        @Exposed
        public String connectorId;
    }
}
