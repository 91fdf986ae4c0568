/*
 * Client for a binary message protocol on a rate-limited TCP channel, with a UDP side channel for
 * keep-alives and replies. TCP bytes go from onPacket into a FrameDecoder, which calls back onInfo
 * and onMessage here. Handshake messages are consumed while the state is 1, and all others go to
 * listener. The Hello reply picks the codec, which both builds outgoing messages and serves as the
 * decoder's message factory for the rest of the session.
 */
package blob.protocol;

import blob.codec.DefaultCodec;
import blob.codecv1.CodecV1;
import blob.codecv2.CodecV2;
import blob.net.Command;
import blob.socket.RateLimiter;
import blob.socket.AbstractSocket;
import blob.socket.SocketFactory;
import blob.framing.FrameDecoder;
import blob.framing.PacketListener;
import blob.message.GenericMessage;
import blob.message.Hello;
import blob.message.InfoMessage;
import blob.message.Message;
import blob.message.MessageFactory;
import blob.message.ModeStatus;
import blob.message.Outbound;
import blob.message.Ping;
import blob.message.SetMode;
import blob.transport.Channel;
import blob.transport.PacketSink;
import blob.transport.TcpChannel;
import blob.transport.UdpSocket;

import java.net.InetAddress;

public final class ProtocolClient extends AbstractSocket<ProtocolClient> implements PacketListener
{
    public Hello lastAck;

    public boolean fastMode = true;
    public PacketListener listener;

    private final FrameDecoder decoder;
    public final TcpChannel socket;
    private final UdpSocket udpSocket;
    private final KeepAliveTask keepAlive;

    public DefaultCodec codec;

    public ProtocolClient() {
        this(51326);
    }

    public ProtocolClient(int port) {
        codec = new DefaultCodec();
        decoder = new FrameDecoder(codec);

        udpSocket = new UdpSocket(1500);
        udpSocket.setSink(new ClientListener(this));
        udpSocket.setBufferSize(1560);

        socket = SocketFactory.createRateLimitedTcp(port, new RateLimiter(500, 2L));
        socket.setSink(this);

        keepAlive = new KeepAliveTask(udpSocket, this);

        decoder.listener = this;
        state.sockets = new Channel[] {
            udpSocket,
            socket
        };
    }

    public final void connect(Command command)
    {
        state.setState(1);
        state.connectAll(command.address);

        // Negotiate a handshake
        sendMessage(codec.create(6));

        state.awaitHandshake();

        // Announce the local UDP port
        sendClientId();
    }

    @Override
    public final void disconnect() {
        state.cancel();
        keepAlive.stop();
    }

    @Override
    public final int getStatus() {
        return socket.getState();
    }

    private void sendClientId()
    {
        int port = udpSocket.getLocalPort();
        // The cast requires the current codec, which selectCodec may have replaced, to build a
        // Ping for code 17.
        Ping ping = (Ping) codec.create(17);
        ping.port = port;
        sendMessage(ping);
    }

    @Override
    public final void onInfo(InfoMessage info) {
        if (listener != null)
            listener.onInfo(info);
    }

    @Override
    public final void onMessage(Message msg)
    {
        // A Ping is handled in any state. Its port becomes the UDP remote port, and only then does
        // the keep-alive start.
        if (msg instanceof Ping)
        {
            Ping ping = (Ping)msg;
            udpSocket.setRemotePort(ping.port);
            keepAlive.start();
            return;
        }

        if (state.state == 1)
        {
            if (msg instanceof Hello) {
                lastAck = (Hello)msg;
                selectCodec(lastAck);
                SetMode mode = (SetMode) codec.create(1);
                // 2 requests fast mode and 1 the other mode. The message comes from the codec just
                // selected.
                mode.value = (this.fastMode ? 2 : 1);
                sendMessage(mode);
                return;
            }
            if (msg instanceof ModeStatus) {
                state.setState(100);
                return;
            }
        }

        // A Hello or ModeStatus that arrives outside state 1 also reaches the listener.
        if (listener != null)
            listener.onMessage(msg);
    }

    @Override
    public final void onDisconnected()
    {
        // Too many clients?
        if (state.state == 1 && owner != null)
        {
            owner.onClosed(this, "Too many clients - try another access mode");
            disconnect();
            return;
        }
        else super.onDisconnected();
    }

    private void selectCodec(Hello ack)
    {
        // Chooses by version range: 9 gives CodecV2, 5 gives CodecV1 and 12 gives DefaultCodec.
        // Versions outside all three ranges, such as 7, keep the current codec.
        if (ack.version >= 8 && ack.version <= 10)
            codec = new CodecV2();
        else if (ack.version >= 4 && ack.version <= 6)
            codec = new CodecV1();
        else if (ack.version >= 11 && ack.version <= 13)
            codec = new DefaultCodec();

        // Incoming frames must be built by the same codec that now builds outgoing messages.
        decoder.messageFactory = codec;
    }

    @Override
    public final void onReply(Message msg) {
        if (listener != null)
            listener.onReply(msg);
    }

    public final void sendMessage(Outbound message)
    {
        if (message == null)
            return;
        socket.send(message.encode().toByteArray());
    }

    @Override
    public final void onPacket(byte[] data, int length, InetAddress address, int port) {
        decoder.decode(data, 0, length);
    }

    public final void sendRaw(byte[] data) {
        // Bytes are sent as given, with no encoding.
        socket.send(data);
    }

    /**
     * UDP-side handler and its own message factory, so every datagram message is a GenericMessage
     * made from the header type.
     */
    final class ClientListener implements MessageFactory, PacketListener, PacketSink
    {
        private final ProtocolClient owner;
        private final FrameDecoder decoder;

        ClientListener(ProtocolClient owner)
        {
            this.owner = owner;
            decoder = new FrameDecoder(this);
            decoder.listener = this;
        }

        @Override
        public final void onPacket(byte[] data, int length, InetAddress address, int port)
        {
            try {
                // A datagram whose decoding indexes out of bounds is dropped by swallowing the
                // exception.
                decoder.decode(data, 0, length);
            } catch (ArrayIndexOutOfBoundsException ignored) { }
        }

        @Override
        public final void onDisconnected() { }

        @Override
        public final void onInfo(InfoMessage info) { }

        @Override
        public final void onMessage(Message msg)
        {
            // Type 5 refreshes the keep-alive, type 0 is ignored, and any other type goes to
            // owner.onReply.
            if (msg.header.type == 5)
                owner.keepAlive.lastResponse = System.nanoTime();
            else if (msg.header.type != 0)
                owner.onReply(msg);
        }

        @Override
        public final void onReply(Message msg) { }

        @Override
        public final Message createMessage(byte code)
        {
            return new GenericMessage(code);
        }
    }
}
