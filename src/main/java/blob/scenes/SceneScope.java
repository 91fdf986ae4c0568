package blob.scenes;

import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.scopes.GlobalScopes;

import java.util.ArrayList;
import java.util.List;

/**
 * What of a scene is recalled: the global modules by scope bits, and channels mapped onto others.
 */
public class SceneScope {
    public int globalScope;
    public final List<ChannelMapping> channelScopes = new ArrayList<>();

    /**
     * Every module, with no channel mapping.
     */
    public static SceneScope defaults(Mixer<?> mixer) {
        SceneScope scope = new SceneScope();
        // ORs in every module's flags, so the global scope covers every module.
        for (ModuleEntry module : GlobalScopes.list())
            scope.globalScope |= module.flags;
        return scope;
    }

    public static final class ChannelMapping {
        public final int src;
        public final int dest;
        public final int scope;

        /**
         * dest is checked against the mixer's channels at restore; src and scope are not checked
         * anywhere.
         */
        public ChannelMapping(int src, int dest, int scope) {
            this.src = src;
            this.dest = dest;
            this.scope = scope;
        }
    }
}
