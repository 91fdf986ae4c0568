package blob.packet;

/**
 * A packet a reader has parsed and handed to a listener's onPacketParsed.
 */
public class ParsedPacket {
}
