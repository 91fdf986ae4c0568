/*
 * Holds scene data with its global scope and per-channel scopes, whose list starts empty.
 */
package blob.presetdto;

import blob.annotation.Exposed;
import blob.json.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class SceneDto {
    @Exposed
    public JsonNode data;
    @Exposed
    public int globalScope;
    @Exposed
    public List<ChannelScopeDto> channelScopes = new ArrayList<>();
}
