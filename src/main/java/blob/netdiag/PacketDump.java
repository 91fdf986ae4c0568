/*
 * Writes two binary capture files per session, one for sent packets and one for received ones,
 * each a run of fixed-layout records. start opens fresh files in the .diagnostic storage directory
 * and stop closes them. Writes made while no file is open are dropped. The write methods take no
 * lock, so callers that write from several threads must synchronise themselves.
 */
package blob.netdiag;

import blob.bytes.ByteOrderReader;
import blob.files.Directory;
import blob.storage.StorageException;
import blob.storage.StorageLocator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public final class PacketDump {
    private BufferedOutputStream sentStream;
    private BufferedOutputStream receivedStream;
    private final String sessionName;
    private boolean recording;

    public PacketDump(String sessionName) {
        this.sessionName = sessionName;
    }

    public static Directory getDumpDirectory() throws StorageException {
        StorageLocator builder = new StorageLocator();
        builder.refresh();
        return builder.getRoot().subdirectory(".diagnostic");
    }

    /**
     * Returns at once when already recording; otherwise stop() first closes any stream still open.
     * File names join the session tag and the current nanoTime, as in dump-t-<nanos>-sent.bin and
     * dump-t-<nanos>-rec.bin. append is false, so an existing file of that name is truncated.
     */
    public void start() throws StorageException, FileNotFoundException {
        if (recording) {
            return;
        }
        stop();
        boolean append = false;

        String filePrefix = "dump-" + sessionName + "-" + System.nanoTime();
        File file = new File(getDumpDirectory().dir, filePrefix + "-sent.bin");
        File receivedFile = new File(getDumpDirectory().dir, filePrefix + "-rec.bin");

        sentStream = new BufferedOutputStream(new FileOutputStream(file, append), 1024);
        receivedStream = new BufferedOutputStream(new FileOutputStream(receivedFile, append), 1024);

        recording = true;
    }

    /**
     * Each stream is nulled once closed, so a second stop() does nothing and later writes are
     * dropped. If close throws, that field stays set and recording stays true.
     */
    public void stop() {
        if (null != sentStream) {
            try {
                sentStream.close();
                sentStream = null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (null != receivedStream) {
            try {
                receivedStream.close();
                receivedStream = null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        recording = false;
    }

    public void writeSent(byte[] data, int offset, int length, InetAddress sourceIP, int sourcePort, InetAddress destinationIP, int destPort) {
        writePacket(sentStream, data, offset, length, sourceIP, sourcePort, destinationIP, destPort);
    }

    public void writeReceived(byte[] data, int length, InetAddress sourceIP, int sourcePort, InetAddress destinationIP, int destPort) {
        writePacket(receivedStream, data, 0, length, sourceIP, sourcePort, destinationIP, destPort);
    }

    /**
     * Each record is a 24-byte header followed by the payload. The header holds 8 bytes of
     * nanoTime, the source address (4) and port (2), the destination address (4) and port (2),
     * then the payload length (4). A 100-byte packet therefore takes 124 bytes.
     */
    private static void writePacket(BufferedOutputStream stream, byte[] data, int offset, int length, InetAddress sourceIP, int sourcePort, InetAddress destinationIP, int destPort) {
        if (null == stream) return;

        try {
            long nanos = System.nanoTime();
            byte[] adBuf = new byte[8];
            ByteOrderReader.writeLong(adBuf, 0, nanos);
            stream.write(adBuf, 0, 8);

            // Fixed-width record: four address bytes and two port bytes per endpoint
            byte[] bytes = sourceIP.getAddress();
            stream.write(bytes, 0, 4);
            ByteOrderReader.writeShort(adBuf, 0, sourcePort);
            stream.write(adBuf, 0, 2);

            bytes = destinationIP.getAddress();
            stream.write(bytes, 0, 4);
            ByteOrderReader.writeShort(adBuf, 0, destPort);
            stream.write(adBuf, 0, 2);

            ByteOrderReader.writeInt(adBuf, 0, length);
            stream.write(adBuf, 0, 4);

            // Write only the network payload
            stream.write(data, offset, length);
        } catch (IOException e) {
            // Shucks, guess we ignore this one
        }
    }

}
