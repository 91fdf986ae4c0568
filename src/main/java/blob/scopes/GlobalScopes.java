package blob.scopes;

import blob.modules.ModuleEntry;
import blob.modules.ModuleRegistry;

import java.util.List;

/**
 * The scopes of a scene: every preset module known to the program.
 */
public final class GlobalScopes {
    private GlobalScopes() {
    }

    public static List<ModuleEntry> list() {
        // Whatever the registry holds at call time; Scene and InputRoutingData both take their
        // modules from here.
        return ModuleRegistry.getModules();
    }
}
