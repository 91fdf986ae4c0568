package blob.presets;

import blob.files.FileCodec;

/**
 * A plugin's preset files.
 */
public final class PresetCodec extends FileCodec {
}
