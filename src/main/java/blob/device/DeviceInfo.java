package blob.device;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Name and firmware of a device: a mixer, or with get() the computer the app runs on.
 */
public class DeviceInfo extends Device {
    public final String name;
    private final String firmwareVersion;

    public DeviceInfo(String name, String firmwareVersion) {
        super(null);
        this.name = name;
        this.firmwareVersion = firmwareVersion;
    }

    public static DeviceInfo get() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        return new DeviceInfo(host, System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
