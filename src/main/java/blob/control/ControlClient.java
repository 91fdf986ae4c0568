/*
 * Client for a text-command control link, with framed commands and replies on TCP and separate
 * control packets on UDP. TCP bytes go from onPacket into the PacketParser, which calls back
 * onPacketParsed and then dispatch. UDP datagrams are read by PacketReceiver into one reused
 * ControlPacket and handed to packetHandler.onControlPacket. connect opens both channels, sends
 * "/info" and starts the ping timer, whose "/pong" replies refresh its last-response time.
 */
package blob.control;

import blob.net.Callback;
import blob.net.Command;
import blob.socket.AbstractSocket;
import blob.transport.Channel;
import blob.transport.PacketSink;
import blob.transport.TcpSocket;
import blob.transport.UdpSocket;
import blob.packet.PacketCodec;
import blob.packet.PacketParser;
import blob.packet.PacketReader;
import blob.timer.TimedTask;

import java.net.InetAddress;

public final class ControlClient extends AbstractSocket<ControlClient> implements Callback
{
    public int status;

    public String info;
    /**
     * The default handler discards everything. Assign a ControlHandler to receive UDP packets and
     * any TCP packets that dispatch does not consume.
     */
    public ControlHandler packetHandler = new ControlHandler() {
        // Always empty implementation

        @Override
        public final void onControlPacket(ControlPacket e) { }

        @Override
        public final void onPacketParsed(ControlPacket o) { }
    };

    private final TcpSocket tcpSocket = new TcpSocket(8000);
    public final UdpSocket udpTransport = new UdpSocket(0);
    private final PacketParser tcpParser = new PacketParser();
    /**
     * Pings go over the TCP socket as a framed "/ping". Each "/pong" that dispatch sees is
     * recorded in lastResponse.
     */
    private final TimedTask pingTimer = new TimedTask(tcpSocket, this, 4000, 2000)
    {
        @Override
        public final byte[] createPing() {
            return PacketCodec.frame(PacketCodec.encode("/ping"));
        }
    };

    public ControlClient()
    {
        state.sockets = new Channel[] {
            tcpSocket,
            udpTransport
        };
        tcpSocket.setSink(this);
        udpTransport.setSink(new PacketReceiver());
        tcpParser.callback = this;
    }

    public final Command getInfo() {
        return new Command(tcpSocket.getAddress(), tcpSocket.getRemotePort());
    }

    public final void connect(Command command)
    {
        // A negative port keeps the socket's current remote port.
        if (command.port >= 0)
            tcpSocket.setRemotePort(command.port);

        // Connect the channels
        state.setState(1);
        state.connectAll(command.address);

        // Request info
        sendRaw(PacketCodec.encode("/info"));
        // The request goes out before the wait, and dispatch turns its reply into state 100.
        state.awaitHandshake();

        pingTimer.start();
    }

    @Override
    public final int getStatus() {
        return tcpSocket.getState();
    }

    public final void sendRaw(byte[] data) {
        // Framing happens here, so callers pass unframed bytes such as PacketCodec.encode output.
        tcpSocket.send(PacketCodec.frame(data));
    }

    @Override
    public final void disconnect()
    {
        pingTimer.stop();
        state.cancel();
    }

    @Override
    public final void onPacket(byte[] data, int len, InetAddress address, int port) {
        tcpParser.decode(data, 0, len);
    }

    private void dispatch(ControlPacket packet)
    {
        if (packet.name.equals("/pong"))
        {
            pingTimer.lastResponse = System.nanoTime();
            return;
        }
        if (packet.name.equals("/info"))
        {
            // Only a two-argument "/info" counts. Any other form is dropped and the state stays as
            // it was.
            if (packet.args.length != 2)
                return;
            this.info = (String)packet.args[1];
            state.setState(100);
            return;
        }
        packetHandler.onPacketParsed(packet);
    }

    @Override
    public final void onPacketParsed(Object e) {
        dispatch((ControlPacket)e);
    }

    final class PacketReceiver implements PacketSink {
        PacketReader decoder = new PacketReader();
        /**
         * One ControlPacket is refilled for every datagram, so handlers must copy whatever they
         * keep after the call.
         */
        ControlPacket packet = new ControlPacket();
        @Override
        public final void onPacket(byte[] data, int len, InetAddress address, int port)
        {
            decoder.read(data, len, packet);
            packetHandler.onControlPacket(packet);
        }
        @Override
        public final void onDisconnected() { }
    }
}
