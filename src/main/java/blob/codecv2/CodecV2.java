package blob.codecv2;

import blob.codec.DefaultCodec;

/**
 * Codec for desks that report protocol versions 8 to 10.
 */
public final class CodecV2 extends DefaultCodec {
}
