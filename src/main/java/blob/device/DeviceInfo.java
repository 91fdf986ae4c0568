package blob.device;

import blob.net.Command;
import blob.protocol.Protocol;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Name and firmware of a device: a mixer, or with get() the computer the app runs on. A mixer's
 * connection reports it as connected with its model, its address and the session to it.
 */
public class DeviceInfo extends Device {
    public final String name;
    private final String firmwareVersion;
    public final int modelId;
    public final Protocol<?, ?> protocol;

    public DeviceInfo(String name, String firmwareVersion) {
        // Model 0 with no address and no protocol, as used for the local computer.
        this(0, name, firmwareVersion, null, null);
    }

    public DeviceInfo(int modelId, String name, String firmwareVersion, Command command, Protocol<?, ?> protocol) {
        super(command);
        this.name = name;
        this.firmwareVersion = firmwareVersion;
        this.modelId = modelId;
        this.protocol = protocol;
    }

    public static DeviceInfo get() {
        String host;
        try {
            // Falls back to "localhost" when the local name cannot be resolved.
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        // The operating system name and version fill the firmware slot.
        return new DeviceInfo(host, System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
