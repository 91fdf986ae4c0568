package blob.io;

import java.nio.charset.Charset;

/**
 * A source of bytes read in order.
 */
public interface ByteInput {

  byte readByte();

  /**
   * Reads the next length bytes and decodes them with the charset.
   */
  String readString(int length, Charset charset);
}
