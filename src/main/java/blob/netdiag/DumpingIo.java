/*
 * Wraps a transport channel so every packet it carries is also written to a PacketDump named by
 * the subclass's tag, while control calls go straight to the wrapped channel. setSink puts the
 * wrapper between the channel and the real sink, so incoming packets reach the subclass's
 * onPacket, are recorded, then passed on. Recording runs from start() to stop(); the dump is
 * started before the channel and stopped after it.
 */
package blob.netdiag;

import blob.io.FileUtils;
import blob.storage.StorageLocator;
import blob.transport.Channel;
import blob.transport.PacketSink;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

public abstract class DumpingIo<T extends Channel> implements Channel, PacketSink {
    protected final T delegate;
    protected final PacketDump dump;
    protected PacketSink listener;

    public DumpingIo(T delegate) {
        this.delegate = delegate;
        // getDumpTag is called from this constructor, before any subclass field is initialised, so
        // implementations must return a constant.
        dump = new PacketDump(getDumpTag());
    }

    protected abstract String getDumpTag();

    public static void deleteDumps(StorageLocator builder) throws IOException {
        File dir = builder.getRoot().resolve(".diagnostic");
        if (dir.exists()) {
            FileUtils.deleteRecursively(dir);
        }
    }

    @Override
    public final void start() {
        try {
            dump.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        delegate.start();
    }

    @Override
    public final void stop() {
        delegate.stop();
        dump.stop();
    }

    @Override
    public void sendDirect(byte[] bytes) {
        delegate.sendDirect(bytes);
    }

    @Override
    public final void setSink(PacketSink listener) {
        this.listener = listener;
        delegate.setSink(this);
    }

    @Override
    public final InetAddress getAddress() {
        return delegate.getAddress();
    }

    @Override
    public final void onDisconnected() {
        listener.onDisconnected();
    }
}
