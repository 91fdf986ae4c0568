package blob.state;

/**
 * Whether the app works with no mixer, a mixer on the network, or an offline mixer.
 */
public enum AppMode {
    /**
     * Distinct from ConnectionPhase.IDLE; NetworkService.stop sets both together.
     */
    IDLE, ONLINE, OFFLINE
}
