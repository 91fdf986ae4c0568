package blob.connection;

import blob.discovery.DiscoveredDevice;
import blob.discovery.Discovery;
import blob.discovery.DiscoveryListener;
import blob.json.JsonNode;
import blob.websocket2.WebSocketClient;
import blob.device.DeviceInfo;
import blob.network.AbstractConnection;
import blob.profile.AxiosPlugin;
import blob.net.Command;

/**
 * Finds devices with Discovery and talks to the chosen one over a WebSocket client.
 */
public final class Connection extends AbstractConnection implements DiscoveryListener {

    private final Discovery ticker = new Discovery();
    private final WebSocketClient packet = new WebSocketClient();

    public Connection(final JsonNode dest) {
        super(dest);
        // Set before openConnection so the first discovery callback reaches this object.
        ticker.setListener(this);
    }

    @Override
    public final void openConnection() {
        ticker.start(getLocalAddress());
    }

    @Override
    public final void doConnect(final Command address) {
        // Registered before connecting so replies during the handshake are received. The status is
        // read only after connect returns.
        packet.setOwner(this);
        packet.connect(address);

        final int status = codeFor(packet.status);
        // The session decoder wraps the same client that was just connected.
        onConnected(new DeviceInfo(status, describeCode(status, packet.status), packet.firmwareVersion, address, new PacketDecoder(packet)));
    }

    @Override
    public final void pause() {
        ticker.stop();
    }

    @Override
    public final void reset() {
        ticker.stop();
    }

    @Override
    public final void close() {
        // Discovery stops before the socket closes. pause and reset stop discovery only and leave
        // the socket open.
        ticker.stop();
        packet.disconnect();
    }

    @Override
    public final void onDeviceFound(final DiscoveredDevice device) {
        final int code = codeFor(device.status);
        // Found devices carry no decoder. Only doConnect supplies a decoder.
        onDiscovered(new DeviceInfo(code, describeCode(code, device.status), device.version, new Command(device.address), null));
    }

    @Override
    public final int parsePort(final String type) {
        return 0;
    }

    /**
     * Falls back to "Unknown-" plus the raw status byte when the plugin has no name for the code,
     * which includes -1.
     */
    private static String describeCode(final int code, final byte status) {
        final String describe = new AxiosPlugin().getModelName(code);
        return describe == null ? "Unknown-" + status : describe;
    }

    // Maps the reported status byte to a connection code, or -1 if it is not known.
    private static int codeFor(final byte status) {
        // Two status bytes share code 0.
        if (status == 0x21 || status == 0x39) {
            return 0;
        } else if (status == 0x36) {
            return 1;
        } else if (status == 0x27) {
            return 2;
        } else {
            return -1;
        }
    }
}
