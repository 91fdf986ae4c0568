/*
 * Holds the five fields of a 128-bit UUID, built either from 16 raw bytes or from hyphenated hex
 * text, with equals and hashCode over all five fields. Both factories return null when their
 * length or hyphen check fails.
 */
package blob.util;

import blob.io.BitBuffer;
import java.util.Objects;

public final class Uuid {

  final int timeLow;
  final int timeMid;
  final int timeHigh;
  final int clockSeq;
  final long node;

  private Uuid(int timeLow, int timeMid, int timeHigh, int clockSeq, long node) {
    this.timeLow = timeLow;
    this.timeMid = timeMid;
    this.timeHigh = timeHigh;
    this.clockSeq = clockSeq;
    this.node = node;
  }

  public static Uuid fromBytes(final byte[] bytes) {
    if (bytes.length != 16) {
      return null;
    }

    BitBuffer buf = new BitBuffer(bytes);

    int timeLow = BitBuffer.IntReader.readInt(buf);
    // Masking keeps the 16-bit fields in 0 to 65535, so 0xFFFF stays 65535 instead of -1.
    int timeMid = BitBuffer.IntReader.readShort(buf) & 0xFFFF;
    int timeHigh = BitBuffer.IntReader.readShort(buf) & 0xFFFF;
    int clockSeq = BitBuffer.ByteOrderReader.readShort(buf) & 0xFFFF;
    long node = BitBuffer.ByteOrderReader.readUInt48(buf);

    return new Uuid(timeLow, timeMid, timeHigh, clockSeq, node);
  }

  public static Uuid fromString(final String uuid) {

    // Text shorter than 24 characters throws StringIndexOutOfBoundsException here instead of
    // returning null.
    if (uuid.charAt(8) != '-'
        || uuid.charAt(13) != '-'
        || uuid.charAt(18) != '-'
        || uuid.charAt(23) != '-') {
      return null;
    }

    // Parsing as long and casting lets "ffffffff" become -1, which Integer.parseInt would reject
    // as out of range.
    int timeLow = (int) Long.parseLong(uuid.substring(0, 8), 16);
    int timeMid = Integer.parseInt(uuid.substring(9, 13), 16);
    int timeHigh = Integer.parseInt(uuid.substring(14, 18), 16);
    int clockSeq = Integer.parseInt(uuid.substring(19, 23), 16);
    // Needs at least 36 characters; anything after them is ignored, and non-hex digits throw
    // NumberFormatException.
    long node = Long.parseLong(uuid.substring(24, 36), 16);

    return new Uuid(timeLow, timeMid, timeHigh, clockSeq, node);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Uuid)) return false;
    Uuid uuid = (Uuid) o;
    return timeLow == uuid.timeLow &&
        timeMid == uuid.timeMid &&
        timeHigh == uuid.timeHigh &&
        clockSeq == uuid.clockSeq &&
        node == uuid.node;
  }

  @Override
  public final int hashCode() {
    // Hashes the same five fields that equals compares, so equal values hash alike.
    return Objects.hash(timeLow, timeMid, timeHigh, clockSeq, node);
  }
}
