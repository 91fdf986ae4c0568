package blob.state;

/**
 * The app's connection state; a change is a new AppState.
 */
public class AppState {
    public final AppMode mode;
    public final ConnectionPhase phase;

    public AppState(AppMode mode, ConnectionPhase phase) {
        this.mode = mode;
        this.phase = phase;
    }
}
