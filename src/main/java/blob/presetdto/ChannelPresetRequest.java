/*
 * Names a source channel and a scope for a channel preset.
 */
package blob.presetdto;

import blob.annotation.Exposed;
import blob.reference.ChannelReference;

public class ChannelPresetRequest {
    @Exposed
    public ChannelReference src;
    @Exposed
    public int scope;
}
