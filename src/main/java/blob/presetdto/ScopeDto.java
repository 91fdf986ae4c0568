/*
 * Names one module and its scope, taken from the module's name and flags.
 */
package blob.presetdto;

import blob.annotation.Exposed;
import blob.modules.ModuleEntry;

public class ScopeDto {
    @Exposed
    public String name;
    @Exposed
    public int scope;

    public ScopeDto(ModuleEntry module) {
        name = module.name;
        scope = module.flags;
    }
}
