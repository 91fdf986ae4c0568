/*
 * Finds and connects to devices. openConnection starts discovery on the local address. Each found
 * device is reported with a code derived from its status byte and no decoder. doConnect opens the
 * WebSocket client to a chosen address and reports a DeviceInfo carrying a PacketDecoder over that
 * same client. pause and reset only stop discovery; close also disconnects the client.
 */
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

public final class Connection extends AbstractConnection implements DiscoveryListener {

    private final Discovery discovery = new Discovery();
    private final WebSocketClient client = new WebSocketClient();

    public Connection(final JsonNode settings) {
        super(settings);
        discovery.setListener(this);
    }

    @Override
    public final void openConnection() {
        discovery.start(getLocalAddress());
    }

    @Override
    public final void doConnect(final Command address) {
        client.setOwner(this);
        // Status and firmwareVersion are read from the client right after connect returns, so they
        // reflect whatever connect left there.
        client.connect(address);

        final int code = codeFor(client.status);
        onConnected(new DeviceInfo(code, describeCode(code, client.status), client.firmwareVersion, address, new PacketDecoder(client)));
    }

    @Override
    public final void pause() {
        discovery.stop();
    }

    @Override
    public final void reset() {
        discovery.stop();
    }

    @Override
    public final void close() {
        discovery.stop();
        client.disconnect();
    }

    @Override
    public final void onDeviceFound(final DiscoveredDevice device) {
        final int code = codeFor(device.status);
        // Found devices carry no decoder. Only doConnect supplies a decoder.
        onDiscovered(new DeviceInfo(code, describeCode(code, device.status), device.version, new Command(device.address), null));
    }

    @Override
    public final int parsePort(final String type) {
        // Returns 0 for every type string.
        return 0;
    }

    /**
     * A new plugin is created on each call to look up the name. If the lookup gives null, the name
     * is "Unknown-" plus the status as a signed decimal byte. For example, status 0x50 gives
     * "Unknown-80".
     */
    private static String describeCode(final int code, final byte status) {
        final String name = new AxiosPlugin().getModelName(code);
        return name == null ? "Unknown-" + status : name;
    }

    // Maps the reported status byte to a connection code, or -1 if it is not known.
    private static int codeFor(final byte status) {
        // The codes 0, 1, 2 and -1 produced here are what describeCode passes to the plugin's
        // model lookup.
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
