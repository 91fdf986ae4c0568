package blob.state;

/**
 * The app's connection state, with why the last connection failed or ended (null when it did
 * not); a change is a new AppState.
 */
public class AppState {
    public final AppMode mode;
    public final ConnectionPhase phase;
    public final String error;

    public AppState(AppMode mode, ConnectionPhase phase) {
        this(mode, phase, null);
    }

    public AppState(AppMode mode, ConnectionPhase phase, String error) {
        this.mode = mode;
        this.phase = phase;
        this.error = error;
    }
}
