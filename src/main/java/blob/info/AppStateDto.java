/*
 * Copies the mode, connection phase and error of an application state into exposed public fields
 * when it is built.
 */
package blob.info;

import blob.annotation.Exposed;
import blob.state.AppMode;
import blob.state.AppState;
import blob.state.ConnectionPhase;

public class AppStateDto {
    @Exposed
    public AppMode mode;
    @Exposed
    public ConnectionPhase phase;
    @Exposed
    public String error;

    /**
     * Later changes to the state do not reach these fields.
     */
    public AppStateDto(AppState state) {
        mode = state.mode;
        phase = state.phase;
        error = state.error;
    }
}
