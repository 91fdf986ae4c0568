package blob.codecv1;

import blob.codec.DefaultCodec;

/**
 * Codec for desks that report protocol versions 4 to 6.
 */
public final class CodecV1 extends DefaultCodec {
}
