/*
 * Pairs one source with one destination and the scope applied between them.
 */
package blob.presetdto;

import blob.annotation.Exposed;

public class ChannelScopeDto {
    @Exposed
    public int src;
    @Exposed
    public int dest;
    @Exposed
    public int scope;
}
