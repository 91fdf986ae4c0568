/*
 * Steps of the app's connection, kept in AppState beside the mode.
 */
package blob.state;

public enum ConnectionPhase {
    IDLE, SEARCHING, CONNECTING, CONNECTED
}
