/*
 * Lists module scopes in two groups, global and channel; both lists start empty.
 */
package blob.presetdto;

import blob.annotation.Exposed;

import java.util.ArrayList;
import java.util.List;

public class ScopesDto {
    @Exposed
    public List<ScopeDto> global = new ArrayList<>();
    @Exposed
    public List<ScopeDto> channel = new ArrayList<>();
}
