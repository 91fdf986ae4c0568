package blob.signal;

/**
 * The panel a routing model builds its controls on.
 */
public final class PanelBuilder {
}
