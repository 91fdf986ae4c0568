/*
 * Binds the socket client to the parameter listener, meter loader and poll task. Incoming packets
 * named VU or RTA go to the meter loader, and all others go to the parameter listener.
 */
package blob.dmix;

import blob.control.ControlPacket;
import blob.json.JsonNode;
import blob.meter.MeterSource;
import blob.net.Command;
import blob.packet.PacketListener;
import blob.protocol.Protocol;
import blob.protocol.ProtocolConfig;
import blob.sync.ProgressReporter;

import java.net.InetAddress;

/**
 * Protocol for dMix-128 mixers: routes incoming packets and provides the poll
 * task.
 */
public final class MixerProtocol extends Protocol<ParamListener, SocketClient>
        implements PacketListener {

    private final PollTask poller;
    private MeterLoader loader;

    /**
     * The parameter listener and poll task are created here; the loader is fetched only in init.
     */
    protected MixerProtocol(SocketClient client) {
        super(client);

        paramListener = new ParamListener();
        poller = new PollTask(client);
    }

    @Override
    public final void init(ProtocolConfig config)
    {
        super.init(config);
        // onPacket and getMeters depend on this loader, so init must run before packets arrive.
        loader = (MeterLoader) MeterLoader.current();
        // Registers this protocol so the client forwards decoded frames to onPacket.
        connection.listener = this;
        connection.setOwner(this);
    }

    @Override
    public final MeterSource getMeters()
    {
        return loader;
    }
    
    /**
     * Meter and analyzer data go to the loader, everything else to the
     * parameter listener.
     */
    @Override
    public final void onPacket(ControlPacket message, InetAddress address, int port)
    {
        try {
        if("VU".equals(message.name)) {
            loader.applyMeters((JsonNode) message.args[0]);
            return;
        }
        if("RTA".equals(message.name)) {
            loader.applyRta((JsonNode) message.args[0]);
            return;
        }
        }catch(IndexOutOfBoundsException e) {
            // When a meter packet has no argument, the exception is printed and the packet
            // continues on to the parameter listener.
            e.printStackTrace();
        }

        paramListener.onUpdate(message);
    }

    @Override
    public final ProgressReporter getPollTask()
    {
        return poller;
    }

    @Override
    public final void onData(byte[] data)
    {
    }

    @Override
    public final Command getTarget()
    {
        return connection.target;
    }

}
