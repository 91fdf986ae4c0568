/*
 * Resolves a "host" or "host:port" string off the calling thread, checks the address against a
 * named local network interface and can ping it, reporting through Callback. resolve stores the
 * input and hands this Runnable to the shared executor. run then ends in onError, or in onResult;
 * when pingEnabled is set, onResult comes from the pinger's callback instead. PingResult carries
 * the findings and turns them into user text.
 */
package blob.netdiag;

import blob.core.services.Services;
import blob.net.AddressUtil;
import blob.net.InterfaceInfo;
import blob.ping.Pinger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Resolves and pings a given hostname
 */
public final class HostResolver implements Runnable {
    /**
     * Findings for one resolved address; run fills in the flags, and the ping path fills in
     * pingStats, before the result reaches the callback.
     */
    public final static class PingResult {
        public final InetAddress address;
        public final int port;
        public boolean outOfSubnet = false;
        public boolean sameAddress = false;
        public Pinger.Stats pingStats;

        PingResult(InetAddress address, int port) {
            this.address = address;
            this.port = port;
        }

        /**
         * Builds one message from the flags and ping stats, or an empty string when none apply.
         * With 100% loss only the unreachable line is written. Above 20%, for example 30, the loss
         * warning comes before the latency line. At 20 or less only the latency line appears.
         */
        public String describe() {
            StringBuilder sb = new StringBuilder();
            if (outOfSubnet) {
                sb.append("Mixer IP not in same subnet as local IP.").append("\n");
            }
            if (sameAddress) {
                sb.append("Your device IP and the mixer IP is the same.").append("\n").append("This will result in connection issues!").append("\n");
            }
            if (null != pingStats) {
                int percent = pingStats.packetLoss();
                if (percent == 100) {
                    sb.append("Mixer not reachable (").append(percent).append("% packet loss)").append("\n");
                } else {
                    if (percent > 20) {
                        sb.append("High packet loss: ").append(percent).append("%. ");
                        sb.append("Please check your wifi connection.").append("\n");
                    }
                    sb.append("Ping: ").append(pingStats.latency).append("ms latency, ").append(pingStats.jitter).append("ms jitter");
                }
            }
            return sb.toString();
        }
    }

    private final Callback callback;
    private final String nicName;
    private boolean started;
    private String hostname;
    /**
     * run reads this, so it must be set before resolve is called.
     */
    public boolean pingEnabled;


    public HostResolver(Callback callback, String nicName) {
        this.callback = callback;
        this.nicName = nicName;
    }

    /**
     * Runs at most once per instance: started is never cleared, so later calls are ignored even
     * after the first has finished.
     */
    public void resolve(String hostname) {
        if (started) return;
        this.hostname = hostname;
        started = true;

        Services.executor().execute(this);
    }

    @Override
    public void run() {
        if (hostname.trim().isEmpty()) {
            callback.onError("No hostname to connect to", null);
            return;
        }

        String[] parts = hostname.split(":");
        int port = -1;
        if (parts.length == 2) {
            // Extract port
            hostname = parts[0];
            try {
                port = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignore) {
            }
        }

        InetAddress address;
        try {
            address = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            callback.onError(e.getMessage(), null);
            return;
        }

        InterfaceInfo nic;
        try {
            nic = AddressUtil.find(nicName);
        } catch (SocketException e) {
            callback.onError("Primary NIC not found", address);
            return;
        }
        // A null interface is reported the same way as a SocketException, with the resolved
        // address attached.
        if (nic == null) {
            callback.onError("Primary NIC not found", address);
            return;
        }

        PingResult pingResult = new PingResult(address, port);

        // Test if outside local subnet
        if (!nic.isInSubnet(address) && !address.isLoopbackAddress()) {
            pingResult.outOfSubnet = true;
        }
        // Test if local same as host address
        if (nic.hasAddress(address)) {
            pingResult.sameAddress = true;
        }

        if (!pingEnabled) {
            callback.onResult(pingResult);
            return;
        }

        Pinger pinger = Services.pinger();
        try {
            pinger.ping(pingStats -> {
                pingResult.pingStats = pingStats;
                callback.onResult(pingResult);
            }, address);
        } catch (IOException e) {
            callback.onError("Could not ping: " + e.getMessage(), address);
        }
    }


    public interface Callback {
        void onError(String msg, InetAddress address);

        void onResult(PingResult pingResult);
    }

}
