/*
 * Holds a channel preset's JSON data, its scope and the channel it refers to.
 */
package blob.presetdto;

import blob.annotation.Exposed;
import blob.json.JsonNode;
import blob.reference.ChannelReference;

public class ChannelPresetDto {
    @Exposed
    public JsonNode data;
    @Exposed
    public int scope;
    @Exposed
    public ChannelReference channel;
}
